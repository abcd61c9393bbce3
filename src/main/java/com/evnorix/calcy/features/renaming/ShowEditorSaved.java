/*
 * Singleton function that BoxEditPresenter.notifySaved passes to forEachItem. It calls onDismiss
 * on each View2 it receives, after a Kotlin null check.
 */
package com.evnorix.calcy.features.renaming;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShowEditorSaved extends Lambda implements Function1 {

  public static final ShowEditorSaved INSTANCE = new ShowEditorSaved();

  public final void invoke(BoxEditPresenter.View2 view) {
    Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
    view.onDismiss();
  }

  @Override
  public Object invoke(Object view) {
    invoke((BoxEditPresenter.View2) view);
    return Unit.INSTANCE;
  }

  ShowEditorSaved() {
    super(1);
  }
}
