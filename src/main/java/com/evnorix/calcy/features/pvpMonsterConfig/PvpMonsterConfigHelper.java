/*
 * Builds the default per-league monster selection that seeds a PvP monster config. For every
 * league from League2.Companion.getAll(), rankLeagueMonsters gets fighters from PvpTeamBuilder
 * under that league's CP limit, their base stats become MonsterIds, and the fixed ids from
 * getDefaultSelection are appended. The league-to-ids lists then go through invertMultiMap.
 * createConfig turns that result into a PvpMonsterConfigImpl and refreshes it from game stats. The
 * helper holds no state, so its single INSTANCE can be shared.
 */
package com.evnorix.calcy.features.pvpMonsterConfig;


import com.evnorix.calcy.calc.League;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.calc.LeveledFighter;
import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.calc.PvpTeamBuilder;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterId;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class PvpMonsterConfigHelper {

    public static final PvpMonsterConfigHelper INSTANCE = new PvpMonsterConfigHelper();

    private PvpMonsterConfigHelper() {
    }

    /**
     * Gives the CP limit that rankLeagueMonsters uses when no explicit cpLimit is passed: LITTLE
     * 400, GREAT and ULTRA 350, MASTER 250. A constant outside these four throws
     * NoWhenBranchMatchedException.
     */
    public final int getLeagueCpCap(League2 league) {
        Intrinsics.checkNotNullParameter(league, "<this>");
        int cap;
        switch (league) {
            case LITTLE:
                cap = 400;
                break;
            case GREAT:
                cap = 350;
                break;
            case ULTRA:
                cap = 350;
                break;
            case MASTER:
                cap = 250;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return cap;
    }

    /**
     * Each league's list keeps the ranking order, with the defaults at its tail. An id that is
     * both ranked and a default therefore appears twice in that league's list before the
     * inversion.
     */
    public final Map buildLeagueMonsterIds(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Iterable leagues = (Iterable)League2.Companion.getAll();
        // The LinkedHashMap keeps leagues in getAll() order. Its capacity comes from the league
        // count but is never below 16.
        Map result = (Map)(new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(leagues, 10)), 16)));
        Iterator leagueIterator = leagues.iterator();

        while(leagueIterator.hasNext()) {
            Object element = leagueIterator.next();
            League2 league = (League2)element;
            // Mask 4 makes the wrapper drop cpLimit, so the league's own cap from getLeagueCpCap
            // applies.
            Object rankedFighters = PvpMonsterConfigHelper.rankLeagueMonstersDefaults(INSTANCE, league, gameStats, null, 4, null);
            Iterable fighters = (Iterable)rankedFighters;
            Collection ids = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(fighters, 10)));
            Iterator fighterIterator = fighters.iterator();

            while(fighterIterator.hasNext()) {
                Object item = fighterIterator.next();
                LeveledFighter fighter = (LeveledFighter)item;
                MonsterId id = MonsterId.Companion.idOf(fighter.getBaseStats());
                ids.add(id);
            }

            List defaults = INSTANCE.getDefaultSelection(league);
            List targetSelection = CollectionsKt.toMutableList(ids);
            app.util.CollectionsKt.addAll(targetSelection, (Iterable)defaults);
            result.put(element, targetSelection);
        }

        return app.util.CollectionsKt.invertMultiMap(result);
    }

    /**
     * The ids must be built before fromMonsterLeagues can create the config. The refresh then runs
     * on that finished config before it is returned.
     */
    public final PvpMonsterConfigImpl createConfig(PvpMonsterConfigImpl.LeagueMinCp minCpToCompete, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(minCpToCompete, "minCpToCompete");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Map monsters = this.buildLeagueMonsterIds(gameStats);
        PvpMonsterConfigImpl config = PvpMonsterConfigImpl.Companion.fromMonsterLeagues((Map)monsters, minCpToCompete, gameStats);
        PvpMonsterConfigImpl.refreshFromGameStatsDefaults$default(config, gameStats, false, 2, null);
        return config;
    }

    public final List rankLeagueMonsters(League2 league, GameStats gameStats, Integer cpLimit) {
        Intrinsics.checkNotNullParameter(league, "league");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        // A non-null cpLimit wins even when it is above the cap. For example, GREAT with null
        // gives 350, and GREAT with 1500 gives 1500.
        int limit = cpLimit != null ? cpLimit : this.getLeagueCpCap(league);
        // The open league of this kind gives the rules the fighters are generated under.
        League cupLeague = League.Companion.of(league);
        return PvpTeamBuilder.INSTANCE.generateLeagueFighters(cupLeague, false, DpsCalculator.MoveRules.Companion.getDefault(), true, false, true, false, limit, gameStats);
    }

    /**
     * Fills in the optional cpLimit. When bit 4 of mask is set, the passed value is replaced by
     * null so the cap lookup takes over. Other bits and obj are not read.
     */
    public static List rankLeagueMonstersDefaults(PvpMonsterConfigHelper helper, League2 league, GameStats gameStats, Integer cpLimit, int mask, Object obj) {
        if ((mask & 4) != 0) {
            cpLimit = null;
        }

        return helper.rankLeagueMonsters(league, gameStats, cpLimit);
    }

    /**
     * Fixed ids appended to each league's ranked list: none for LITTLE, two for GREAT and MASTER,
     * and the same two plus one more for ULTRA. An unknown league throws
     * NoWhenBranchMatchedException.
     */
    public final List getDefaultSelection(League2 league) {
        Intrinsics.checkNotNullParameter(league, "<this>");
        List selection;
        switch (league) {
            case LITTLE:
                selection = (List)CollectionsKt.emptyList();
                break;
            case GREAT:
                selection = (List)CollectionsKt.listOf((Object[])(new MonsterId[]{new MonsterId(2559, 0), new MonsterId(678, 0)}));
                break;
            case ULTRA:
                selection = (List)CollectionsKt.listOf((Object[])(new MonsterId[]{new MonsterId(2559, 0), new MonsterId(678, 0), new MonsterId(2008, 0)}));
                break;
            case MASTER:
                selection = (List)CollectionsKt.listOf((Object[])(new MonsterId[]{new MonsterId(2559, 0), new MonsterId(678, 0)}));
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return selection;
    }
}
