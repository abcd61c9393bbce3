package com.evnorix.calcy.features.history;

import l8.Unit;
import y8.Function1;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Sent before background filtering, renaming filter changes, deletions, and the first search.
 */
final class ShowLoadingAction extends Lambda implements Function1 {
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
