package app.util;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Collections;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class IconSpans {

    public static final IconSpans INSTANCE = new IconSpans();
    private static final String TAG;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(IconSpans.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    private IconSpans() {
    }



    /**
     * Apply 'drawable' arg styles to ALL given chars in the string.
     */
    public final SpannableString spannableWithIcon(String s, char char2replace, Drawable drawable) {
        Intrinsics.checkNotNullParameter(s, "s");
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        SpannableString sb = new SpannableString(s);
        // The span is created with vertical alignment 0, so the drawable is aligned to the text
        // baseline's bottom variant that value selects; use applyIconMap to choose the alignment.
        applyIconMap(sb, Collections.singletonMap(char2replace, drawable), 0);

        return sb;
    }

    /**
     * Apply ImageSpan to ALL given chars in the string.
     */
    public final void applyIconSpan(Spannable spannable, char char2replace, ImageSpan imageSpan) {
        Intrinsics.checkNotNullParameter(spannable, "spannable");
        Intrinsics.checkNotNullParameter(imageSpan, "imageSpan");
        // replace (i.e. apply image) ALL this chars in the string with the given drawable
        int stringLen = spannable.length();
        for (int i = 0; i < stringLen; ++i) {
            if (spannable.charAt(i) == char2replace) {
                // Each span covers exactly one char [i, i+1). EXCLUSIVE_EXCLUSIVE keeps text typed
                // at either edge from being drawn under the icon.
                spannable.setSpan(new ImageSpan(imageSpan.getDrawable(), imageSpan.getVerticalAlignment()), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public final void applyIconMap(Spannable spannable, Map marks2icons, int verticalAlignment) {
        Intrinsics.checkNotNullParameter(spannable, "spannable");
        Intrinsics.checkNotNullParameter(marks2icons, "marks2icons");
        // replace (i.e. apply image) every char in the string that has a drawable in the map
        int stringLen = spannable.length();

        for (int i = 0; i < stringLen; ++i) {
            char char2replace = spannable.charAt(i);
            // The char is autoboxed to Character, so map keys must be Character; String or Integer
            // keys never match and get returns null.
            Drawable icon = (Drawable) marks2icons.get(char2replace);
            // Chars with no entry, or mapped to null, stay plain text. A fresh ImageSpan is made
            // per match so every position keeps its own span.
            if (icon != null)
                spannable.setSpan(new ImageSpan(icon, verticalAlignment), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }




}
