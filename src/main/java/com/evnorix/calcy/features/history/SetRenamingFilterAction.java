/*
 * Function1 action that updateFilterState passes to forEachItem to send filter status and renaming
 * filter ID to a HistoryView.
 */
package com.evnorix.calcy.features.history;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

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

    public final void applyToViews(HistoryPresenter.HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        // enabled was fixed at creation from hasFilter, while the renaming filter ID is read from
        // the presenter when the action runs.
        view.setRenamingFilter(enabled, HistoryPresenter.getRenamingFilterIdOf(presenter));
    }

    @Override
    public Object invoke(Object p1) {
        applyToViews((HistoryPresenter.HistoryView)p1);
        return Unit.INSTANCE;
    }
}
