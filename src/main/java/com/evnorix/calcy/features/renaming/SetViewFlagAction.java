package com.evnorix.calcy.features.renaming;

import l8.f0_2;

/**
 * The flag is fixed at construction and passed unchanged to every view it is applied to.
 */
final class SetViewFlagAction extends z8.u_2 implements y8.l_2 {
    final boolean flag;

    public final void applyToViews(RenamingViewModel.RenamingView views) {
        z8.t_2.h(views, "$this$applyToViews");
        views.setFlag(flag);
    }

    @Override
    public Object h(Object o) {
        applyToViews((RenamingViewModel.RenamingView) o);
        return f0_2.a;
    }

    SetViewFlagAction(boolean z) {
        super(1);
        this.flag = z;
    }
}
