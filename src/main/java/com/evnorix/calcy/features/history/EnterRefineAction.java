/*
 * Function1 wrapper that calls enterRefineMode on the HistoryView it is invoked with.
 */
package com.evnorix.calcy.features.history;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EnterRefineAction extends Lambda implements Function1 {
    /**
     * One shared instance suffices because the action holds no state; setRefining uses it when
     * refining turns on.
     */
    public static final EnterRefineAction INSTANCE = new EnterRefineAction();

    EnterRefineAction() {
        super(1);
    }

    public final void applyToViews(HistoryPresenter.HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.enterRefineMode();
    }

    @Override
    public Object invoke(Object p1) {
        applyToViews((HistoryPresenter.HistoryView)p1);
        return Unit.INSTANCE;
    }
}
