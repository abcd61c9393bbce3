/*
 * Function object that passes the boolean captured at construction to setFlag on each RenamingView
 * it is invoked with. invoke casts its argument and returns Unit.
 */
package com.evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


final class SetViewFlagAction extends Lambda implements Function1 {
    final boolean flag;

    public final void applyToViews(RenamingViewModel.RenamingView views) {
        Intrinsics.checkNotNullParameter(views, "$this$applyToViews");
        views.setFlag(flag);
    }

    @Override
    public Object invoke(Object o) {
        applyToViews((RenamingViewModel.RenamingView) o);
        return Unit.INSTANCE;
    }

    SetViewFlagAction(boolean flag) {
        super(1);
        this.flag = flag;
    }
}
