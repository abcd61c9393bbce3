/*
 * Holds one monster family's evolution data as a value object. All four values are checked for
 * null once in the constructor and then returned unchanged through the EvolutionInfo getters.
 * Equality and hashing cover all four values, so two instances built from equal lists and an equal
 * base form compare equal and hash alike.
 */
package app.gamedata;

import com.evnorix.calcy.gamestats.MonsterFamily;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BasicEvolutionInfo implements EvolutionInfo {

    private final List evolutions;

    private final List temporaryEvolutions;

    private final MonsterFamily baseForm;

    private final List monsterShadows;

    /**
     * Every argument must be non-null, and a null fails here with the parameter's name. The lists
     * are stored by reference, so later changes a caller makes to them show through the getters
     * and alter equals and hashCode results.
     */
    public BasicEvolutionInfo(List evolutions, List temporaryEvolutions, MonsterFamily baseForm, List monsterShadows) {
        Intrinsics.checkNotNullParameter(evolutions, "evolutions");
        Intrinsics.checkNotNullParameter(temporaryEvolutions, "temporaryEvolutions");
        Intrinsics.checkNotNullParameter(baseForm, "baseForm");
        Intrinsics.checkNotNullParameter(monsterShadows, "monsterShadows");
        this.evolutions = evolutions;
        this.temporaryEvolutions = temporaryEvolutions;
        this.baseForm = baseForm;
        this.monsterShadows = monsterShadows;
    }

    @Override // EvolutionInfo
    public MonsterFamily getBaseForm() {
        return this.baseForm;
    }

    @Override // EvolutionInfo
    public List getEvolutions() {
        return this.evolutions;
    }

    @Override // EvolutionInfo
    public List getMonsterShadows() {
        return this.monsterShadows;
    }

    @Override // EvolutionInfo
    public List getTemporaryEvolutions() {
        return this.temporaryEvolutions;
    }

    /**
     * Compares evolutions, temporary evolutions, base form and shadows in that order and stops at
     * the first mismatch.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (!(other instanceof BasicEvolutionInfo)) {
                return false;
            } else {
                if (!Intrinsics.areEqual(this.getEvolutions(), ((BasicEvolutionInfo)other).getEvolutions())) {
                    return false;
                } else if (!Intrinsics.areEqual(this.getTemporaryEvolutions(), ((BasicEvolutionInfo)other).getTemporaryEvolutions())) {
                    return false;
                } else if (!Intrinsics.areEqual(this.getBaseForm(), ((BasicEvolutionInfo)other).getBaseForm())) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.getMonsterShadows(), ((BasicEvolutionInfo)other).getMonsterShadows());
                }
            }
        }
    }

    @Override
    public int hashCode() {
        // Standard 31-based fold over the same four values that equals uses, so equal objects
        // always hash alike.
        return (((31 * this.getEvolutions().hashCode() + this.getTemporaryEvolutions().hashCode()) * 31 + this.getBaseForm().hashCode()) * 31 + this.getMonsterShadows().hashCode());
    }
}
