/*
 * View action carrying a level, its half-level step count, the trainer level and the purified
 * flag, and passing all four to showLevelInfo on each view it is applied to.
 */
package app.powerup.preview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PostLevelInfoAction extends Lambda<Unit> implements Function1<CombinationViewModel.CombinationView, Unit> {
    final /* synthetic */ double $level;
    final /* synthetic */ boolean $purified;
    final /* synthetic */ int $steps;
    final /* synthetic */ int $trainerLevel;

    /**
     * Steps come precomputed from postLevelInfo. For example, level 20.0 with minLevel 15.0
     * arrives as 10.
     */
    PostLevelInfoAction(double level, int steps, int trainerLevel, boolean purified) {
        super(1);
        this.$level = level;
        this.$steps = steps;
        this.$trainerLevel = trainerLevel;
        this.$purified = purified;
    }

    public final void applyTo(CombinationViewModel.CombinationView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.showLevelInfo(this.$level, this.$steps, this.$trainerLevel, this.$purified);
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(CombinationViewModel.CombinationView combinationView) {
        applyTo(combinationView);
        return Unit.INSTANCE;
    }
}
