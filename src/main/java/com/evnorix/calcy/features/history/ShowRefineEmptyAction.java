/*
 * Function1 wrapper calling showFilterEmpty; updateEmptyState chooses it while refining with
 * neither filter set.
 */
package com.evnorix.calcy.features.history;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShowRefineEmptyAction extends Lambda implements Function1 {
    /**
     * Stateless, so one shared instance is reused.
     */
    public static final ShowRefineEmptyAction INSTANCE = new ShowRefineEmptyAction();

    ShowRefineEmptyAction() {
        super(1);
    }

    public final void applyToViews(HistoryPresenter.HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.showFilterEmpty();
    }

    @Override
    public Object invoke(Object p1) {
        applyToViews((HistoryPresenter.HistoryView)p1);
        return Unit.INSTANCE;
    }
}
