/*
 * Function1 wrapper calling showEmptyList; updateEmptyState chooses it when a filter or a renaming
 * filter is set.
 */
package com.evnorix.calcy.features.history;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShowFilterEmptyAction extends Lambda implements Function1 {
    /**
     * Stateless, so one shared instance is reused.
     */
    public static final ShowFilterEmptyAction INSTANCE = new ShowFilterEmptyAction();

    ShowFilterEmptyAction() {
        super(1);
    }

    public final void applyToViews(HistoryPresenter.HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.showEmptyList();
    }

    @Override
    public Object invoke(Object p1) {
        applyToViews((HistoryPresenter.HistoryView)p1);
        return Unit.INSTANCE;
    }
}
