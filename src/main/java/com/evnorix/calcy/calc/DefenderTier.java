/*
 * Immutable description of one PvE or PvP tier, built from a DefenderTierData record whose numeric
 * type code becomes a TierType. The type drives the is-predicates, the charge-move punish values
 * and the dodge settings. Some checks, such as isPvpRocket, isGymBossTier and the punish and bonus
 * values, also branch on fixed tierId values. Equality and hashing use tierId alone. Several
 * getters return a field under another name; for example, getPvpRocketPower returns spawnRate and
 * getPvpRocketMax returns hp. LeagueMapper converts between four tier ids and League2 values,
 * resolving tiers through GameStats.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.gamestats.GameStats;
import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import app.bitmap.pixels.ColorUtil;
import app.util.AppLog;

import java.util.NoSuchElementException;

/**
 * class holds data for one of the pve/pvp tiers
 */
public final class DefenderTier {
    private final double attackCp;
    private final double defenseCp;
    private final double healthCp;
    /**
     * Built once in the constructor from attackCp, defenseCp and healthCp, stored in that order as
     * first, second and third.
     */
    private final Multipliers multipliers;
    private final String name;
    private final String shortName;
    private final double spawnRate;
    private final int hp;
    private final int shieldCount;
    private final int shieldOffense;
    private final int tier;
    private final int tierId;
    private final TierType type;

    public static final Companion Companion = new Companion(null);
    private static final String TAG = Reflection.getOrCreateKotlinClass(DefenderTier.class).getSimpleName();

    public static final class Multipliers {
        private final double first;
        private final double second;
        private final double third;

        public Multipliers(double first, double second, double third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public final double getFirst() {
            return this.first;
        }

        public final double getSecond() {
            return this.second;
        }

        public final double getThird() {
            return this.third;
        }

        public String toString() {
            return "(" + this.first + ", " + this.second + ", " + this.third + ")";
        }
    }

    /**
     * Each constant carries the numeric code used in tier data; INACTIVE uses -1.
     */
    public enum TierType {
        INACTIVE(-1),
        PVE_NO_BOSS(0),
        PVE_BOSS(1),
        PVP_NO_BOSS(2),
        PVP_ROCKET(3),
        PVE_DYNA(4),
        PVE_GIGA(5);
        
        private static final EnumEntries<TierType> ENTRIES = EnumEntriesKt.enumEntries(values());
        public static final Factory Companion = new Factory(null);
        private final int value;

        public static final class Factory {
            private Factory() {
            }

            public Factory(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Linear search over all constants. An unknown code throws NoSuchElementException,
             * which the DefenderTier(DefenderTierData) constructor does not catch.
             */
            public final TierType fromValue(int v10) {
                for (TierType tierType : TierType.values()) {
                    if (tierType.getValue() == v10) {
                        return tierType;
                    }
                }
                throw new NoSuchElementException("Array contains no element matching the predicate.");
            }
        }

        TierType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    private DefenderTier(int tierId, TierType tierType, double attackCp, double defenseCp, double healthCp, int hp, int tier, int shieldOffense, int shieldCount, double spawnRate, String name, String shortName) {
        this.tierId = tierId;
        this.type = tierType;
        this.attackCp = attackCp;
        this.defenseCp = defenseCp;
        this.healthCp = healthCp;
        this.hp = hp;
        this.tier = tier;
        this.shieldOffense = shieldOffense;
        this.shieldCount = shieldCount;
        this.spawnRate = spawnRate;
        this.name = name;
        this.shortName = shortName;
        this.multipliers = new Multipliers(attackCp, defenseCp, healthCp);
    }

    /**
     * Tests tierId against a fixed list only; the tier type is not consulted.
     */
    public final boolean isPvpRocket() {
        int id = this.tierId;
        return id == 1 || id == 2 || id == 3 || id == 19 || id == 30 || id == 24 || id == 25 || id == 26;
    }

    public final Multipliers getMultipliers() {
        return this.multipliers;
    }

    public final int getPvpRocketLevel() {
        return this.tier;
    }

    public final int getPvpRocketMax() {
        return this.hp;
    }

    public final boolean isBossLike() {
        return isBossOrDyna();
    }

    /**
     * Requires exactly the DefenderTier class and compares only tierId, so two tiers with the same
     * id but different names or stats are equal. hashCode returns tierId to stay consistent with
     * this.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && DefenderTier.class == obj.getClass()) {
            return this.tierId == ((DefenderTier) obj).tierId;
        }
        return false;
    }

    public final int getTierId() {
        return this.tierId;
    }

    /**
     * There are three outcomes. Non-PvP tiers log and return 0, and PVP_NO_BOSS returns 2/3.
     * PVP_ROCKET returns 0.2 or 2.0 depending on tierId, and a rocket tier id outside 10 to 16
     * throws IllegalArgumentException.
     */
    public final double getChargeMovePunish() {
        double punish;
        if (!isPvp()) {
            AppLog.INSTANCE.logDebug(TAG, "getPvpChargeMovePunishFromTier() call in pve " + this);
            return 0.0d;
        }
        if (!isPvpRocketType()) {
            return 0.6666666666666666d;
        }
        int id = this.tierId;
        if (id == 10 || id == 12 || id == 13 || id == 15 || id == 16) {
            punish = 0.2d;
        } else {
            if (id != 11 && id != 14) {
                throw new IllegalArgumentException("invalid rocket tier: " + this);
            }
            punish = 2.0d;
        }
        return punish;
    }

    /**
     * Mirrors getChargeMovePunish with integer levels. It gives 0 outside PvP and 50 for
     * PVP_NO_BOSS. Rocket ids 10, 12, 13, 15 and 16 give 15, ids 11 and 14 give 150, and any other
     * rocket id throws.
     */
    public final int getChargeMovePunishLevel() {
        int punishLevel;
        if (!isPvp()) {
            AppLog.INSTANCE.logDebug(TAG, "getPvpChargeMovePunishFromTier() call in pve " + this);
            return 0;
        }
        if (!isPvpRocketType()) {
            return 50;
        }
        int id = this.tierId;
        if (id != 10 && id != 12 && id != 13 && id != 15 && id != 16) {
            if (id != 11 && id != 14) {
                throw new IllegalArgumentException("invalid rocket tier: " + this);
            }
            punishLevel = 150;
            return punishLevel;
        }
        punishLevel = 15;
        return punishLevel;
    }

    /**
     * Picks a fraction from the type and tierId and returns ColorUtil.percentToColor of it, not
     * the fraction itself. Ids not listed for PVE_BOSS, PVE_DYNA or PVE_GIGA get 0.0, and every
     * other type gets 0.5.
     */
    public final int getChargeMoveBonus() {
        double bonus;
        TierType tierType = this.type;
        if (tierType == TierType.PVE_BOSS) {
            int id = this.tierId;
            if (id == 1) {
                bonus = 1.0d;
            } else if (id == 2) {
                bonus = 0.8d;
            } else if (id == 3) {
                bonus = 0.6d;
            } else if (id == 4) {
                bonus = 0.4d;
            } else if (id == 19) {
                bonus = 0.2d;
            } else {
                bonus = 0.0d;
            }
        } else if (tierType == TierType.PVE_DYNA) {
            int id = this.tierId;
            if (id == 24) {
                bonus = 1.0d;
            } else if (id == 25) {
                bonus = 0.8d;
            } else if (id == 26) {
                bonus = 0.6d;
            } else if (id == 27) {
                bonus = 0.3d;
            } else {
                bonus = 0.0d;
            }
        } else if (tierType == TierType.PVE_GIGA) {
            int id = this.tierId;
            if (id == 30) {
                bonus = 0.6d;
            } else if (id == 31) {
                bonus = 0.4d;
            } else if (id == 32) {
                bonus = 0.2d;
            } else {
                bonus = 0.0d;
            }
        } else {
            bonus = 0.5d;
        }
        return ColorUtil.INSTANCE.percentToColor(bonus);
    }

    public final double getPvpRocketPower() {
        return this.spawnRate;
    }

    public final int getPvpRocketHp() {
        return this.shieldCount;
    }

    public final int getPvpRocketTier() {
        return this.shieldOffense;
    }

    public final TierType getType() {
        return this.type;
    }

    /**
     * True for the PVP_ROCKET and PVE_BOSS types only; PVE_DYNA and PVE_GIGA give false.
     */
    public final boolean isBossOrDyna() {
        return isPvpRocketType() || isPveBoss();
    }

    /** Raid-like tiers, fought at every level the attacker may reach: bosses, dyna and giga. */
    public final boolean usesAllLevels() {
        return isPveBoss() || isDynaOrGiga();
    }

    public final boolean isDynaOrGiga() {
        TierType tierType = this.type;
        return tierType == TierType.PVE_DYNA || tierType == TierType.PVE_GIGA;
    }

    public final boolean isPveNoBoss() {
        return this.type == TierType.PVE_NO_BOSS;
    }

    public final boolean isPvp() {
        TierType tierType = this.type;
        return tierType == TierType.PVP_ROCKET || tierType == TierType.PVP_NO_BOSS;
    }

    public final boolean isPvpNoBoss() {
        return this.type == TierType.PVP_NO_BOSS;
    }

    public final boolean isPveBoss() {
        return this.type == TierType.PVE_BOSS;
    }

    public final boolean isPvpRocketType() {
        return this.type == TierType.PVP_ROCKET;
    }

    /**
     * A PVE_BOSS tier qualifies only with tierId 21, 22 or 23.
     */
    public final boolean isGymBossTier() {
        TierType tierType = this.type;
        int id = this.tierId;
        return tierType == TierType.PVE_BOSS && (id == 21 || id == 22 || id == 23);
    }

    /**
     * Both MoveRules flags get the same value. It is true exactly for PVP_NO_BOSS and PVE_NO_BOSS,
     * and false for the boss, rocket, dyna, giga and INACTIVE types.
     */
    public final DpsCalculator.MoveRules getDodgeSettings() {
        TierType tierType = this.type;
        TierType tierType2 = TierType.PVP_NO_BOSS;
        return new DpsCalculator.MoveRules(tierType == tierType2 || tierType == TierType.PVE_NO_BOSS, tierType == tierType2 || tierType == TierType.PVE_NO_BOSS);
    }

    public final String getName() {
        return this.name;
    }

    /**
     * The name resource string from the data is stored as shortName.
     */
    public DefenderTier(DefenderTierData tData) {
        this(tData.getId(), TierType.Companion.fromValue(tData.getType()), tData.getAttackCp(), tData.getDefenseCp(), tData.getHealthCp(), tData.getHp(), tData.getTier(), tData.getShieldOffense(), tData.getShieldCount(), tData.getSpawnRate(), tData.getName(), tData.getNameRes());
    }

    public int hashCode() {
        return this.tierId;
    }

    /**
     * Returns only the name, which the punish methods embed in their log and exception messages.
     */
    public String toString() {
        return this.name;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final class LeagueMapper {
        public static final LeagueMapper INSTANCE = new LeagueMapper();

        /**
         * Only tier ids 7, 8, 9 and 18 map to a league; any other tier throws
         * IllegalArgumentException.
         */
        public final League2 toLeague(DefenderTier defenderTier) {
            Intrinsics.checkNotNullParameter(defenderTier, "<this>");
            int tierId = defenderTier.getTierId();
            League2 league;
            if (tierId == 7) {
                league = League2.GREAT;
            } else if (tierId == 8) {
                league = League2.ULTRA;
            } else if (tierId == 9) {
                league = League2.MASTER;
            } else if (tierId == 18) {
                league = League2.LITTLE;
            } else {
                throw new IllegalArgumentException("DefenderTier.league(): Invalid tier: " + defenderTier);
            }
            return league;
        }

        /**
         * Inverse of toLeague: the league picks one of those ids, and GameStats.defenderTier
         * resolves it to the tier instance.
         */
        public final DefenderTier toTier(League2 league, GameStats gameStats) {
            Intrinsics.checkNotNullParameter(league, "<this>");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            int tierId;
            switch (league) {
                case GREAT:
                    tierId = 7;
                    break;
                case ULTRA:
                    tierId = 8;
                    break;
                case MASTER:
                    tierId = 9;
                    break;
                case LITTLE:
                    tierId = 18;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return gameStats.defenderTier(tierId);
        }

        private LeagueMapper() {
        }
    }
}
