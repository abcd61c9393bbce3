/*
 * Keeps the controller passed in as the bound receiver. On invoke it calls the controller's
 * screen-on handler through the public static forwarder and returns Unit, as Function0 requires.
 */
package app.preview;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Bound reference to the controller's onScreenOn, handed to the {@link ScreenStateReceiver}.
 */

final class ScreenOnCallback extends FunctionReferenceImpl implements Function0 {
    ScreenOnCallback(Object o) {
        super(0, o, AutoScanController.class, "onScreenOn", "onScreenOn()V", 0);
    }

    @Override
    public Object invoke() {
        invokeOnScreenOn();
        return Unit.INSTANCE;
    }

    public final void invokeOnScreenOn() {
        // The cast expects the bound object to be an AutoScanController.
        AutoScanController.forwardScreenOn((AutoScanController) getBoundReceiver());
    }
}
