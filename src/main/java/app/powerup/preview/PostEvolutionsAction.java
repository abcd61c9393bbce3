/*
 * View action that passes one fixed evolution list to showEvolutions on each CombinationView it is
 * applied to. runPostEvolutions creates it and hands it to forEachItem.
 */
package app.powerup.preview;

import com.evnorix.calcy.gamestats.MonsterShadow;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PostEvolutionsAction extends Lambda<Unit> implements Function1<CombinationViewModel.CombinationView, Unit> {
    /**
     * Holds the list reference captured when postEvolutions ran, so a later reassignment of the
     * view model's evolutions does not reach this update.
     */
    final /* synthetic */ List<? extends MonsterShadow> $evos;

    PostEvolutionsAction(List<? extends MonsterShadow> list) {
        super(1);
        this.$evos = list;
    }

    public final void applyTo(CombinationViewModel.CombinationView view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.showEvolutions(this.$evos);
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(CombinationViewModel.CombinationView combinationView) {
        applyTo(combinationView);
        return Unit.INSTANCE;
    }
}
