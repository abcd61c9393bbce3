/*
 * Wraps one HistoryView.changeItem call as a Function1 that notifyItemChanged passes to
 * forEachItem, with the row index fixed at creation.
 */
package com.evnorix.calcy.features.history;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Tells a view that the item at the given index changed
 */
final class ChangeItemAction extends Lambda implements Function1 {
    ChangeItemAction(final int index) {
        super(1);
        this.index = index;
    }

    final int index;

    public final void applyToViews(HistoryPresenter.HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.changeItem(index);
    }

    @Override
    public Object invoke(Object p1) {
        // Casts the argument to HistoryView, so any other type throws, and returns Unit as
        // Function1 requires.
        applyToViews((HistoryPresenter.HistoryView)p1);
        return Unit.INSTANCE;
    }
}
