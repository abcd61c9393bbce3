/*
 * Singleton function that BoxEditPresenter.notifyPreviewUpdated passes to forEachItem. It calls
 * onConfirm on each View2 it receives, after a Kotlin null check.
 */
package com.evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShowPreviewUpdated extends Lambda implements Function1 {

  public static final ShowPreviewUpdated INSTANCE = new ShowPreviewUpdated();

  public final void invoke(BoxEditPresenter.View2 view) {
    Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
    view.onConfirm();
  }

  @Override
  public Object invoke(Object view) {
    invoke((BoxEditPresenter.View2) view);
    return Unit.INSTANCE;
  }

  ShowPreviewUpdated() {
    super(1);
  }
}
