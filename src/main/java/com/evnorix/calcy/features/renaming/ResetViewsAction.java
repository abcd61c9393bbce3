package com.evnorix.calcy.features.renaming;

import l8.f0_2;

/**
 * Holds no state, so the one INSTANCE is shared; each call resets the view it is given.
 */
final class ResetViewsAction extends z8.u_2 implements y8.l_2 {
    public static final ResetViewsAction INSTANCE = new ResetViewsAction();

    public final void applyToViews(RenamingViewModel.RenamingView views) {
        z8.t_2.h(views, "$this$applyToViews");
        views.reset();
    }

    @Override
    public Object h(Object o) {
        applyToViews((RenamingViewModel.RenamingView) o);
        return f0_2.a;
    }

    ResetViewsAction() {
        super(1);
    }
}
