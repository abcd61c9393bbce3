package battle;

import app.gamedata.IvCombination;
import app.util.NumberFormatter;

import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IvMatcher {

    public static final class IvMatch {

        private final MonsterStats monster;
        private final IvCombination ivComb;
        private final double level;
        private final int cp;
        private final boolean matched;

        public IvMatch(@NotNull MonsterStats monster, @NotNull IvCombination ivComb, double level, int cp, boolean matched) {
            this.monster = monster;
            this.ivComb = ivComb;
            this.level = level;
            this.cp = cp;
            this.matched = matched;
        }

        public int getCp() {
            return cp;
        }

        public @NotNull IvCombination getIvComb() {
            return ivComb;
        }

        public double getLevel() {
            return level;
        }

        public @NotNull MonsterStats getMonster() {
            return monster;
        }

        public boolean isMatched() {
            return matched;
        }
    }

    public static final @NotNull IvMatcher INSTANCE = new IvMatcher();

    private IvMatcher() {
    }

    /**
     * Checks whether the given stat is approximately equal to the CP
     *
     * @return null if not considered to match, otherwise whether the truncated stat differs from the zoomed CP
     */
    public @Nullable Boolean matchesStat(int attackBase, int attackIv, int defenseBase, int defenseIv, int staminaBase, int staminaIv, double cpFactor, int zoomedCp) {
        // The stat product is the unrounded CP. A match needs it no more than 0.1 below or 1.1
        // above zoomedCp, and within 0.001 of a whole number.
        double stats = CpCalculator.INSTANCE.computeStatProductDouble(attackBase, attackIv, defenseBase, defenseIv, staminaBase, staminaIv, cpFactor);

        double diff = zoomedCp - stats;
        if (diff > 0.1) {
            return null;
        }
        diff = stats - zoomedCp;
        if (diff > 1.1) {
            return null;
        }
        int zoomedCpFromStats = (int) (stats);
        double fracPart = stats - zoomedCpFromStats;
        // Fractions from 0.01 to 0.99 are rejected here; fractions between 0.001 and 0.01, or
        // between 0.99 and 0.999, fall through to the null at the end.
        if (fracPart > 0.01 && fracPart < 0.99) {
            return null;
        }

         if (fracPart < 0.001 || fracPart > 0.999) {
            // A non-null result means a match: false when the truncated value equals zoomedCp,
            // true when it lands on a neighbouring value. For 500, 499.9995 truncates to 499 and
            // gives true, while 500.0004 gives false.
            return zoomedCpFromStats != zoomedCp;
        }
        return null;
    }

    /**
     * Checks whether the given zoomed CP value matches the given monster and IV combination.
     * The computed CP may be up to 0.1 below or 1.1 above the zoomed CP, and must be very close to a whole number.
     *
     * @param realMonster (Shadow) monster to match against
     * @param ivComb IV combination
     * @param level Monster level
     * @param zoomedCp Zoomed CP
     *
     * @return Whether the IVs are matched
     */
    public @Nullable Boolean matchesMonster(@NotNull MonsterStats realMonster, @NotNull IvCombination ivComb, double level, int zoomedCp) {
        double cpFactor = MonsterRules.INSTANCE.getCpMultiplier(level);
        // matchesStat expects the squared CP multiplier.
        cpFactor *= cpFactor;
        final int attackBase = realMonster.getAttack();
        final int attackIv = ivComb.getAttack();
        final int defenseBase = realMonster.getDefense();
        final int defenseIv = ivComb.getDefense();
        final int staminaBase = realMonster.getStamina();
        final int staminaIv = ivComb.getStamina();

        return matchesStat(attackBase, attackIv, defenseBase, defenseIv, staminaBase, staminaIv, cpFactor, zoomedCp);
    }

    /**
     * Returns the first match for the given IV combination, based on the tested CP and level
     *
     * @param realMonsters Monsters to check
     * @param ivComb IV combinaton
     * @param level Monster level
     * @param zoomedCp Zoomed CP value
     * @return Match of monster and "Exact match" state, or null
     */
    public @Nullable IvMatch findFirstMatch(@NotNull List<? extends MonsterStats> realMonsters, @NotNull IvCombination ivComb, double level, int zoomedCp) {
        if (realMonsters.isEmpty()) {
            return null;
        }
        if (zoomedCp == 10) {
            // a zoomed CP of 10 is not checked
            return null;
        }

        if (NumberFormatter.INSTANCE.isWhole(level)) {
            // only levels that aren't whole numbers are checked
            return null;

        }
        // The first monster in list order with a non-null result wins, and its Boolean becomes the
        // matched flag.
        for (MonsterStats realMonster:realMonsters) {
            Boolean exactMatch = matchesMonster(realMonster, ivComb, level, zoomedCp);
            if (exactMatch != null){
                return new IvMatch(realMonster, ivComb, level, zoomedCp,  exactMatch);
            }
        }

        return null;
    }
}
