/*
 * Shows a full-width gradient strip anchored to the bottom edge of the screen and records the
 * screen y coordinate of its vertical centre. The constructor sizes the window from the display
 * size and inflates the gradient layout into the inherited view. When the inherited onShown hook
 * runs, the popup measures where it actually landed and stores that centre in targetY, which
 * callers read through getTargetY.
 */
package app.overlay;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import app.util.AppLog;

import app.bitmap.pixels.IntPair;

import app.device.DisplayHelper;

import app.prefs.ObservablePrefs;

import overlay.DismissableOverlay;
import overlay.FadingOverlay;

import evnorix.calcy.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class BottomGradientPopup extends FadingOverlay {
    public static final PopupCompanion Companion = new PopupCompanion(null);

    private static final String logTag = Reflection.getOrCreateKotlinClass(BottomGradientPopup.class).getSimpleName();
    private final IntPair screenSize;
    /**
     * Holds Integer.MAX_VALUE until onShown has run, so callers can tell that no position has been
     * measured yet.
     */
    private int targetY;

    public BottomGradientPopup(Context context, ObservablePrefs preferences, DismissableOverlay owner) {
        super(context, preferences, owner);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        this.screenSize = DisplayHelper.INSTANCE.getDisplaySize(context);
        this.targetY = Integer.MAX_VALUE;
        WindowManager.LayoutParams lp = getLayoutParams();
        // not focusable, not touchable, no layout limits
        lp.flags |= 536;
        // bottom | start
        lp.gravity = 8388691;
        lp.x = 0;
        lp.y = 0;
        lp.width = this.screenSize.getFirst();
        // One fifth of the display height, using integer division: a 1920 px tall display gives a
        // 384 px tall strip.
        lp.height = this.screenSize.getSecond() / 5;
        setWindowParams(lp);
        setFadeDuration(300L);
        View.inflate(context, R.layout.dialog_bottom_gradient, getView());
        setContentView(getView().findViewById(R.id.content));
    }

    private final void updatePosition() {
        int value;
        IntPair location = getScreenLocation();
        // A bottom-anchored window should start in the lower half, so a reported top above the
        // screen's midpoint is treated as bad. The fallback assumes the view sits flush with the
        // bottom edge, e.g. 1920 - 384/2 = 1728.
        if (location.getSecond() < this.screenSize.getSecond() / 2) {
            AppLog.INSTANCE.logErrorNow(logTag, "getLocationOnScreen provided nonsense values: " + location);
            value = this.screenSize.getSecond() - getView().getHeight() / 2;
        } else {
            // Top plus half the window height gives the centre, e.g. 1536 + 384/2 = 1728.
            value = location.getSecond() + getLayoutParams().height / 2;
        }
        this.targetY = value;
    }

    @Override
    protected void onShown() {
        super.onShown();
        updatePosition();
    }

    public final int getTargetY() {
        return this.targetY;
    }

    public static final class PopupCompanion {

        public PopupCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private PopupCompanion() {
        }

    }

}
