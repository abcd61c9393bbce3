/*
 * Zero-argument function that asks its CalcyAppManager receiver, at each call, whether permanent
 * screen capture is active. loadPhase1 hands one to AutoCopyRenameHandler.
 */
package com.evnorix.calcy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class ScreenCaptureStateProbe extends FunctionReferenceImpl implements Function0 {
    @Override
    public final Boolean invoke() {
        return ((CalcyAppManager) this.receiver).isPermanentScreenCaptureActive();
    }

    ScreenCaptureStateProbe(Object appManager) {
        super(0, appManager, CalcyAppManager.class, "isPermanentScreenCaptureActive", "isPermanentScreenCaptureActive()Z", 0);
    }
}
