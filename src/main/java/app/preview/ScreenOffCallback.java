/*
 * A bound zero-argument function that the ScreenStateReceiver runs on screen off. invoke reaches
 * the controller's private onScreenOff through the static forwarder and returns Unit.
 */
package app.preview;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class ScreenOffCallback extends FunctionReferenceImpl implements Function0 {
    ScreenOffCallback(Object o) {
        super(0, o, AutoScanController.class, "onScreenOff", "onScreenOff()V", 0);
    }

    @Override
    public Object invoke() {
        invokeOnScreenOff();
        return Unit.INSTANCE;
    }

    public final void invokeOnScreenOff() {
        AutoScanController.forwardScreenOff((AutoScanController) getBoundReceiver());
    }
}
