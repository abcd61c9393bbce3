/*
 * Lists four dodge levels, each with a numeric id, a dodge factor and a dodge chance, and maps
 * stored ids back to a level. As dodging increases from NO_DODGING to EVERYTHING, the factor falls
 * from 1.4 to 0.5 and the chance from 1.0 to 0.6. SPECIALS is the default.
 */
package battle;

import org.jetbrains.annotations.NotNull;

public enum DodgeLevel {

    /**
     * No dodging.
     */
    NO_DODGING(0, 1.4, 1.0),
    /**
     * Dodge specials.
     */
    SPECIALS(1, 1.0, 0.9),
    /**
     * Dodge a lot.
     */
    A_LOT(2, 0.75, 0.75),
    /**
     * Dodge everything.
     */
    EVERYTHING(3, 0.5, 0.6),
    ;

    public static final @NotNull DodgeLevelCompanion Companion = new DodgeLevelCompanion();

    public static final class DodgeLevelCompanion {

        private DodgeLevelCompanion() { }

        /**
         * Returns the dodge level with the given id, or the default one if there is none.
         */
        public @NotNull DodgeLevel fromId(int id) {
            // The search is linear over all constants. An unknown id such as 7 or -1 returns
            // SPECIALS instead of throwing.
            for (DodgeLevel level : values()) {
                if (level.getId() == id) {
                    return level;
                }
            }
            return getDefault();
        }

        public @NotNull DodgeLevel getDefault() {
            return defaultValue;
        }

        public int getDefaultId() {
            return defaultId;
        }
    }

    /**
     * The argument order is id, factor, chance. For example, SPECIALS has factor 1.0 and chance
     * 0.9.
     */
    private DodgeLevel(int id, double dodgeFactor, double dodgeChance) {
        this.id = id;
        this.dodgeFactor = dodgeFactor;
        this.dodgeChance = dodgeChance;
    }

    private final int id;

    private final double dodgeFactor;

    private final double dodgeChance;

    /**
     * Enum static fields are initialized after the constants, so SPECIALS.id is already set here.
     * Both defaults derive from SPECIALS and stay consistent.
     */
    private static final int defaultId = SPECIALS.id;

    private static final @NotNull DodgeLevel defaultValue = SPECIALS;

    public final int getId() {
        return id;
    }

    public final double getDodgeChance() {
        return dodgeChance;
    }

    public final double getDodgeFactor() {
        return dodgeFactor;
    }
}
