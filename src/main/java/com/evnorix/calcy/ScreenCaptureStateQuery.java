/*
 * Zero-argument function that asks its CalcyAppManager receiver, at each call, whether permanent
 * screen capture is active. setupHotButton hands one to each HotButtonController.
 */
package com.evnorix.calcy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class ScreenCaptureStateQuery extends FunctionReferenceImpl implements Function0 {
    @Override
    public final Boolean invoke() {
        return ((CalcyAppManager) receiver).isPermanentScreenCaptureActive();
    }

    ScreenCaptureStateQuery(Object appManager) {
        super(0, appManager, CalcyAppManager.class, "isPermanentScreenCaptureActive", "isPermanentScreenCaptureActive()Z", 0);
    }
}
