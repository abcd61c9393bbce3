package app.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.content.res.AppCompatResources;


public abstract class AttributeResolver {

    /**
     * The color list that AppCompatResources.getColorStateList returns for the resource id wins. The method falls back to the
     * TypedArray's own value when the attribute is unset, its id is 0, or that lookup returns
     * null.
     */
    public static ColorStateList resolveColorStateList(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                final ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return a.getColorStateList(index);
    }

    /**
     * Same lookup order as resolveColorStateList, but for a TintTypedArray.
     */
    public static ColorStateList resolveCompatColorStateList(Context context, TintTypedArray compatAttributes, int index) {
        if (compatAttributes.hasValue(index)) {
            int resourceId = compatAttributes.getResourceId(index, 0);
            if (resourceId != 0) {
                final ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return compatAttributes.getColorStateList(index);
    }

    /**
     * Reads a dimension from {@code a}. If the value is a theme attribute reference, it is resolved
     * against the context's theme; otherwise {@link TypedArray#getDimensionPixelSize(int, int)} is used.
     */
    public static int resolveDimensionPixelSize(
            Context context, TypedArray a, int index, int defaultValue) {
        TypedValue value = new TypedValue();
        // Only a theme attribute reference needs resolving. Plain dimensions, and missing values
        // where getValue is false, go straight to getDimensionPixelSize with the default.
        boolean shouldResolveArrayValue =
                a.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE;

        if (!shouldResolveArrayValue) {
            return a.getDimensionPixelSize(index, defaultValue);
        }

        // value.data holds the referenced attribute id. It is read back from the one-element array
        // at index 0, and the array is recycled before returning.
        TypedArray valueWrapper = context.getTheme().obtainStyledAttributes(new int[] {value.data});
        int dimensionSize = valueWrapper.getDimensionPixelSize(0, defaultValue);
        valueWrapper.recycle();

        return dimensionSize;
    }

    /**
     * Same fallback order as the color lookup, using AppCompatResources.getDrawable.
     */
    public static Drawable resolveDrawable(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return a.getDrawable(index);
    }

    static int selectIndexIfPresent(
            TypedArray a,
            int index,
            int fallbackIndex) {
        if (a.hasValue(index)) {
            return index;
        } else {
            return fallbackIndex;
        }
    }

    /**
     * Returns null when the attribute is unset or its id is 0. There is no fallback to an inline
     * value.
     */
    public static TextAppearance resolveTextAppearance(
            Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                return new TextAppearance(context, resourceId);
            }
        }

        return null;
    }

    /**
     * Returns whether the device is currently set to use a "large" font scale (1.3 or more).
     */
    public static boolean isLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    /** Extends {@link #isLargeFontScale(Context)} but for "extra-large" font scale of 2.0. */
    public static boolean isExtraLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
