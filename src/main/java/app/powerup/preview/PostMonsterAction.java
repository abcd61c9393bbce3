/*
 * View action that shows one MonsterStats through showMonster on each view it is applied to.
 * runPostEvolution creates it with the monster selected when postEvolution was called.
 */
package app.powerup.preview;

import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PostMonsterAction extends Lambda<Unit> implements Function1<CombinationViewModel.CombinationView, Unit> {
    /**
     * Captured at post time, so a later selectMonster does not change what this update shows.
     */
    final /* synthetic */ MonsterStats $evolution;

    PostMonsterAction(MonsterStats monsterStats) {
        super(1);
        this.$evolution = monsterStats;
    }

    public final void applyTo(CombinationViewModel.CombinationView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.showMonster(this.$evolution);
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(CombinationViewModel.CombinationView combinationView) {
        applyTo(combinationView);
        return Unit.INSTANCE;
    }
}
