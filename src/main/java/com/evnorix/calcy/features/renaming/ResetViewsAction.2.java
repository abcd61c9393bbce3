package com.evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless callback for forEachItem that calls reset on each renaming view. The single INSTANCE
 * is reused for every call.
 */
final class ResetViewsAction extends Lambda implements Function1 {
    public static final ResetViewsAction INSTANCE = new ResetViewsAction();

    public final void apply(BoxRenamingPresenter.BoxRenamingView view) {
        Intrinsics.h(view, "$this$applyToViews");
        view.reset();
    }

    @Override
    public Object invoke(Object arg) {
        this.apply((BoxRenamingPresenter.BoxRenamingView)arg);
        return Unit.INSTANCE;
    }

    ResetViewsAction() {
        super(1);
    }
}
