package com.evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state, so the one INSTANCE is shared; each call resets the view it is given.
 * Stateless callback for forEachItem that calls reset on each renaming view.
 */
final class ResetViewsAction extends Lambda implements Function1 {
    public static final ResetViewsAction INSTANCE = new ResetViewsAction();

    public final void applyToViews(RenamingView views) {
        Intrinsics.checkNotNullParameter(views, "$this$applyToViews");
        views.reset();
    }

    public final void apply(BoxRenamingPresenter.BoxRenamingView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.reset();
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

    ResetViewsAction() {
        super(1);
    }
}
