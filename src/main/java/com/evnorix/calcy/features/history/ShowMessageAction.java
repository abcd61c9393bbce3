/*
 * Function1 action carrying one message text to HistoryView.showMessage, created by the
 * presenter's showMessage.
 */
package com.evnorix.calcy.features.history;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Shows the given message in a view
 */
final class ShowMessageAction extends Lambda implements Function1 {
    ShowMessageAction(final String message) {
        super(1);
        this.message = message;
    }

    /**
     * Fixed at creation; each message needs its own action instance.
     */
    final String message;

    public final void applyToViews(HistoryPresenter.HistoryView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.showMessage(message);
    }

    @Override
    public Object invoke(Object p1) {
        applyToViews((HistoryPresenter.HistoryView)p1);
        return Unit.INSTANCE;
    }
}
