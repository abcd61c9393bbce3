/*
 * Immutable bundle of a defender's tier-bound monster, its level stats and its CP. The getters
 * delegate either to the MonsterAtTier (tier, tier level, party size, monster) or to the
 * LevelStats (attack, defense, HP). The Factory offers two ways in: create takes the stats and CP
 * as supplied, while fromTier derives both from a single trainer level.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import app.gamedata.LevelStats;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import app.util.AppLog;

/**
 * this state contains the base gamestats for the defender
 */
public final class DefenderState {
    /**
     * Source of the tier, tier level, party size and monster returned by the getters below.
     */
    private final MonsterAtTier defender;
    private final LevelStats stats;
    /**
     * The defender's CP, stored as given by create. fromTier fills it from calculateCp.
     */
    private final int cp;

    public static final Factory Companion = new Factory(null);
    private static final String TAG = Reflection.getOrCreateKotlinClass(DefenderState.class).getSimpleName();

    public static final String getTag() {
        return TAG;
    }

    public final double getAttack() {
        return this.stats.getAttack();
    }

    public final int getCp() {
        return this.cp;
    }

    public final double getDefense() {
        return this.stats.getDefense();
    }

    public final int getTierLevel() {
        return this.defender.getTierLevel();
    }

    public final int getHp() {
        return this.stats.getHp();
    }

    /**
     * Returns the integer HP from the level stats, widened to double.
     */
    public final double getHpValue() {
        return getHp();
    }

    public final MonsterShadow getGameStats() {
        return this.defender.getMonster();
    }

    public final LevelStats getStats() {
        return this.stats;
    }

    public final int getPartySize() {
        return this.defender.getPartySize();
    }

    public final DefenderTier getTier() {
        return this.defender.getTier();
    }

    /**
     * Prints the MonsterAtTier under the label boss, followed by the level stats.
     */
    public String toString() {
        return "{boss=" + this.defender + " " + this.stats + "}";
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Takes the CP as given, with no validation, unlike fromTier's trainer level.
         */
        public final DefenderState create(MonsterAtTier defender, LevelStats stats, int cp) {
            Intrinsics.checkNotNullParameter(defender, "defender");
            Intrinsics.checkNotNullParameter(stats, "stats");
            return new DefenderState(defender, stats, cp, null);
        }

        /**
         * Builds the MonsterAtTier itself from the monster and tier, so callers supply only raw
         * inputs.
         */
        public final DefenderState fromTier(MonsterShadow monster, DefenderTier tier, int trainerLevel, GameStats gameStats) {
            Intrinsics.checkNotNullParameter(monster, "monster");
            Intrinsics.checkNotNullParameter(tier, "tier");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            // An invalid level is logged at debug level and replaced by 50 rather than rejected.
            // For example, any level that CpCalculator refuses yields stats and CP computed at
            // level 50.
            if (!CpCalculator.INSTANCE.isValidLevel(trainerLevel)) {
                AppLog.INSTANCE.logDebug(DefenderState.getTag(), "fromTier - invalid trainer level" + trainerLevel + ", use MAX LEVEL");
                trainerLevel = 50;
            }
            MonsterAtTier monsterAtTier = new MonsterAtTier(monster, tier);
            // Stats and the stored CP both derive from the same, possibly replaced, trainer
            // level.
            return new DefenderState(monsterAtTier, monsterAtTier.getStats(trainerLevel, gameStats), monsterAtTier.calculateCp(trainerLevel), null);
        }
    }

    private DefenderState(MonsterAtTier defender, LevelStats stats, int cp) {
        this.defender = defender;
        this.stats = stats;
        this.cp = cp;
    }

    public DefenderState(MonsterAtTier monsterAtTier, LevelStats levelStats, int cp, DefaultConstructorMarker marker) {
        this(monsterAtTier, levelStats, cp);
    }
}
