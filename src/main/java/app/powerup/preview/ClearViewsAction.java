/*
 * Stateless view action that calls clear() on each CombinationView it is applied to.
 * CombinationViewModel passes the shared INSTANCE to forEachItem whenever its state is incomplete.
 */
package app.powerup.preview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ClearViewsAction extends Lambda<Unit> implements Function1<CombinationViewModel.CombinationView, Unit> {
    /**
     * The action holds no state, so this one instance serves every clear request.
     */
    public static final ClearViewsAction INSTANCE = new ClearViewsAction();

    ClearViewsAction() {
        super(1);
    }

    public final void applyTo(CombinationViewModel.CombinationView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.clear();
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(CombinationViewModel.CombinationView combinationView) {
        applyTo(combinationView);
        return Unit.INSTANCE;
    }
}
