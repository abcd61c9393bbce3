package app.powerup.preview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Passes a half-level step count, computed from maxPurifiedLevel and minLevel, to showTargetLevel
 * on every registered view.
 */
final class PostTargetLevelAction extends Lambda<Unit> implements Function1<CombinationViewModel.CombinationView, Unit> {
    final /* synthetic */ int $targetLevel;

    PostTargetLevelAction(int targetLevel) {
        super(1);
        this.$targetLevel = targetLevel;
    }

    public final void applyTo(CombinationViewModel.CombinationView $receiver) {
        Intrinsics.checkNotNullParameter($receiver, "$this$applyToViews");
        $receiver.showTargetLevel(this.$targetLevel);
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(CombinationViewModel.CombinationView combinationView) {
        applyTo(combinationView);
        return Unit.INSTANCE;
    }
}
