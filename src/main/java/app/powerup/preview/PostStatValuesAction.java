/*
 * View action that passes the four level marks from calculateStats, the minimum, great, ultra and
 * maximum level, to showStatValues on each view it is applied to.
 */
package app.powerup.preview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PostStatValuesAction extends Lambda<Unit> implements Function1<CombinationViewModel.CombinationView, Unit> {
    final /* synthetic */ double $greatLevel;
    final /* synthetic */ double $maxLevel;
    final /* synthetic */ double $minLevel;
    final /* synthetic */ double $ultraLevel;

    /**
     * The values are copied here, so the update shows the levels from the calculateStats run that
     * posted it, even if the view model's fields change before it runs.
     */
    PostStatValuesAction(double minLevel, double greatLevel, double ultraLevel, double maxLevel) {
        super(1);
        this.$minLevel = minLevel;
        this.$greatLevel = greatLevel;
        this.$ultraLevel = ultraLevel;
        this.$maxLevel = maxLevel;
    }

    public final void applyTo(CombinationViewModel.CombinationView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.showStatValues(this.$minLevel, this.$greatLevel, this.$ultraLevel, this.$maxLevel);
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(CombinationViewModel.CombinationView combinationView) {
        applyTo(combinationView);
        return Unit.INSTANCE;
    }
}
