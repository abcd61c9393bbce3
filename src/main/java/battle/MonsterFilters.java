/*
 * Stateless predicates that filter monsters by an evolution-condition code, an exclusion list of
 * ids and a list of type ids. Each one takes a MonsterStats and an optional filter value, and a
 * null filter value always lets the monster pass.
 */
package battle;

import app.util.AppLog;
import app.util.BuildConfig;

import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.MonsterStats;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Reflection;

public final class MonsterFilters {

    public static final MonsterFilters INSTANCE = new MonsterFilters();

    public final boolean isEvoConditionMet(MonsterStats monsterStats, Integer num) {
        // A null code or -2 means no condition, so every monster passes.
        if (num == null || num.intValue() == -2) {
            return true;
        }
        if (num.intValue() == 0) {
            return CpCalculator.INSTANCE.hasNoEvolutions(monsterStats);
        }
        if (num.intValue() == 1) {
            // Code 1 passes monsters that still have evolutions but are not usable.
            return !CpCalculator.INSTANCE.hasNoEvolutions(monsterStats) && !monsterStats.isUsable();
        }
        // The nested tests route code 2 to isUsable, code 3 to isIndividualFlagged, and codes 4
        // and 5 to their checks below.
        if (num == null || num.intValue() != 2) {
            if (num == null || num.intValue() != 3) {
                if (num == null || num.intValue() != 4) {
                    if (num == null || num.intValue() != 5) {
                        AppLog appLog = AppLog.INSTANCE;
                        // An unknown code, for example 7, is logged; debug builds throw, and other
                        // builds let the monster pass.
                        appLog.logDebugNow("ServerConfig", "Invalid evoCondition: " + num + ", please update Calcy if possible.");
                        if (BuildConfig.INSTANCE.isDebug()) {
                            throw new IllegalArgumentException("Invalid evoCondition: " + num);
                        }
                        return true;
                    } else if (!monsterStats.getAllFormsLackEvolutions() || !monsterStats.getAnyFormHasEvolutions()) {
                        return false;
                    }
                } else if (!monsterStats.hasIndividual() || monsterStats.isIndividualFlagged()) {
                    return false;
                }
            } else {
                return monsterStats.isIndividualFlagged();
            }
        } else {
            return monsterStats.isUsable();
        }
        // Reached only by codes 4 and 5 once their checks pass.
        return true;
    }

    public final boolean isNotExcluded(MonsterStats monsterStats, @Nullable List<Integer> list) {
        // A null list excludes nothing; otherwise the monster's id must be absent from it.
        return list == null || !list.contains(monsterStats.getId());
    }

    /**
     * Checks whether any of the IDs in [list] is equal to any of the types of [monsterStats].
     * Note that if [list] is null, this returns `true` for all possible monsters.
     */
    public final boolean matchesAnyId(MonsterStats monsterStats, @Nullable List<Integer> list) {
        if (list != null) {
            Iterable iterable = (Iterable) list;
            // An empty collection returns false, so an empty list rejects every monster while null
            // accepts all.
            if (!(!(iterable instanceof Collection) || !((Collection) iterable).isEmpty())) {
                return false;
            }
            Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                // Each element is read as a Number; the scan stops at the first id the monster has
                // among its types.
                if (monsterStats.hasTypeId(((Number) iterator.next()).intValue())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private MonsterFilters() {
    }

    private static final String TAG = Reflection.getOrCreateKotlinClass(MonsterFilters.class).getSimpleName();
}
