package com.evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state, so the one INSTANCE is shared; each call refreshes the view it is given.
 * Stateless callback for forEachItem that calls onRenameAll on each box renaming view (onRefreshRequested uses it).
 */
final class RefreshViewsAction extends Lambda implements Function1 {
    public static final RefreshViewsAction INSTANCE = new RefreshViewsAction();

    public final void applyToViews(RenamingView views) {
        Intrinsics.checkNotNullParameter(views, "$this$applyToViews");
        views.clearSchemeFocus();
    }

    public final void apply(BoxRenamingPresenter.BoxRenamingView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.onRenameAll();
    }

    @Override
    public Object invoke(Object o) {
        if (o instanceof BoxRenamingPresenter.BoxRenamingView) {
            apply((BoxRenamingPresenter.BoxRenamingView) o);
        } else {
            applyToViews((RenamingView) o);
        }
        return Unit.INSTANCE;
    }

    RefreshViewsAction() {
        super(1);
    }
}
