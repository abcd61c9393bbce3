/*
 * Function1 wrapper calling showLoading, sent before background filtering, searching or deleting
 * starts.
 */
package com.evnorix.calcy.features.history;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShowLoadingAction extends Lambda implements Function1 {
    /**
     * Stateless, so one shared instance is reused.
     */
    public static final ShowLoadingAction INSTANCE = new ShowLoadingAction();

    ShowLoadingAction() {
        super(1);
    }

    public final void applyToViews(HistoryPresenter.HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.showLoading();
    }

    @Override
    public Object invoke(Object p1) {
        applyToViews((HistoryPresenter.HistoryView)p1);
        return Unit.INSTANCE;
    }
}
