package battle;

import appraisal.LevelSet;
import appraisal.MultiMonster;

import app.util.AppLog;
import app.util.DoubleInterval;
import app.util.NumberFormatter;

import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShadowForm;
import com.evnorix.calcy.gamestats.ShadowFormFlag;
import com.evnorix.calcy.monster.Types;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Stateless singleton that narrows candidate monsters by evolve-cost digit sum, by types, and by
 * whether their CP and HP fit a level range.
 */
public final class MonsterMatcher {


    public static final MonsterMatcher INSTANCE = new MonsterMatcher();
    private static final String TAG;

    static {
        String tag = Reflection.getOrCreateKotlinClass(MonsterMatcher.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        TAG = tag;
    }


    /**
     * True when the digit sum of any form listed under the given shadow-form flag equals
     * evoCostDigits. A monster with no forms at that flag never matches.
     */
    private boolean matchesFlagIds(	MonsterStats monster,
                                    int evoCostDigits,
                                    int shadowFormFlag ) {
        Iterable<? extends Number> forms = monster.getFormsAt(shadowFormFlag);
        List<Integer> possibleCostsForShadowFlag
                = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(forms, 10));
        for (Number form : forms) {
            possibleCostsForShadowFlag.add(NumberFormatter.INSTANCE.digitSum(form.intValue()));
        }
        return (possibleCostsForShadowFlag.contains(evoCostDigits));
    }

    private ShadowForm shadowFormFor(MonsterStats monster, int evoCostDigits ) {

        // determine which shadow form flags of the monster match the given evolve cost
        boolean normalMatch = matchesFlagIds( monster, evoCostDigits, ShadowFormFlag.Companion.getNormalFlag());
        boolean reverseMatch  = matchesFlagIds( monster, evoCostDigits, ShadowFormFlag.Companion.getPurifiedFlag());
        boolean shadowMatch  = normalMatch;
        // A null from ShadowForm.of means no flag matched. This method then returns null, and the
        // caller leaves the monster out.
        ShadowForm shadowForm = ShadowForm.Companion.of(normalMatch, reverseMatch, shadowMatch);
        if ( shadowForm != null ) {
            int shadowFormFlag = shadowForm.getFlags();
            // The matched flags are masked with the monster's raid tier index before they are
            // returned.
            return ShadowForm.masked( monster.getPossibleShadowForms(), shadowFormFlag );
        }

        return null;
    }


    /**
     * Maps each candidate form of the family to the shadow form implied by the evolve cost.
     * LinkedHashMap keeps the order of filterForms. The result can be empty; that is only logged
     * as an error while logging is enabled.
     */
    public final Map<MonsterStats, ShadowForm> groupByEvolveCost(MonsterFamily candyMonster, int evolveCostDigits, boolean avoidPerfectMarking ) {
        List<MonsterStats> monsters = candyMonster.filterForms(avoidPerfectMarking);
        // 9999 marks the max evo cost
        if ( evolveCostDigits == 9999 ) {
            // The cost cannot narrow anything here, so every usable form is kept with the default
            // shadow form for its raid tier.
            Map<MonsterStats, ShadowForm> filteredMonsters = new LinkedHashMap<>();
            List<MonsterStats> usableMonster = new ArrayList<>();
            for ( MonsterStats monster : monsters ) {
                if ( monster.isUsable() ) {
                    usableMonster.add( monster );
                }
            }
            for ( MonsterStats monster:usableMonster ) {
                filteredMonsters.put( monster, ShadowForm.create(monster.getPossibleShadowForms()));
            }
            List<Object> describedMonsters = new ArrayList<>(filteredMonsters.size());
            for ( Map.Entry<MonsterStats, ShadowForm> item : filteredMonsters.entrySet() ) {
                describedMonsters.add( TuplesKt.to( item.getKey().getNameWithId(), ShadowForm.describe( item.getValue().getFlags() )) );
            }
            AppLog.INSTANCE.logVerbose( TAG , "combineCandyNameAndEvolveCost result (max evo): "
                    + describedMonsters);
            return filteredMonsters;
        }

        // identify possible monster by evoCost and shadow forms
        Map<MonsterStats, ShadowForm> possibleMonsters = new LinkedHashMap<>();
        for ( MonsterStats monster : monsters ) {
            ShadowForm shadowForm = MonsterMatcher.INSTANCE.shadowFormFor( monster, evolveCostDigits );
            if ( shadowForm != null ) {
                possibleMonsters.put( monster, shadowForm );
            }
        }
        // Descriptions are only built when logging is on, so matching itself never depends on this
        // block.
        if ( AppLog.INSTANCE.shouldLog()) {
            if ( possibleMonsters.isEmpty()) {
                AppLog.INSTANCE.logError( TAG , "decideRealMonsterId: combineCandyNameAndEvolveCost() found no match for CandyMonster, EvoCost: ("
                        + candyMonster.getDisplayLabel() + ", " + evolveCostDigits + ")"
                );
            } else {
                List<Object> describedMonsters = new ArrayList<>(possibleMonsters.size());
                for ( Map.Entry<MonsterStats, ShadowForm> item : possibleMonsters.entrySet() ) {
                    describedMonsters.add( TuplesKt.to( item.getKey().getNameWithId(), ShadowForm.describe( item.getValue().getFlags())) );
                }
                AppLog.INSTANCE.logVerbose(  TAG , "combineCandyNameAndEvolveCost result: "
                        + describedMonsters);
            }
        }

        return possibleMonsters;
    }


    /**
     * True if any monster in the group has a form, under that monster's own shadow-form flag,
     * whose digit sum equals cost. An empty group gives false.
     */
    public final boolean hasMatchingForm( MultiMonster multiMonster, int cost ) {
        for (MonsterShadow monsterShadow : multiMonster.getMonsters()) {
            if ( matchesFlagIds( monsterShadow.getMonster(), cost, monsterShadow.getShadowFormFlag())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list in input order with only the monsters matching the types. Every element
     * must be a MonsterStats, or the cast throws.
     */
    public final List filterByTypes( List possibleMonster , Types types) {
        Intrinsics.checkNotNullParameter( possibleMonster, "possibleMonster" );
        Intrinsics.checkNotNullParameter( types, "types" );
        List filteredMonsters;
        Iterable monsters;
        filteredMonsters = (List)(new ArrayList());

        monsters = (Iterable)possibleMonster;
        Iterator iterator = monsters.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            MonsterStats monster = (MonsterStats)element;
            if (monster.hasTypes( types, false ) ) {
                filteredMonsters.add(element);
            }
        }

        return filteredMonsters;
    }

    /**
     * Returns the same list instance, unfiltered, if hp or cp is not positive, the level set is
     * invalid, or no candidate is a valid monster class. Otherwise it returns a new list, which
     * may be empty.
     */
    public final List filterLegendary(List possibleMonsters,
                                      int cp, int hp, LevelSet levels,
                                      GameStats gameStats) {

        if (     hp <= 0 || cp <= 0
                || !levels.isValid() ) return possibleMonsters;

        boolean anyValidClass = false;
        for (MonsterStats monster : (List<? extends MonsterStats>) possibleMonsters) {
            if (monster.isValidMonsterClass()) {
                anyValidClass = true;
                break;
            }
        }
        if (!anyValidClass) {
            return possibleMonsters;
        }

        List sureCheckMonsters  = (List) (new ArrayList());

        DoubleInterval levelRange = levels.getRange();

        for (MonsterStats possibleMonster : (List<? extends MonsterStats>) possibleMonsters) {
            // Valid-class monsters are checked with a minimum of 10, all others with 0.
            int minCPM = possibleMonster.isValidMonsterClass() ? 10 : 0;
            if (CpCalculator.INSTANCE.areHpAndCpValid(
                    possibleMonster,
                    levelRange,
                    cp,
                    hp,
                    minCPM,
                    gameStats)) {
                if ( AppLog.INSTANCE.shouldLog()) {
                    AppLog.INSTANCE.logVerbose(
                        TAG , "HP " + hp + " and CP " + cp
                            + " are compatible for legendary monster " + possibleMonster.getKey() + " (" + possibleMonster.getName() + "), "
                    );
                }
                sureCheckMonsters.add(possibleMonster);
            }
        }
        // Fallback when nothing passed: every candidate is checked again with no minimum, so
        // valid-class monsters get a second chance. The result can still be empty.
        if ( sureCheckMonsters.isEmpty()) {
            for (MonsterStats possibleMonster : (List<? extends MonsterStats>) possibleMonsters) {
                int minCPM = 0;
                if (CpCalculator.INSTANCE.areHpAndCpValid(
                        possibleMonster,
                        levelRange,
                        cp,
                        hp,
                        minCPM,
                        gameStats)) {
                    if ( AppLog.INSTANCE.shouldLog()) {
                        AppLog.INSTANCE.logVerbose(
                            TAG, "HP " + hp + " and CP " + cp + " are compatible without min for legendary monster " + possibleMonster.getKey() + " (" + possibleMonster.getName() + "), "
                        );
                    }
                    sureCheckMonsters.add(possibleMonster);
                }
            }
        }
        return sureCheckMonsters;
    }

    private MonsterMatcher() {

    }
}
