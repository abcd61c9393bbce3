package com.evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless callback for forEachItem that calls onRenameAll on each renaming view.
 * onRefreshRequested uses it.
 */
final class RefreshViewsAction extends Lambda implements Function1 {
    public static final RefreshViewsAction INSTANCE = new RefreshViewsAction();

    public final void apply(BoxRenamingPresenter.BoxRenamingView view) {
        Intrinsics.h(view, "$this$applyToViews");
        view.onRenameAll();
    }

    @Override
    public Object invoke(Object arg) {
        this.apply((BoxRenamingPresenter.BoxRenamingView)arg);
        return Unit.INSTANCE;
    }

    RefreshViewsAction() {
        super(1);
    }
}
