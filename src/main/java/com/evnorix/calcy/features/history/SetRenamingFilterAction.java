package com.evnorix.calcy.features.history;

import l8.Unit;
import y8.Function1;
import z8.Intrinsics;
import z8.Lambda;

/**
 * Transfers the filter state and the renaming filter ID of the presenter to a view
 */
final class SetRenamingFilterAction extends Lambda implements Function1 {
    SetRenamingFilterAction(final boolean enabled, final HistoryPresenter presenter) {
        super(1);
        this.enabled = enabled;
        this.presenter = presenter;
    }

    final boolean enabled;

    final HistoryPresenter presenter;

    /**
     * enabled is the value of hasFilter() captured at construction. The renaming filter ID is read
     * from the presenter each time a view is updated.
     */
    public final void applyToViews(HistoryPresenter.HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.setRenamingFilter(enabled, HistoryPresenter.getRenamingFilterIdOf(presenter));
    }

    @Override
    public Object invoke(Object p1) {
        applyToViews((HistoryPresenter.HistoryView)p1);
        return Unit.INSTANCE;
    }
}
