package app.preview;

import l8.Unit;
import y8.Function0;
import z8.r_2;

/**
 * Mirror of ScreenOnCallback for screen off; it reaches the private onScreenOff via
 * forwardScreenOff.
 */
final class ScreenOffCallback extends r_2 implements Function0 {
    ScreenOffCallback(Object o) {
        super(0, o, AutoScanController.class, "onScreenOff", "onScreenOff()V", 0);
    }

    @Override
    public Object invoke() {
        invokeOnScreenOff();
        return Unit.INSTANCE;
    }

    public final void invokeOnScreenOff() {
        AutoScanController.forwardScreenOff((AutoScanController) b);
    }
}
