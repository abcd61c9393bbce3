package app.powerup.preview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Passes a half-level step count, computed from maxPurifiedLevel and minLevel, to showMaxSteps
 * on every registered view.
 */
final class PostTargetLevelAction extends Lambda<Unit> implements Function1<CombinationViewModel.CombinationView, Unit> {
    final /* synthetic */ int $maxSteps;

    PostTargetLevelAction(int maxSteps) {
        super(1);
        this.$maxSteps = maxSteps;
    }

    public final void applyTo(CombinationViewModel.CombinationView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.showMaxSteps(this.$maxSteps);
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(CombinationViewModel.CombinationView combinationView) {
        applyTo(combinationView);
        return Unit.INSTANCE;
    }
}
