/*
 * Holds the modifiers for one battle calculation: either a player-versus-environment set (weather
 * id and friendship multiplier) or a player-versus-player set (punish level, shields value and a
 * shields-allowed flag), picked by the pvp flag or by the defender tier. Every constructor fills
 * both sets and gives the inactive one neutral or default values, so the getters for either side
 * always have an object to read. toString reports only the active set.
 */
package battle;

import com.evnorix.calcy.calc.DefenderTier;
import com.evnorix.calcy.gamestats.GameStats;

import org.jetbrains.annotations.NotNull;

public final class BattleModifiers {


    private final boolean pvp;
    private final PveModifiers pve;
    private final PvpModifiers pvpMods;

    public BattleModifiers(boolean pvp) {
        super();
        this.pvp = pvp;
        this.pvpMods = new PvpModifiers();
        // A bare pvp flag never carries weather or friendship data, so the PvE side is always
        // neutral here: weather 0 and friend bonus 1.0.
        this.pve = PveModifiers.Companion.neutral();
    }

    public BattleModifiers(@NotNull DefenderTier tier) {
        super();
        this.pvp = tier.isPvp();
        this.pve = PveModifiers.Companion.neutral();
        // A non-PvP tier still gets a PvpModifiers object, built from the defaults rather than
        // from the tier.
        this.pvpMods = this.pvp ? new PvpModifiers(tier) : new PvpModifiers();
    }

    public BattleModifiers(int weatherId, int friendBonusId, @NotNull DefenderTier tier, @NotNull GameStats gameStats) {
        super();
        this.pvp = tier.isPvp();
        if (this.pvp) {
            this.pve = PveModifiers.Companion.neutral();
            this.pvpMods = new PvpModifiers(tier);
        } else {
            // The weather id is stored as given, while the friend bonus id is turned into a
            // multiplier by GameStats.
            this.pve = PveModifiers.Companion.fromGameStats(weatherId, friendBonusId, gameStats);
            this.pvpMods = new PvpModifiers();
        }
    }

    public double getPvpShields() {
        return pvpMods.getShields();
    }
    public double getPveFriendBonus() {
        return pve.getFriendBonus();
    }

    public boolean isPvp() {
        return pvp;
    }

    public int getPvpPunish() {
        return pvpMods.getPunish();
    }
    public boolean isPvpShieldsAllowed() {
        return pvpMods.isShieldsAllowed();
    }
    public int getPveWeather() {
        return pve.getWeather();
    }

    @Override
    public @NotNull String toString() {
        // Only the active set is printed, so a PvP instance never shows its neutral weather and
        // friend bonus.
        return pvp ? pvpMods.toString() : pve.toString();
    }

    private static final class PveModifiers {
        /** Weather type. */
        private final int weather;

        /** Friend bonus. */
        private final double friendBonus;

        private PveModifiers(int weather_, double friendBonus_) {
            weather = weather_;
            friendBonus = friendBonus_;
        }

        public double getFriendBonus() {
            return friendBonus;
        }

        public int getWeather() {
            return weather;
        }

        @Override
        public @NotNull String toString() {
            return "Pve{weather=" + this.weather + ", friendB=" + this.friendBonus + "}";
        }

        // factories for PVE modifiers
        public static final class PveModifiersCompanion {

            private PveModifiersCompanion() { }

            /**
             * A friend bonus of 1.0 leaves any value it multiplies unchanged.
             */
            public @NotNull PveModifiers neutral() {
                return new PveModifiers(0, 1.0);
            }

            public @NotNull PveModifiers fromGameStats(int weather_, int friendBonus_, @NotNull GameStats gameStats) {
                return new PveModifiers(weather_, gameStats.getFriendshipMultiplier(friendBonus_));
            }
        }

        /**
         * The companion's constructor is private, so this one instance is the only way to reach
         * the two factories.
         */
        public static final @NotNull PveModifiersCompanion Companion = new PveModifiersCompanion();
    }

    private static final class PvpModifiers {
        private final int punish;

        private  double shields;

        private  boolean shieldsAllowed;

        private PvpModifiers(int punish_, double shields_, boolean shields_Allowed) {
            punish = punish_;
            shields = shields_;
            shieldsAllowed = shields_Allowed;
        }

        public double getShields() {
            return shields;
        }

        public int getPunish() {
            return punish;
        }

        public boolean isShieldsAllowed() {
            return shieldsAllowed;
        }

        @Override
        public @NotNull String toString() {
            return "Pvp{punish=" + this.punish + ", shields: " + this.shields + "}";
        }

        public PvpModifiers(DefenderTier tier) {
            // The shields value comes from the tier's charge move punish and the punish level from
            // its punish level; shields are always allowed.
            this(tier.getChargeMovePunishLevel(), tier.getChargeMovePunish(), true);
        }

        public PvpModifiers() {
            // These defaults (punish 50, shields 2/3, shields allowed) apply whenever no PvP tier
            // is supplied.
            this(50, 0.6666666666666666, true);
        }
    }
}
