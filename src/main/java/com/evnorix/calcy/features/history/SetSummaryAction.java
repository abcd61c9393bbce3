/*
 * Function1 action that updateSummaryView passes to forEachItem, carrying a summary text built
 * once by buildListTitle.
 */
package com.evnorix.calcy.features.history;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Transfers the new summary to a view
 */
final class SetSummaryAction extends Lambda implements Function1 {
    SetSummaryAction(final String summary) {
        super(1);
        this.summary = summary;
    }

    final String summary;

    public final void applyToViews(HistoryPresenter.HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        // Sends the stored string as it was at creation, not a freshly built one.
        view.setSummary(summary);
    }

    @Override
    public Object invoke(Object p1) {
        applyToViews((HistoryPresenter.HistoryView)p1);
        return Unit.INSTANCE;
    }
}
