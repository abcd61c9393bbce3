/*
 * Function1 wrapper calling showItemList; used by refreshTask for a non-empty result and by
 * refreshFromHistory.
 */
package com.evnorix.calcy.features.history;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShowItemListAction extends Lambda implements Function1 {
    /**
     * Stateless, so one shared instance is reused.
     */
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
