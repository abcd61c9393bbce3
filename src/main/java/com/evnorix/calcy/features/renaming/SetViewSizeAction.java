package com.evnorix.calcy.features.renaming;

import l8.f0_2;

/**
 * Width and height are fixed at construction, so every view it is applied to gets the same size.
 */
final class SetViewSizeAction extends z8.u_2 implements y8.l_2 {
    final int width;
    final int height;

    public final void applyToViews(RenamingViewModel.RenamingView views) {
        z8.t_2.h(views, "$this$applyToViews");
        views.setSize(width, height);
    }

    @Override
    public Object h(Object o) {
        applyToViews((RenamingViewModel.RenamingView) o);
        return f0_2.a;
    }

    SetViewSizeAction(int i, int i2) {
        super(1);
        this.width = i;
        this.height = i2;
    }
}
