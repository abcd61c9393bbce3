/*
 * Function reference that calls stopApp on its CalcyAppManager receiver. setupHotButton gives one
 * to each hot button; stopApp's finishing flag turns repeated calls into no-ops.
 */
package com.evnorix.calcy;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class StopAppInvoker extends FunctionReferenceImpl implements Function0 {
    @Override
    public Object invoke() {
        this.stopAppAction();
        return Unit.INSTANCE;
    }

    public final void stopAppAction() {
        ((CalcyAppManager) this.receiver).stopApp();
    }

    StopAppInvoker(Object appManager) {
        super(0, appManager, CalcyAppManager.class, "stopApp", "stopApp()V", 0);
    }
}
