/*
 * Carries one snapshot of fight display data and applies it to a view as a Kotlin one-argument
 * function. invoke casts its argument to a PvpTrainerViewListener and calls the name, types,
 * effectiveness and moves updates in that order. The game stats are read from the view model when
 * the update is applied, not when it is captured.
 */
package com.evnorix.calcy.features.pvptrainer;

import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Type;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PvpTrainerViewUpdate extends Lambda implements Function1 {
    final MonsterStats monster;
    final boolean hasForms;
    final Type fastMoveType;
    final Type chargedMoveType;
    final PvpTrainerViewModel viewModel;
    final List fastMoves;
    final List specialMoves;
    final MonsterShadow shadow;

    /**
     * The fast and charged move types are passed to updateTypes, where they become the two type
     * labels.
     */
    public final void applyToViews(PvpTrainerViewModel.PvpTrainerViewListener view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");

        view.updateMonsterName(this.monster, this.hasForms);
        view.updateTypes(this.fastMoveType, this.chargedMoveType);
        view.updateEffectiveness(this.monster, PvpTrainerViewModel.getGameStats(this.viewModel));
        view.updateMoves(this.fastMoves, this.specialMoves, this.shadow, PvpTrainerViewModel.getGameStats(this.viewModel));
    }

    @Override
    public Object invoke(Object obj) {
        applyToViews((PvpTrainerViewModel.PvpTrainerViewListener) obj);
        return Unit.INSTANCE;
    }

    /**
     * super(1) declares that the function takes one argument.
     */
    PvpTrainerViewUpdate(MonsterStats monster, boolean hasForms, Type fastMoveType, Type chargedMoveType, PvpTrainerViewModel viewModel, List fastMoves, List specialMoves, MonsterShadow shadow) {
        super(1);
        this.monster = monster;
        this.hasForms = hasForms;
        this.fastMoveType = fastMoveType;
        this.chargedMoveType = chargedMoveType;
        this.viewModel = viewModel;
        this.fastMoves = fastMoves;
        this.specialMoves = specialMoves;
        this.shadow = shadow;
    }
}
