/*
 * Function object that applies the width and height captured at construction to each RenamingView
 * it is invoked with, through setSize. invoke casts its argument and returns Unit.
 */
package com.evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


final class SetViewSizeAction extends Lambda implements Function1 {
    final int width;
    final int height;

    public final void applyToViews(RenamingViewModel.RenamingView views) {
        Intrinsics.checkNotNullParameter(views, "$this$applyToViews");
        views.setSize(width, height);
    }

    @Override
    public Object invoke(Object o) {
        applyToViews((RenamingViewModel.RenamingView) o);
        return Unit.INSTANCE;
    }

    /**
     * Values are fixed at construction, so every view the instance is applied to gets the same
     * size.
     */
    SetViewSizeAction(int width, int height) {
        super(1);
        this.width = width;
        this.height = height;
    }
}
