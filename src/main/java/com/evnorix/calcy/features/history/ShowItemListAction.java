package com.evnorix.calcy.features.history;

import l8.Unit;
import y8.Function1;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Sent by refreshTask when items are visible, and before undone items are inserted into an empty
 * list.
 */
final class ShowItemListAction extends Lambda implements Function1 {
    public static final ShowItemListAction INSTANCE = new ShowItemListAction();

    ShowItemListAction() {
        super(1);
    }

    public final void applyToViews(HistoryPresenter.HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.showItemList();
    }

    @Override
    public Object invoke(Object p1) {
        applyToViews((HistoryPresenter.HistoryView)p1);
        return Unit.INSTANCE;
    }
}
