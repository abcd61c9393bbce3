/*
 * Turns a gravity bit field into a readable list of flag names, tells whether it centers on either
 * axis, and registers a layout callback that runs once. gravityToString tests each mask as
 * (gravity & mask) == mask, so a name appears only when all of its bits are set. Broader masks are
 * tested before the flags they contain, so those flags are not printed again. onLayout hands the
 * callback to LayoutChangeListener.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function9;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

/** Gravity-flag decoding helpers and a one-shot layout hook. */
public final class Gravity {
    /**
     * Sole instance, created in the static block.
     */
    public static final Gravity instance;

    private Gravity() {
    }

    @NotNull
    public final String gravityToString(int gravity) {
        StringBuilder sb = new StringBuilder();
        // The CENTER test sits outside this if-else, so it also runs for FILL values. Example: 119
        // & 17 is 17, so 119 gives "FILL CENTER".
        if ((gravity & 119) == 119) {
            sb.append("FILL");
            sb.append(' ');
        } else {
            if ((gravity & 112) == 112) {
                sb.append("FILL_VERTICAL");
                sb.append(' ');
            } else {
                if ((gravity & 48) == 48) {
                    sb.append("TOP");
                    sb.append(' ');
                }
                if ((gravity & 80) == 80) {
                    sb.append("BOTTOM");
                    sb.append(' ');
                }
            }
            if ((gravity & 7) == 7) {
                sb.append("FILL_HORIZONTAL");
                sb.append(' ');
            } else {
                // START is tested before LEFT in an else-if because 8388611 & 3 is 3. A START
                // value therefore prints only START, and END and RIGHT work the same way.
                if ((8388611 & gravity) == 8388611) {
                    sb.append("START");
                    sb.append(' ');
                } else if ((gravity & 3) == 3) {
                    sb.append("LEFT");
                    sb.append(' ');
                }
                if ((8388613 & gravity) == 8388613) {
                    sb.append("END");
                    sb.append(' ');
                } else if ((gravity & 5) == 5) {
                    sb.append("RIGHT");
                    sb.append(' ');
                }
            }
        }
        if ((gravity & 17) == 17) {
            sb.append("CENTER");
            sb.append(' ');
        } else {
            if ((gravity & 16) == 16) {
                sb.append("CENTER_VERTICAL");
                sb.append(' ');
            }
            if ((gravity & 1) == 1) {
                sb.append("CENTER_HORIZONTAL");
                sb.append(' ');
            }
        }
        // Makes sure the builder is never empty, so the final deleteCharAt always removes a
        // trailing space. Example: 0 gives "NO GRAVITY".
        if (sb.length() == 0) {
            sb.append("NO GRAVITY");
            sb.append(' ');
        }
        // The clip flags are appended after the other names, even after "NO GRAVITY".
        if ((gravity & android.view.Gravity.DISPLAY_CLIP_VERTICAL) == android.view.Gravity.DISPLAY_CLIP_VERTICAL) {
            sb.append("DISPLAY_CLIP_VERTICAL");
            sb.append(' ');
        }
        if ((gravity & android.view.Gravity.DISPLAY_CLIP_HORIZONTAL) == android.view.Gravity.DISPLAY_CLIP_HORIZONTAL) {
            sb.append("DISPLAY_CLIP_HORIZONTAL");
            sb.append(' ');
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /** True if the gravity centers horizontally or vertically. */
    public final boolean isCentered(int gravity) {
        // Needs exact equality inside each mask, unlike the all-bits test in gravityToString.
        // Example: 7 & 7 is 7, not 1, so a value with all three horizontal bits is not
        // horizontally centered even though bit 1 is set.
        return ((gravity & 7) == 1 ||
                (gravity & 112) == 16);
    }

    /** Run [block] once on this view's next layout change. */
    public final void onLayout(@NotNull View view, @NotNull Function9 block) {
        view.addOnLayoutChangeListener(new LayoutChangeListener(block));
    }

    private static final String TAG;

    static {
        // TAG is assigned before instance within the same static block.
        String simpleName = Reflection.getOrCreateKotlinClass(Gravity.class).getSimpleName();
        TAG = simpleName;
        instance = new Gravity();
    }
}
