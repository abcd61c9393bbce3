package com.evnorix.calcy.calc;

import app.gamedata.IvSpread;
import app.gamedata.LevelStats;
import app.util.AppLog;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A monster at a raid boss tier.
 */
public final class MonsterAtTier
{
    public static final MonsterAtTierCompanion Companion = new MonsterAtTierCompanion(null);
    private static final String TAG = MonsterAtTier.class.getSimpleName();

    public MonsterAtTier(MonsterShadow monster, DefenderTier tier) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(tier, "tier");
        this.monster = monster;
        this.tier = tier;
    }

    public final int getTierLevel() {
        return tier.getPvpRocketLevel();
    }

    /**
     * Party size paired with this tier
     * @return party size paired with this tier
     */
    public final int getPartySize() {
        return tier.getPvpRocketHp();
    }

    /**
     * Calculates the CP of this monster at the given level and tier
     * @return CP of this monster at the given level and tier
     */
    public final int calculateCp(int level) {
        // level only matters for PVP_ROCKET tiers. Other types ignore it, and several of them
        // return -1.
        return Companion.calculateBossCp(this.monster.getMonster(), this.tier, level);
    }

    /**
     * Calculates stats of the given monster at a raid boss tier and the given player level
     * @param level player level
     * @param gameStats main game stats
     * @return Stats of the given monster at a raid boss tier and the given player level
     */
    public final LevelStats getStats(int level, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        return Companion.computeStats(this.monster.getMonster(), this.tier, level, gameStats);
    }

    public final MonsterShadow getMonster() {
        return this.monster;
    }

    public final DefenderTier getTier() {
        return this.tier;
    }

    /**
     * Equality and hashCode both use monster and tier only.
     */
    public boolean equals( Object o) {
        if (this == o) {
            return true;
        } else if (o != null && MonsterAtTier.class == o.getClass()) {
            MonsterAtTier that = (MonsterAtTier)o;
            if (!Intrinsics.areEqual(this.monster, that.monster)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.tier, that.tier);
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = this.monster.hashCode();
        result = 31 * result + this.tier.hashCode();
        return result;
    }

    public String toString() {
        return "{" + this.monster.getFormName() + ", tier=" + this.tier + "}";
    }

    public static final class MonsterAtTierCompanion {

        /**
         * Calculate the cp of the given monster at the given raid boss tier, and with the given
         * playerLevel (which only matters in rocket cups)
         * @param monster Monster
         * @param tier Boss tier
         * @param playerLevel player level (only in rocket leagues)
         * @return cp of the monster
         */
        public final int calculateBossCp( MonsterStats monster,  DefenderTier tier, int playerLevel) {
            Intrinsics.checkNotNullParameter(monster, "monster");
            Intrinsics.checkNotNullParameter(tier, "tier");
            int cp;
            DefenderTier.TierType type = tier.getType();
            switch (type) {
                case PVE_BOSS:
                    // Boss CP raises attack and defense by 15 each, uses the tier's
                    // getPvpRocketMax value, and is floored at 10, so a computed 7 becomes 10.
                    cp = Math.max(10, CpCalculator.INSTANCE.calculateCp(monster.getAttack() + 15, monster.getDefense() + 15, tier.getPvpRocketMax()));
                    break;
                case PVE_DYNA:
                case PVE_GIGA:
                case PVE_NO_BOSS:
                // These types have no boss CP, and -1 marks that, so callers must check for it
                // before showing or comparing a value.
                case PVP_NO_BOSS:
                    cp = -1;
                    break;
                case INACTIVE:
                    // An inactive tier is logged and also gives -1 rather than throwing.
                    AppLog.INSTANCE.logDebug(MonsterAtTier.TAG, "getBossCp - invalid boss tier " + tier);
                    cp = -1;
                    break;
                case PVP_ROCKET:
                    cp = StatsCalculator.INSTANCE.calcCp(monster, tier.getMultipliers(), playerLevel);
                    break;
                default:
                    // This is reached only if a TierType is added without a branch here.
                    throw new NoWhenBranchMatchedException();
            }

            return cp;
        }

        /**
         * Calculates stats of the given monster at a raid boss tier and the given player level
         * @param monster monster
         * @param tier tier
         * @param level player level
         * @param gameStats main game stats
         * @return Stats of the given monster at a raid boss tier and the given player level
         */
        private LevelStats computeStats( MonsterStats monster,  DefenderTier tier, int level, GameStats gameStats) {
            LevelStats result;
            DefenderTier.TierType type = tier.getType();

            switch (type) {
                case PVE_BOSS:
                    case PVE_DYNA:
                    case PVE_GIGA:
                    // Boss-like tiers use 15 for attack and defense, scaled by the tier's first
                    // and second multiplier, with getPvpRocketMax as the third value. Unlike
                    // calculateBossCp, dyna and giga tiers get stats here.
                    result = new LevelStats(
                            IvSpread.Companion.calcAttack(monster.getAttack(), 15.0, tier.getMultipliers().getFirst()),
                            IvSpread.Companion.calcDefense(monster.getDefense(), 15.0, tier.getMultipliers().getSecond()),
                            tier.getPvpRocketMax());
                    break;
                case PVE_NO_BOSS:
                case INACTIVE:
                    // Without a boss, the monster's own stats are used with no tier scaling.
                    result = LevelStats.Companion.forMonster(monster);
                    break;
                case PVP_NO_BOSS:
                    // The league used here is derived from the tier itself.
                    result = PvpStatCalculator.instance.calculateMaxResult(monster, DefenderTier.LeagueMapper.INSTANCE.toLeague(tier), gameStats);
                    break;
                case PVP_ROCKET:
                    // Rocket stats depend on the player level passed in.
                    result = StatsCalculator.INSTANCE.getStats(monster, tier.getMultipliers(), level);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            return result;
        }

        private MonsterAtTierCompanion() {
        }
        public /* synthetic */ MonsterAtTierCompanion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    private final MonsterShadow monster;
    private final DefenderTier tier;
}
