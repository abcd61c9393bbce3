package battle;

import app.trainer.BallType;
import app.trainer.BerryType;
import app.config.AppSettings;
import app.gamedata.IvCombination;
import app.gamedata.IvSpread;
import app.util.AppLog;
import app.util.NumberFormatter;

import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShadowFormFlag;
import com.evnorix.calcy.gamestats.serverdata.QuariTixInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Catch rate calculations.
 */
public final class CatchCalculator {

    /**
     * Result of a catch calculation for one level.
     */
    public static final class LevelSample {
        private final MonsterShadow realMonster;
        private final double level;
        private final double rate;
        private float weight;

        public LevelSample(@NotNull MonsterShadow realMonster, double level, double rate) {
            this.realMonster = realMonster;
            this.level = level;
            this.rate = rate;
            this.weight = 1;
        }

        /**
         * Returns the catch rate of the (shadow) monster.
         *
         * @return Catch rate of the monster
         */
        public double getRate() {
            return rate;
        }

        /**
         * Returns the monster level
         *
         * @return Monster level
         */
        public double getLevel() {
            return level;
        }

        /**
         * Returns the "real" monster, i.e. a shadow form monster if applicable.
         *
         * @return Real monster
         */
        public @NotNull MonsterShadow getRealMonster() {
            return realMonster;
        }
    }

    /**
     * Level and IV range for a catch calculation.
     */
    public static final class LevelIvCandidate {
        private final MonsterShadow realMonster;
        private final double level;
        private final double minIv;
        private final double maxIv;
        private final long catchCount;
        private final double monsterRate;
        private float weight;

        public LevelIvCandidate(@NotNull MonsterShadow realMonster, double level, double monsterRate, double minIv, double maxIv, long catchCount) {
            this.realMonster = realMonster;
            this.level = level;
            this.monsterRate = monsterRate;
            this.minIv = minIv;
            this.maxIv = maxIv;
            this.catchCount = catchCount;
            // Starts at 1; calculateLevelIvList replaces it with the count relative to the other
            // candidates.
            this.weight = 1;
        }

        public float getWeight() {
            return weight;
        }

        /**
         * Returns the catch rate of the (shadow) monster.
         *
         * @return Catch rate of the monster (already adjusted to community day)
         */
        public double getMonsterRate() {
            return monsterRate;
        }

        /**
         * Returns the number of IV combinations that would achieve the CP.
         *
         * @return Number of IV combinations that achieve a certain CP.
         */
        public long getCatchCount() {
            return catchCount;
        }

        /**
         * Returns the monster level.
         *
         * @return Monster level
         */
        public double getLevel() {
            return level;
        }

        /**
         * Returns the upper end of the IV range.
         *
         * @return Upper end of IV range
         */
        public double getMaxIv() {
            return maxIv;
        }

        /**
         * Returns the lower end of the IV range.
         *
         * @return Lower end of IV range
         */
        public double getMinIv() {
            return minIv;
        }

        /**
         * Returns the "real" monster, i.e. a shadow form monster if applicable.
         *
         * @return Real monster
         */
        public @NotNull MonsterShadow getRealMonster() {
            return realMonster;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public @NotNull String describe() {
            // IVs are printed as truncated percentages, so 0.667 shows as 66.
            return "(" + realMonster.getFullName() + "," + level + "," + (int) (100*minIv) + "-" + (int) (100*maxIv) + "%)";
        }
    }

    public static final @NotNull CatchCalculator INSTANCE = new CatchCalculator();

    private static final @NotNull String tag;

    static {
        // The tag is the class's simple name; checkNotNull makes class initialization fail if that
        // name is null.
        String name = Reflection.getOrCreateKotlinClass(CatchCalculator.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        tag = name;
    }

    private CatchCalculator() {
    }

    /**
     * Adds level and, unless buddyId is 2, also level + halfStepBonus; for example, 20 with a
     * bonus of 5 adds 20 and 25. Callers pass the temp evo flag as this bonus.
     */
    private void addLevelPair(@NotNull List<Integer> possibleLevelsOut, int level, int buddyId, int halfStepBonus) {
        possibleLevelsOut.add(level);
        if (buddyId != 2) {
            possibleLevelsOut.add(level + halfStepBonus);
        }
    }

    /**
     * The result is scaled by twice the CP multiplier at bonus and clamped to 0..1. For example,
     * baseRate 0.2 and a multiplier product of 2 give 1 - 0.8^0.5 ≈ 0.106 before scaling.
     */
    public double calculateRawCatchChance(int friendBonus, int targetLevel, double bonus, @NotNull BallType ball, @NotNull BerryType berry, double height, double weight) {
        double baseRate = AppSettings.INSTANCE.getBaseCatchRate(friendBonus, targetLevel);
        double ballM = ball.getMultiplier();
        double berryM = berry.getMultiplier();

        // level factor
        double x = 2 * MonsterRules.INSTANCE.getCpMultiplier(bonus);
        double y = 1;
        // rawChance = y - (y - baseRate)^(y / (ballM * berryM * height * weight))
        double rawChance = y - Math.pow((y - baseRate), y / (ballM * berryM * height * weight));
        // The clamp keeps the scaled value a probability even when twice the CP multiplier exceeds
        // 1.
        rawChance = Math.max(0, Math.min(1, x * rawChance));
        return rawChance;
    }

    /**
     * Computes the raw catch chance for every berry type, in the order of BerryType's list.
     *
     * @param friendBonus Bonus passed to the base catch rate
     * @param targetLevel Monster target level
     * @param bonus Level used for the CP multiplier
     * @param ball Ball
     * @param height Monster height
     * @param weight Monster weight
     * @return Raw catch chance for every berry type
     */
    public @NotNull List<Double> calculateChancesForAllBerries(int friendBonus, int targetLevel, double bonus, @NotNull BallType ball, double height, double weight) {
        // The capacity hint falls back to 10 when the collection size is unknown; result order
        // follows BerryType.Companion.getAll().
        Iterable<BerryType> berries = BerryType.Companion.getAll();
        List<Double> chances = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(berries, 10));
        for (BerryType berryType : berries) {
            chances.add(calculateRawCatchChance(friendBonus, targetLevel, bonus, ball, berryType, height, weight));
        }
        return chances;
    }

    /**
     * Calculates the catch chance.
     *
     * @param throwSize Throw size
     * @param monsterLvl Monster level
     * @param ball Kind of ball
     * @param berry Kind of berry
     * @param height Size of the monster
     * @param weight Weight of the monster
     */
    public double calculateCatchChance(double throwSize, double monsterLvl, @NotNull BallType ball, @NotNull BerryType berry, double height, double weight) {
        double result;

        if (!MonsterRules.INSTANCE.isValidLevel(monsterLvl)) {
            AppLog.INSTANCE.logDebug(tag, "calculateCatchColor() - invalid monsterLvl: " + monsterLvl);
            // -1 lies outside 0..1, so callers can tell an invalid level from a real chance;
            // calculateCatchRating passes it to toRating unchanged.
            return -1;
        }
        // The throw size is taken relative to twice the CP multiplier and capped at 1, so z is 0
        // and the chance is 1 once the throw covers it. For example, throwSize 0.3 at x 0.6 with a
        // product of 2 gives z 0.5 and a chance of 1 - 0.25 = 0.75.
        double ballM = ball.getMultiplier();
        double berryM = berry.getMultiplier();

        // level factor
        double x = 2 * MonsterRules.INSTANCE.getCpMultiplier(monsterLvl);
        // extra throw size
        double z = 1 - (Math.min(throwSize / x, 1));
        // y = 1 - z^(ballM * berryM * height * weight)
        double y = 1 - Math.pow(z, (ballM * berryM * height * weight));
        result = Math.max(0, Math.min(1, y));
        return result;
    }

    /**
     * Calculates a catch rating.
     *
     * @param throwSize Throw size
     * @param monsterLvl Monster level
     * @param ball Ball type
     * @param berry Berry type
     * @param height Size of the monster
     * @param weight Weight of the monster
     */
    public int calculateCatchRating(double throwSize, double monsterLvl, @NotNull BallType ball, @NotNull BerryType berry, double height, double weight) {
        double cc = calculateCatchChance(throwSize, monsterLvl, ball, berry, height, weight);
        return AppSettings.INSTANCE.toRating(cc);
    }

    /**
     * Calculates the possible levels, min IV, and max IV, based on the monster's base stats and the zoomed CP
     * of a wild encounter.
     *
     * @param realMonster Monster to check - the real stats will be used
     * @param zoomedCp Zoomed CP value of a wild encounter
     * @param extraLevels Extra levels
     * @param shadowStage Shadow stage
     * @param buddyId Buddy id
     * @param isFastScan Whether to always check the IV combinations one by one
     * @param gameStats GameStats object that knows about community day and extra levels.
     */
    public @NotNull List<LevelIvCandidate> calculateLevelIvList(@NotNull MonsterShadow realMonster, int zoomedCp, int extraLevels, int shadowStage, int buddyId, boolean isFastScan, @NotNull GameStats gameStats) {
        List<LevelIvCandidate> result = new ArrayList<>();
        long startTime = AppLog.INSTANCE.currentTime();

        IvSpread baseStats = realMonster.getMonster().getStats();
        final int attack = baseStats.getAttack();
        final int defense = baseStats.getDefense();
        final int stamina = baseStats.getStamina();

        // The rate depends only on the monster, so it is computed once and shared by every
        // candidate.
        double monsterRate = getQuariTixAdjustedRate(realMonster, gameStats.getQuariTixInfo());

        final List<Integer> possibleLevels = new ArrayList<>();
        // Appends the candidate levels to possibleLevels and returns the base IV floor used by the
        // scans.
        int buddyLevelBonus = calculatePossibleLevels(shadowStage, extraLevels, baseStats, zoomedCp, buddyId, possibleLevels, gameStats);
        long maxNumerator = 0;

        for (Number lvl:possibleLevels) {
            int level = lvl.intValue();
            int actualLevelBonus;

            // lowest and highest IV sum found
            int[] minMaxSum = {45, 0};

            // Levels above min(30, extraLevels) get an IV floor of at least 4, the same floor
            // calculatePossibleLevels uses for those levels.
            if (level > Math.min(30, extraLevels)) {
                actualLevelBonus = Math.max(buddyLevelBonus, 4);
            } else {
                actualLevelBonus = buddyLevelBonus;
            }

            long numerator = 0;
            // The full triple loop runs when a fast scan is asked for, when the shadow stage is
            // not 1, or when an IV floor applies, and it also counts matching combinations.
            // Otherwise only the lowest and highest matching IV sums are searched, and the count
            // stays 0.
            if (isFastScan || shadowStage != 1 || actualLevelBonus > 0) {
                // check the IV combinations from the level bonus upwards and their resulting CPs, and compute min and max possible IV
                double cpM = MonsterRules.INSTANCE.getCpMultiplier(level);
                double cpMsquared = cpM * cpM;
                int pokemonCp;
                // The pruning relies on CP rising with every IV. An attack IV is skipped if its
                // best case, with defense and stamina at 15, is still below the target. The first
                // attack IV whose worst case, with both at the floor, is above the target ends the
                // loop, since higher attack IVs only raise CP.
                for (int i = actualLevelBonus; i < 16; i++) {
                    double scaledSum = CpCalculator.INSTANCE.computeScaledSum(attack, i, cpMsquared);
                    if (CpCalculator.INSTANCE.computeCpMaxStat(scaledSum, defense, 15, stamina, 15) < zoomedCp) {
                        // too low, try the next attack IV
                    } else {
                        if (CpCalculator.INSTANCE.computeCpMaxStat(scaledSum, defense, actualLevelBonus, stamina, actualLevelBonus) > zoomedCp) {
                            break;
                        }
                        // Defense is pruned the same way with attack fixed; atkDefRoot already holds the
                        // defense root, so only stamina varies in these checks.
                        for (int j = actualLevelBonus; j < 16; j++) {
                            double atkDefRoot = Math.sqrt(defense + j) * scaledSum;
                            if (CpCalculator.INSTANCE.computeCpFromSqrt(atkDefRoot, stamina, 15) < zoomedCp) {
                                // too low, try the next defense IV
                            } else {
                                if (CpCalculator.INSTANCE.computeCpFromSqrt(atkDefRoot, stamina, actualLevelBonus) > zoomedCp) {
                                    break;
                                }
                                // Stamina is innermost, so the first CP above the target ends the
                                // loop. Each exact hit counts once and widens the IV sum range.
                                for (int k = actualLevelBonus; k < 16; k++) {
                                    double staminaRoot = Math.sqrt(stamina + k);
                                    pokemonCp = CpCalculator.INSTANCE.computeHpFromStat(atkDefRoot, staminaRoot);
                                    if (pokemonCp > zoomedCp) {
                                        // too high, no need to continue with the next stamina IV values
                                        break;
                                    }
                                    if (zoomedCp == pokemonCp) {
                                        // found it, keep the IVs
                                        numerator++;
                                        int sum = i + j + k;
                                        if (sum > minMaxSum[1]) {
                                            minMaxSum[1] = sum;
                                        }
                                        if (sum < minMaxSum[0]) {
                                            minMaxSum[0] = sum;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            } else {
                // search the lowest IV sum from 0 upwards and the highest IV sum from 45 downwards
                double cpM = MonsterRules.INSTANCE.getCpMultiplier(level);
                double cpMsquared = cpM * cpM;
                boolean foundMin = false;
                boolean foundMax = false;
                // Low sums are tried upwards and their mirror, 45 - sum, downwards in the same
                // pass. If neither end has matched once sum passes 22.5 (at sum 23), every sum has
                // been tested from one side or the other and no combination gives the CP.
                for (int sum = 0; sum < 46 && (!foundMax || !foundMin); sum++) {
                    if (!foundMax && !foundMin && sum > 45 / 2.0) {
                        break;
                    }
                    int lowMinCp = CpCalculator.INSTANCE.calculateMinCpForIvSum(sum, attack, defense, stamina, cpMsquared);
                    int lowMaxCp = CpCalculator.INSTANCE.calculateMaxCpForIvSum(sum, attack, defense, stamina, cpMsquared);
                    // The min and max CP for this IV sum rule out sums that cannot reach the
                    // target before any single combination is tried.
                    if (zoomedCp <= lowMaxCp && zoomedCp >= lowMinCp && !foundMin) {
                        lowSearch:
                        for (int atkIv = Math.max(0, sum - 30); atkIv <= Math.min(15, sum); atkIv++) {
                            int rest = sum - atkIv;
                            for (int defIv = Math.max(0, rest - 15); defIv <= Math.min(15, rest); defIv++) {
                                if (zoomedCp == CpCalculator.INSTANCE.calculateCpFromLevel(attack, atkIv, defense, defIv, stamina, rest - defIv, cpMsquared)) {
                                    minMaxSum[0] = sum;
                                    foundMin = true;
                                    break lowSearch;
                                }
                            }
                        }
                    }
                    int highSum = 45 - sum;
                    int highMinCp = CpCalculator.INSTANCE.calculateMinCpForIvSum(highSum, attack, defense, stamina, cpMsquared);
                    int highMaxCp = CpCalculator.INSTANCE.calculateMaxCpForIvSum(highSum, attack, defense, stamina, cpMsquared);
                    if (zoomedCp <= highMaxCp && zoomedCp >= highMinCp && !foundMax) {
                        highSearch:
                        for (int atkIv = Math.max(0, sum - 30); atkIv <= Math.min(15, sum); atkIv++) {
                            int rest = sum - atkIv;
                            for (int defIv = Math.max(0, rest - 15); defIv <= Math.min(15, rest); defIv++) {
                                // IVs mirrored from 15
                                if (zoomedCp == CpCalculator.INSTANCE.calculateCpFromLevel(attack, 15 - atkIv, defense, 15 - defIv, stamina, 15 - (rest - defIv), cpMsquared)) {
                                    minMaxSum[1] = highSum;
                                    foundMax = true;
                                    break highSearch;
                                }
                            }
                        }
                    }
                }
            }

            maxNumerator = Math.max(numerator, maxNumerator);
            // minMaxSum starts inverted as {45, 0} and stays that way when nothing matched, so
            // such a level is dropped. IVs are stored as fractions of 45; for example, sums 30 and
            // 36 give 0.667 and 0.8.
            if (minMaxSum[0] <= minMaxSum[1]) {
                result.add(new LevelIvCandidate(realMonster, level, monsterRate, minMaxSum[0]/45.0, minMaxSum[1]/45.0, numerator));
            }
        }

        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(tag, "Catch scan results for Monster " + realMonster.getFullName() + ", " + zoomedCp + " CP:");
        }
        for (LevelIvCandidate res:result) {
            // set the relative weight for the catch chances calculation
            // this is based on the number of existing IV combinations for the CP scan value
            res.setWeight(maxNumerator > 0 ? (float) (res.getCatchCount()) / maxNumerator : 1);
            if (AppLog.INSTANCE.shouldLog()) {
                AppLog.INSTANCE.logVerbose(tag, "Level " + NumberFormatter.INSTANCE.roundTo(res.getLevel(), 1) + " " + NumberFormatter.INSTANCE.roundTo(100* res.getMinIv(), 1) + "% - " + NumberFormatter.INSTANCE.roundTo(100* res.getMaxIv(), 1) + "% IV");
            }
        }
        AppLog.INSTANCE.logTiming(tag, "calculateLevelIVListFromCatchScreen", startTime);

        return result;
    }

    public double getMonsterBaseValue(@NotNull MonsterStats monster) {
        return monster.getCameraDistance();
    }

    /**
     * Returns the adjusted rate for the given monster.
     *
     * @param monster Monster
     * @param quariTixInfo QuariTixInfo object
     * @return Adjusted rate (if applicable)
     */
    public double getQuariTixAdjustedRate(@NotNull MonsterShadow monster, @Nullable QuariTixInfo quariTixInfo){
        // Null info or a monster that is not boosted keeps the monster's own ratio; a boost can
        // only raise the rate, never lower it.
        double rate = monster.getRatio();
        if (quariTixInfo != null && quariTixInfo.isBoostedFor(monster.getMonster())) {
            rate = Math.max(rate, quariTixInfo.getBoostMultiplier());
        }
        return rate;
    }

    /**
     * Calculates the monster's MAX CP value, using the monster's base values.
     *
     * @param monster Monster to use for the calculation
     * @param maxLevel Max level - with or without extra levels
     * @param gameStats GameStats object that knows about extra levels etc
     * @return Max CP value using the monster's base values
     */
    public int calculateMaxCp(@NotNull MonsterStats monster, boolean maxLevel, @NotNull GameStats gameStats) {
        // CP of the default IV combination at the level cap from getMaxLevel.
        return CpCalculator.INSTANCE.calculateCpForCombination(monster, IvCombination.Companion.full(), getMaxLevel(maxLevel, gameStats));
    }

    /**
     * Returns the maximum level.
     *
     * @param maxLevel Use maximum level with or without extra levels
     * @param gameStats GameStats object
     * @return Maximum level
     */
    public double getMaxLevel(boolean maxLevel, @NotNull GameStats gameStats) {
        // Gives 30, plus the extra levels when maxLevel is true; for example, 10 extra levels give
        // 40.
        int cap = 0;
        if (maxLevel) {
            cap = gameStats.getAttackerCount();
        }
        cap += 30;
        return cap;
    }

    /**
     * Returns whether the given form is allowed for the given shadow stage: purified forms never are,
     * shadow forms only for shadow stages other than 1.
     *
     * @return True if the form is allowed
     */
    public boolean isShadowFormAllowed(@NotNull MonsterShadow form, int shadowStage) {
        int flag = form.getShadowFormFlag();
        return !ShadowFormFlag.isPurified(flag) && (!ShadowFormFlag.isShadow(flag) || shadowStage != 1);
    }

    /**
     * Calculates the possible levels, based on the monster's base stats and a zoomed CP value.
     *
     * @param shadowStage Shadow stage
     * @param extraLevels Max. allowed extra levels
     * @param baseStats Base stats
     * @param zoomedCp Zoomed CP value
     * @param buddyId Buddy ID
     * @param possibleLevelsOut All possible monster levels, based on the other arguments
     * @param gameStats GameStats object
     * @return Level bonus, used as the lowest IV value
     */
    public int calculatePossibleLevels(int shadowStage, int extraLevels, @NotNull IvSpread baseStats, int zoomedCp, int buddyId, @NotNull List<Integer> possibleLevelsOut, @NotNull GameStats gameStats) {
        // buddyId 1 sets an IV floor of 4; stage 2 may raise it to the half-step bonus.
        int maxLevel = -1;
        int levelBonus = 0;
        if (buddyId == 1) {
            levelBonus = 4;
        }

        // Only stage 1 sets maxLevel and so scans levels. Stages 2 to 4 add the fixed levels 20
        // and/or 8, and any other stage adds nothing.
        switch (shadowStage) {
            case 1:
                maxLevel = Math.min(extraLevels, 30);
                break;
            case 2:
                levelBonus = Math.max(levelBonus, gameStats.getHalfStepBonus());
                addLevelPair(possibleLevelsOut,20, buddyId, gameStats.getDefenderCount());
                break;
            case 3:
                addLevelPair(possibleLevelsOut,8, buddyId, gameStats.getDefenderCount());
                break;
            case 4:
                addLevelPair(possibleLevelsOut,20, buddyId, gameStats.getDefenderCount());
                addLevelPair(possibleLevelsOut,8, buddyId, gameStats.getDefenderCount());
                break;
        }

        if (maxLevel > 0) {
            // Extra levels widen the scan unless buddyId is 2.
            int maxLevelForScan = maxLevel + (buddyId == 2 ? 0 : gameStats.getAttackerCount());
            for (int i = 1; i <= maxLevelForScan; i++) {
                // Levels whose CP with the default combination stays below the target are skipped.
                // The first level whose CP with the floor IVs is above the target ends the scan,
                // which assumes CP grows with level.
                int cpMin = CpCalculator.INSTANCE.calculateCpForBase(baseStats, IvCombination.Companion.full(), i);
                if (cpMin < zoomedCp) {
                    // too low
                    continue;
                }
                // levels above the max level use at least 4 for every IV
                int shadowStatBonus = i > maxLevel ? 4 : levelBonus;
                int cpMax = CpCalculator.INSTANCE.calculateCpForBase(baseStats, new IvCombination(shadowStatBonus, shadowStatBonus, shadowStatBonus), i);

                if (cpMax > zoomedCp) {
                    break;
                }
                // Levels are appended to the caller's list, which is never cleared here.
                possibleLevelsOut.add(i);
            }
        }
        // The returned floor leaves out the 4 used above maxLevel; calculateLevelIvList applies
        // that per level itself.
        return levelBonus;
    }
}
