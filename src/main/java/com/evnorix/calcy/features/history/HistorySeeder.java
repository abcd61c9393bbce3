/*
 * Generates random scan history entries for filling a ScanHistory. buildSeeds draws a random
 * monster for each entry, rolls level, buddy, moves, shininess, shadow and mega states and IVs,
 * and builds a HistoryItem either from the IVs directly or from the CP and HP those IVs produce.
 * seed adds that list and then calls seedShadowPairs, which adds two maximum-IV items at level
 * 20.0, each recorded as the other's ancestor through ItemRelations. All randomness comes from
 * DelegatingRandom and Kotlin's Random.Default, so each call gives different results.
 */
package com.evnorix.calcy.features.history;

import appraisal.Gender;
import appraisal.Height;
import appraisal.HeightTag;
import appraisal.KnownState;
import appraisal.LevelSet;
import appraisal.ThreeState;
import appraisal.Weight;
import appraisal.YesNoState;

import app.util.DelegatingRandom;

import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.ShadowFormFlag;

import kotlin.random.Random;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import app.gamedata.IvSpread;
import app.gamedata.IvCombination;

import app.util.datetime.SimpleDate;

/**
 * Builds random seed items for the scan history and a pair of shadow scans
 * linked to each other as ancestors.
 */
public final class HistorySeeder {
    public static final HistorySeeder INSTANCE = new HistorySeeder();
    private static final String tag = HistorySeeder.class.getSimpleName();

    private HistorySeeder() {}

    /**
     * Both seeded shadow items are added through this wrapper, and seedShadowPairs discards the
     * returned AddResult.
     */
    private ScanHistory.AddResult addToHistory(ScanHistory x_, HistoryItem d_) {
        return x_.addScan(d_);
    }

    public final void seedShadowPairs(ScanHistory scanHistory, GameStats gameStats, CombinationCache combinationStorage) {
        // The two additions are grouped between beginBatch and endBatch, which must stay paired.
        scanHistory.beginBatch();

        // Seed shadow scan pair in history
        ShadowFormFlag.Companion companion = ShadowFormFlag.Companion;
        // The two lookups differ only in their second argument, 0 versus 1. Both items are then
        // built at level 20.0 with the maximum IV combination.
        MonsterShadow shadowHlNonShadowForm = gameStats.getMonsterForm(587, 0, companion.getNormalFlag());
        MonsterShadow shadowHlShadowForm = gameStats.getMonsterForm(587, 1, companion.getNormalFlag());
        HistoryItem shadowScanNonShadow = new HistoryItem(shadowHlNonShadowForm, 20.0, IvCombination.Companion.max(), combinationStorage);
        HistoryItem shadowScanShadow = new HistoryItem(shadowHlShadowForm, 20.0, IvCombination.Companion.max(), combinationStorage);

        // Link both shadow members to each other as ancestors
        ItemRelations relations = ItemRelations.INSTANCE;
        // Each item gets an ancestor built from a copy of the other item with the flag cleared,
        // not from the other item itself. Both links are made before either item is added.
        relations.hasAncestor(shadowScanNonShadow, shadowScanShadow.copyWithFlag(false));
        relations.hasAncestor(shadowScanShadow, shadowScanNonShadow.copyWithFlag(false));

        addToHistory(scanHistory, shadowScanNonShadow);
        addToHistory(scanHistory, shadowScanShadow);

        scanHistory.endBatch();
    }

    public final void seed(ScanHistory scanHistory, int num, GameStats gameStats, CombinationCache combinationStorage) {
        // The randomly built items are added before the fixed shadow pair.
        ScanHistory.addAllItems$default(scanHistory, buildSeeds(num, gameStats, combinationStorage), null, 2, null);
        seedShadowPairs(scanHistory, gameStats, combinationStorage);
    }

    private MonsterShadow pickShadowMonster(GameStats gameStats) {
        // This is a uniform pick over the sorted monster list. Kotlin's random throws
        // NoSuchElementException when the list is empty.
        return (MonsterShadow) CollectionsKt.random((Collection) gameStats.getSortedMonsterList(), Random.Default);
    }

    public final List<HistoryItem> buildSeeds(int num, GameStats gameStats, CombinationCache combinationStorage) {
        // build history of variable scans
        List<HistoryItem> scans = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            // doMerge and phase derive from num, not i, so every item in one call shares them. For
            // example, num 5 gives phase 1 (direct-IV constructor), num 7 gives phase 3 (IVs fixed
            // at 15/14/14), and num 8 gives doMerge true.
            boolean doMerge = num % 2 == 0;
            int phase = num % 4;
            boolean asPhase1 = phase == 1;
            boolean asPhase3 = phase == 3;

            MonsterShadow msh = pickShadowMonster(gameStats);
            int shadowForm = ShadowFormFlag.toShadowForm(msh.getShadowFormFlag());
            MonsterStats m = msh.getMonster();
            Random random = DelegatingRandom.INSTANCE;

            // sometimes swap evo
            if (random.nextDouble() < 0.3 && !((Collection) m.getTempEvoForms(msh.getShadowFormFlag())).isEmpty()) {
                // With a 30% chance, and only when the form has temporary evolutions, the species
                // is replaced by a random entry of getTempEvos. shadowForm and the move pools
                // still come from msh.
                m = (MonsterStats) CollectionsKt.random((Collection) m.getTempEvos(), Random.Default);
            }

            // nextDouble lies in [0,1), so the value spans [12,84). Truncating and halving gives
            // levels from 6.0 to 41.5 in half steps; for example, 0.5 gives 48 and level 24.0.
            double lvlF = (int) (random.nextDouble() * 72.0 + 12.0) / 2.0;
            boolean buddy = random.nextDouble() < 0.03;

            LevelSet lvlStuff = new LevelSet(lvlF, buddy);

            // 80%
            boolean hasMoves = random.nextDouble() < 0.8;

            // Either all three moves are drawn or none are. move3 draws from the same charged pool
            // as move2, so it can repeat it.
            Move move1 = hasMoves
                    ? (Move) CollectionsKt.random((Collection) msh.getFastMovePool(), Random.Default)
                    : null;
            Move move2 = hasMoves
                    ? (Move) CollectionsKt.random((Collection) msh.getChargedMovePool(), Random.Default)
                    : null;
            Move move3 = hasMoves
                    ? (Move) CollectionsKt.random((Collection) msh.getChargedMovePool(), Random.Default)
                    : null;
            // null if same as the other one
            if (Objects.equals(move2, move3)) {
                // The item never carries the same charged move twice.
                move3 = null;
            }

            Gender gender = Gender.Companion.getMonsterGender(m);
            // Shiny items (8%) draw each IV from 10 to 15 instead of 0 to 15, unless phase 3 fixes
            // the IVs.
            YesNoState shiny = random.nextDouble() < 0.08 ? YesNoState.YES : YesNoState.NO;
            SimpleDate catchDate = SimpleDate.Companion.unknown();

            KnownState shadow = random.nextDouble() < 0.1 ? KnownState.True : KnownState.UNKNOWN;
            // highIvs is used only by the CP/HP constructor below.
            boolean highIvs = asPhase3 || shiny == YesNoState.YES;
            ThreeState megaEvo = random.nextDouble() < 0.05 ? ThreeState.True : ThreeState.False;

            int atkIv;
            if (asPhase3) {
                atkIv = 15;
            } else if (shiny == YesNoState.YES) {
                atkIv = RangesKt.random(new IntRange(10, 15), Random.Default);
            } else {
                atkIv = RangesKt.random(new IntRange(0, 15), Random.Default);
            }
            int defIv;
            if (asPhase3) {
                defIv = 14;
            } else {
                defIv = RangesKt.random(shiny == YesNoState.YES ? new IntRange(10, 15) : new IntRange(0, 15), Random.Default);
            }
            int staIv;
            if (asPhase3) {
                staIv = 14;
            } else if (shiny == YesNoState.YES) {
                staIv = RangesKt.random(new IntRange(10, 15), Random.Default);
            } else {
                staIv = RangesKt.random(new IntRange(0, 15), Random.Default);
            }
            IvCombination ivs = new IvCombination(atkIv, defIv, staIv);

            HistoryItem item;
            // Phase 1 stores the IV combination directly. Other phases pass the CP from
            // CpCalculator and the HP computed from the species stamina, the stamina IV and the
            // level's CP multiplier.
            if (asPhase1) {
                item = new HistoryItem(
                        m, shadowForm, lvlF, buddy,
                        ivs,
                        move1, move2, move3,
                        gender, shiny, catchDate, shadow,
                        Weight.Companion.getInvalid(), Height.Companion.getInvalid(), HeightTag.Companion.getDefault(), megaEvo,
                        combinationStorage, null);
            } else {
                item = new HistoryItem(
                        m, shadowForm, lvlStuff,
                        CpCalculator.INSTANCE.calculateCpForMonster(m, atkIv, defIv, staIv, lvlF),
                        IvSpread.Companion.computeHp(m.getStamina(), staIv, MonsterRules.INSTANCE.getCpMultiplier(lvlF)),
                        move1, move2, move3,
                        gender, shiny, catchDate, shadow,
                        Weight.Companion.getInvalid(), Height.Companion.getInvalid(), HeightTag.Companion.getDefault(), megaEvo,
                        highIvs,
                        combinationStorage, null);
            }

            // sometimes infer IVs
            if (asPhase3 || doMerge && random.nextDouble() < 0.3) {
                // Phase 3 always applies the rolled IVs, and even num values do so for about 30%
                // of items. Because && binds tighter than ||, doMerge gates only the random roll.
                IvCombination comb = new IvCombination(atkIv, defIv, staIv);
                item.applyIvComb(comb, combinationStorage, false);
            }

            scans.add(item);
        }

        return scans;
    }
}
