/*
 * Singleton function that BoxEditPresenter.notifyCancelled passes to forEachItem. It calls
 * onSelect on each View2 it receives, after a Kotlin null check.
 */
package com.evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShowEditorCancelled extends Lambda implements Function1 {

  public static final ShowEditorCancelled INSTANCE = new ShowEditorCancelled();

  public final void invoke(BoxEditPresenter.View2 view) {
    Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
    view.onSelect();
  }

  @Override
  public Object invoke(Object view) {
    invoke((BoxEditPresenter.View2) view);
    return Unit.INSTANCE;
  }

  ShowEditorCancelled() {
    super(1);
  }
}
