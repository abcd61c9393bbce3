/*
 * Decides whether screen capture may start; for any non-null preferences and capture service it
 * returns false, and it ignores the other inputs.
 */
package app.core;

import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.ScreenCaptureService;

import app.prefs.Preferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ScreenCaptureCheck {
    public static final ScreenCaptureCheck instance = new ScreenCaptureCheck();
    private static final String TAG;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(ScreenCaptureCheck.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    private ScreenCaptureCheck() {
    }

    /**
     * activity and overlayManager are not null-checked and may be null; the other two arguments
     * must not be.
     */
    public final boolean isScreenCaptureAllowed(Preferences preferences, ScreenCaptureService screenCaptureService, MainActivity activity, HotButtonController overlayManager) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(screenCaptureService, "screenCaptureService");
        return false;
    }
}
