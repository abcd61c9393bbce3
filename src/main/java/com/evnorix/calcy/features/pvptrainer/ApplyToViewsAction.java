/*
 * Holds a snapshot of trainer state and, when invoked as a Kotlin Function1 with a
 * PvpTrainerViewModel.View, renders it by calling showFight, showTypes, showForm and showMatchup
 * in that order. Game stats are read from the view model on every call rather than captured.
 */
package com.evnorix.calcy.features.pvptrainer;

import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.gamestats.PokemonForm;
import com.evnorix.calcy.gamestats.MatchupStats;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;


final class ApplyToViewsAction extends Lambda implements Function1 {
    final PokemonForm form;
    final boolean inFight;
    final Type firstType;
    final Type secondType;
    final PvpTrainerViewModel model;

    final List attackMatchups;
    final List defenseMatchups;
    final MatchupStats matchupStats;

    /**
     * super(1) sets the lambda arity to one; the hisMatchups argument is stored as
     * defenseMatchups.
     */
    ApplyToViewsAction(PokemonForm form, boolean inFight, Type type1, Type type2, PvpTrainerViewModel model, List attackMatchups, List hisMatchups, MatchupStats stats) {
        super(1);
        this.form = form;
        this.inFight = inFight;
        this.firstType = type1;
        this.secondType = type2;
        this.model = model;
        this.attackMatchups = attackMatchups;
        this.defenseMatchups = hisMatchups;
        this.matchupStats = stats;
    }

    public final void applyToViews(PvpTrainerViewModel.View view) {
        Intrinsics.checkNotNullParameter(view, "$this$applyToViews");
        view.showFight(form, inFight);
        view.showTypes(firstType, secondType);
        view.showForm(form, PvpTrainerViewModel.getGameStats(this.model));
        view.showMatchup(this.attackMatchups, this.defenseMatchups, this.matchupStats, PvpTrainerViewModel.getGameStats(this.model));
    }

    @Override
    public Object invoke(Object o) {
        // The untyped argument is cast to View, so any other object fails with ClassCastException;
        // Unit is returned to satisfy Function1.
        applyToViews((PvpTrainerViewModel.View) o);
        return Unit.INSTANCE;
    }
}
