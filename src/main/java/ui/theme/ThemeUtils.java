package ui.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public abstract class ThemeUtils {
    public static int setColorAlpha(int color, int alpha) {
        // The requested alpha scales the color's existing alpha instead of replacing it. For
        // example, existing 128 with alpha 128 gives 128*128/255 = 64 (integer division).
        // Multiplying first keeps precision, and 255*255 still fits in an int.
        int realAlpha = Color.alpha(color) * alpha / 255;
        return ColorUtils.setAlphaComponent(color, realAlpha);
    }

    public static int getThemeColor(Context context, @AttrRes int attr, int defaultValue) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        if (value != null) {
            return value.data;
        }
        return defaultValue;
    }

    public static int getThemeColorByName(Context context, @AttrRes int attr, String defaultValue) {
        return MaterialColors.getColor(context, attr, defaultValue);
    }

    public static int getViewThemeColor(View view, @AttrRes int attr) {
        return MaterialColors.getColor(view, attr);
    }

    public static int getViewThemeColorOr(View view, @AttrRes int attr, int defaultValue) {
        // Unlike getViewThemeColor, this falls back to defaultValue when the attribute cannot be
        // resolved.
        return getThemeColor(view.getContext(), attr, defaultValue);
    }

    public static boolean isLightColor(int color) {
        // Luminance is computed from RGB only, so a translucent color is judged as if it were
        // opaque. Only the exact fully transparent value is ruled out here.
        return color != Color.TRANSPARENT && ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * @param bg background color, used as base if {@code fg} has transparency
     * @param fg foreground color, placed over {@code bg}
     * @return composite of {@code fg} and {@code bg}
     */
    public static int compositeColor(int bg, int fg) {
        // ColorUtils takes the foreground first, so the arguments are swapped relative to this
        // method's (bg, fg) order.
        return ColorUtils.compositeColors(fg, bg);
    }

    /**
     * Blend two colors together, where the blend ratio is weighted by the alpha of the foreground
     * color.
     * @param bg background color
     * @param fg foreground color
     * @param relWeight weight of the foreground color, relative to the background color. relWeight==1
     * corresponds to the full foreground alpha composited over the background color.
     */
    public static int blendColor(int bg, int fg, float relWeight) {
        // The foreground alpha is scaled by relWeight. For example, alpha 200 with relWeight 0.5
        // gives 100. The result must stay within 0..255, or setAlphaComponent rejects it.
        int newFgA = Math.round(Color.alpha(fg) * relWeight);
        int newFg = ColorUtils.setAlphaComponent(fg, newFgA);
        return compositeColor(bg, newFg);
    }

    /**
     * Resolve view colors from attributes and blend them
     */
    public static int blendViewColors(View view, @AttrRes int bgAttr, @AttrRes int fgAttr, float relWeight) {
        return blendColor(getViewThemeColor(view, bgAttr), getViewThemeColor(view, fgAttr), relWeight);
    }
}
