package com.evnorix.calcy.features.history;

import l8.Unit;
import y8.Function1;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Sent when nothing is visible while refining with no filters set. It calls showFilterEmpty.
 */
final class ShowRefineEmptyAction extends Lambda implements Function1 {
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
