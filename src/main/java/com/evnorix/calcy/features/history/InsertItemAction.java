/*
 * Wraps one HistoryView.insertItem call as a Function1, created by notifyItemInserted with the row
 * position and the presenter whose list it reports.
 */
package com.evnorix.calcy.features.history;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Tells a view that an item was inserted at the given index
 */
final class InsertItemAction extends Lambda implements Function1 {
    InsertItemAction(final int index, final HistoryPresenter presenter) {
        super(1);
        this.index = index;
        this.presenter = presenter;
    }

    final int index;

    final HistoryPresenter presenter;

    public final void applyToViews(HistoryPresenter.HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        // The presenter's list is read when the action runs and already contains the inserted row.
        view.insertItem(index, HistoryPresenter.getVisibleItemsOf(presenter));
    }

    @Override
    public Object invoke(Object p1) {
        applyToViews((HistoryPresenter.HistoryView)p1);
        return Unit.INSTANCE;
    }
}
