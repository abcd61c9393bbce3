/*
 * Tests whether any bit of the given mask is set in the window parameters' flags.
 */
package overlay;

import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;

public abstract class WindowParamsKt {
    public static final boolean hasFlag(WindowManager.LayoutParams params, int flag) {
        Intrinsics.checkNotNullParameter(params, "<this>");
        return (params.flags & flag) != 0;
    }
}
