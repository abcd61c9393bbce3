/*
 * Wraps one HistoryView.removeItem call as a Function1, created by notifyItemRemoved with the row
 * position and the presenter whose list it reports.
 */
package com.evnorix.calcy.features.history;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Tells a view that the item at the given index was removed
 */
final class RemoveItemAction extends Lambda implements Function1 {
    RemoveItemAction(final int index, final HistoryPresenter presenter) {
        super(1);
        this.index = index;
        this.presenter = presenter;
    }

    final int index;

    final HistoryPresenter presenter;

    public final void applyToViews(HistoryPresenter.HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        // The list is read when the action runs and no longer contains the removed row.
        view.removeItem(index, HistoryPresenter.getVisibleItemsOf(presenter));
    }

    @Override
    public Object invoke(Object p1) {
        applyToViews((HistoryPresenter.HistoryView)p1);
        return Unit.INSTANCE;
    }
}
