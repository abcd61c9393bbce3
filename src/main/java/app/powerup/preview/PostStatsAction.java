/*
 * View action that hands one fully built CombinationStats to showStats on each view it is applied
 * to. runPostStats creates one for every stats refresh.
 */
package app.powerup.preview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PostStatsAction extends Lambda<Unit> implements Function1<CombinationViewModel.CombinationView, Unit> {
    /**
     * Built completely by refreshStats before posting; this class only reads it.
     */
    final /* synthetic */ CombinationViewModel.CombinationStats $stats;

    PostStatsAction(CombinationViewModel.CombinationStats $stats) {
        super(1);
        this.$stats = $stats;
    }

    public final void applyTo(CombinationViewModel.CombinationView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.showStats(this.$stats);
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(CombinationViewModel.CombinationView combinationView) {
        applyTo(combinationView);
        return Unit.INSTANCE;
    }
}
