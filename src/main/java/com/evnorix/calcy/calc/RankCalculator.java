/*
 * Turns scanned history items into ranked PVP candidates for a league, and can keep only the
 * strongest candidate per monster through BestFighters before sorting the results in descending
 * order. createFighter builds rank-free stats for a single item against a league CP cap, and
 * rankAcrossLeagues collects an item's per-league results into one PvpStatList. RankRange and
 * CpRange convert a PvpResult into a pair of integers plus a species. When the result carries an
 * error code instead of stats, they store that code in both integer fields.
 */
package com.evnorix.calcy.calc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;

import battle.PvpResult;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;


public final class RankCalculator {

	public static final RankCalculator INSTANCE = new RankCalculator();

	private static final String tag = Reflection.getOrCreateKotlinClass(com.evnorix.calcy.calc.RankCalculator.class).getSimpleName();

	/**
	 * Items that are shadow eligible are dropped unless includeShadow is set, and so are items
	 * with no stats for the cup. The survivors go either straight into the result or through
	 * BestFighters, and the final list is sorted largest first using PvpFighter's own ordering.
	 */
	public final List<PvpFighter> rankHistory(final List<HistoryItem> scanHistory,
											  final League leagueCup, final DpsCalculator.MoveRules legacyMoveRules,
											  boolean bestPerMonster, boolean includeShadow, final GameStats gameStats,
											  final CombinationCache combinationStorage) {
		final PvpStatList.FilterMode filterMode = PvpStatList.FilterMode.ALL;
		List resultList = new ArrayList();
		BestFighters best = new BestFighters(gameStats);

		for (HistoryItem item : scanHistory) {
			if (item.isShadowEligible() && !includeShadow) {
				continue;
			}


			final LeveledFighter pvpFighterData = item.getPvpStatsForCup(leagueCup, filterMode, legacyMoveRules, combinationStorage, gameStats);
			if (pvpFighterData != null) {
				final PvpFighter candidate = new PvpFighter(pvpFighterData, item, gameStats);
				if (bestPerMonster) {
					best.offer(candidate);
				} else {
					resultList.add(candidate);
				}
			}

		}

		if (bestPerMonster) {
			// Replaces the unused empty list with a fresh copy of the per-monster winners. Sorting
			// that copy does not disturb BestFighters' map.
			resultList = best.getFighters();
		}
		CollectionsKt.sortDescending(resultList);
		return resultList;
	}

	/**
	 * Returns null when the item has no stored move combinations, or when even the lowest CP
	 * estimate exceeds the league cap. For example, a cap of 1500 with a minimum of 1520 yields
	 * null before the maximum is ever computed.
	 */
	public final PvpStats createFighter(HistoryItem item, MonsterStats monster, final League2 league,
										 final CombinationCache combinationStorage, final GameStats gameStats) {
		final List moves = combinationStorage.getInternCombinations(item);
		if (moves.isEmpty()) {
			return null;
		} else {
			final CpCalculator.IvRange ivRange = combinationStorage.getBestCombination(item, monster);
			// When the target monster equals the item's own species, the scanned CP serves as both
			// minimum and maximum. Otherwise the minimum uses the lowest IV combination at the
			// first level, and the maximum uses the highest IV combination at the last level.
			final boolean sameSpecies = Intrinsics.areEqual(monster, item.getSpeciesCopy());
			final int minCp = sameSpecies ? item.getCp() : CpCalculator.INSTANCE.calculateCpForCombination(monster, ivRange.getMin(), item.getFirstLevel());
			if (minCp > league.getCpCap()) {
				return null;
			} else {
				final int maxCp = sameSpecies ? item.getCp() : CpCalculator.INSTANCE.calculateCpForCombination(monster, ivRange.getMax(), item.getLastLevel());
				return PvpStatsBuilder.shared.buildPvpStatsNoRank(monster, minCp, item.getFirstLevel(), maxCp, item.getLastLevel(), ivRange, league, moves, gameStats);
			}
		}
	}

	/**
	 * Converts each League2 to a League, then gathers one result per league in the same order as
	 * wantedLeagues. An empty input therefore yields a PvpStatList built from an empty list.
	 */
	public final PvpStatList rankAcrossLeagues(HistoryItem item, final List<League2> wantedLeagues,
											   final CandidateFinder pvpRankCalculator,
											   final CombinationCache combinationStorage, final GameStats gameStats) {

		final List convertedLeagues = new ArrayList(CollectionsKt.collectionSizeOrDefault(wantedLeagues, 10));
		for (League2 league : wantedLeagues) {
			convertedLeagues.add(League.Companion.of(league));
		}
		final List masterList = new ArrayList(CollectionsKt.collectionSizeOrDefault(convertedLeagues, 10));
		for (Object league : convertedLeagues) {
			masterList.add(item.getPvpRankForAllCups((League) league, true, true, combinationStorage, pvpRankCalculator, gameStats, false, false, false));
		}

		return PvpStatList.Companion.fromList(masterList);
	}

	private RankCalculator() {
	}

	public static final class RankRange {
		public static final RankCalculator.RankRange.Companion Companion = new RankCalculator.RankRange.Companion();
		private final int maxRank;
		private final int minRank;
		private final MonsterStats species;

		public final int getMaxRank() {
			return this.maxRank;
		}

		public final int getMinRank() {
			return this.minRank;
		}

		public final MonsterStats getSpecies() {
			return this.species;
		}

		/**
		 * A value is valid only when maxRank is positive, so an error code of zero or below counts
		 * as invalid.
		 */
		public final boolean isValid() {
			return this.maxRank > 0;
		}

		private RankRange(int maxRank, int minRank, MonsterStats species) {
			this.maxRank = maxRank;
			this.minRank = minRank;
			this.species = species;
		}

		/**
		 * Stores the same value in both fields with no species. fromStats uses this form to carry
		 * an error code.
		 */
		public RankRange(int rank) {
			this(rank, rank, (MonsterStats) null);
		}

		public static final class Companion {
			private Companion() {
			}

			public final RankRange fromStats(PvpResult pvpStatsOrErrorCode) {
				final PvpStats pvpStats = pvpStatsOrErrorCode.getPvpStats();
				if (pvpStats == null) {
					final Integer errorCode = pvpStatsOrErrorCode.getErrorCode();
					// Unboxes the error code, so a result with neither stats nor a code throws a
					// NullPointerException here.
					final int errorRank = errorCode;
					return new RankRange(errorRank);
				} else {
					final MonsterStats species = pvpStats.getSpecies();
					// Rounds the half-sum and the half-difference of cp and cpMin by adding 0.5
					// before truncating. For example, cp 1500 and cpMin 1400 give maxRank 1450
					// (from 1450.5) and minRank 50 (from 50.5).
					final int maxRank = (int) ((pvpStats.getCp() + pvpStats.getCpMin()) / 2.0D + 0.5D);
					final int minRank = (int) ((pvpStats.getCp() - pvpStats.getCpMin()) / 2.0D + 0.5D);
					return new RankRange(maxRank, minRank, species);
				}
			}
		}
	}

	public static final class CpRange {
		public static final RankCalculator.CpRange.Companion Companion = new RankCalculator.CpRange.Companion();
		private final int level;
		private final int maxCp;
		private final MonsterStats species;

		public final int getMaxCp() {
			return this.maxCp;
		}

		public final int getLevel() {
			return this.level;
		}

		public final MonsterStats getSpecies() {
			return this.species;
		}

		/**
		 * Valid only when maxCp is positive, which rules out non-positive error codes.
		 */
		public final boolean isValid() {
			return this.maxCp > 0;
		}

		private CpRange(int maxCp, int level, MonsterStats species) {
			this.maxCp = maxCp;
			this.level = level;
			this.species = species;
		}

		public CpRange(int cp) {
			this(cp, cp, (MonsterStats) null);
		}

		public static final class Companion {
			private Companion() {
			}

			public final RankCalculator.CpRange fromStats(PvpResult pvpStatsOrErrorCode) {
				final PvpStats pvpStats = pvpStatsOrErrorCode.getPvpStats();
				if (pvpStats == null) {
					final Integer errorCode = pvpStatsOrErrorCode.getErrorCode();
					final int errorRank = errorCode;
					return new RankCalculator.CpRange(errorRank);
				} else {
					final MonsterStats species = pvpStats.getSpecies();
					// Scales the level span ends by 1000 and rounds them, so a minimum of 20.5
					// becomes 20500 in maxCp and a maximum of 40.0 becomes 40000 in level.
					final int maxCp = (int) (pvpStats.getLevelSpan().getMin() * (double) 1000 + 0.5D);
					final int level = (int) (pvpStats.getLevelSpan().getMax() * (double) 1000 + 0.5D);
					return new CpRange(maxCp, level, species);
				}
			}
		}
	}

	public static final class BestFighters {
		/**
		 * Keyed by each fighter's base stats. A LinkedHashMap keeps first-insertion order, and
		 * replacing a monster's winner keeps that monster's original position.
		 */
		private Map<MonsterStats, PvpFighter> bestByMonster;

		public final List getFighters() {
			return CollectionsKt.toMutableList((Iterable) this.bestByMonster.values());
		}

		/**
		 * A candidate replaces the stored one only when the stored one is less than it, so a tie
		 * keeps the earlier fighter. Returns true when the candidate was stored and false when it
		 * was rejected.
		 */
		public final boolean offer(PvpFighter pvpFighter) {
			final MonsterStats monster = pvpFighter.getFighter().getBaseStats();
			final PvpFighter oldBest = (PvpFighter) this.bestByMonster.get(monster);
			if (oldBest != null && !oldBest.isLessThan(pvpFighter)) {
				return false;
			} else {
				this.bestByMonster.put(monster, pvpFighter);
				return true;
			}
		}

		/**
		 * The gameStats argument is accepted but not kept.
		 */
		public BestFighters(GameStats gameStats) {
			this.bestByMonster = (Map) (new LinkedHashMap());
		}
	}
}
