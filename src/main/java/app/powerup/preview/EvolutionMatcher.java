/*
 * Predicate that is true when a MonsterShadow's monster equals the MonsterStats given at
 * construction; PowerUpPreviewView.showMonster hands it to the evolution adapter's indexOfFirst to
 * pick the spinner position.
 */
package app.powerup.preview;

import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EvolutionMatcher extends Lambda implements Function1
{
    final MonsterStats evo;

    EvolutionMatcher(MonsterStats evo)
    {
        super(1);
        this.evo = evo;
    }

    public final Boolean matches(MonsterShadow it)
    {
        return Intrinsics.areEqual(it.getMonster(), this.evo);
    }

    @Override
    public Object invoke(Object it)
    {
        return this.matches((MonsterShadow)it);
    }
}
