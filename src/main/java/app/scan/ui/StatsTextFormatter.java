/*
 * Turns computed monster data into display text, mostly StyledText spans coloured by where a value
 * falls inside a band, joined with thin spaces, slashes and dashes. Most numeric output runs
 * through formatValueRange or formatBoundedValue. These choose between a single value, a "≥" lower
 * bound and a min–max range, and pick colours through ColorUtil. formatScaledRange and
 * formatPvpStats add sizing and rank-specific bands on top of them. formatPvpSummary builds a PvP
 * line from up to four segments selected by DisplayPrefs.PvpStatsPrefs, then adds a level and a
 * league glyph. The class holds no state beyond its singleton, so calls are independent of one
 * another.
 */
package app.scan.ui;

import app.bitmap.pixels.ColorUtil;
import app.config.AppSettings;
import app.gamedata.IvSpread;
import app.gamedata.LevelStats;
import app.lib.prefs.SizeTriple;
import app.ui.StyledText;
import app.util.DoubleInterval;
import app.util.IntInterval;
import app.util.NumberFormatter;
import app.util.StringsKt;
import battle.PvpResult;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.calc.IvCpAnalyzer;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.calc.PvpStatCalculator;
import com.evnorix.calcy.calc.PvpStats;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Type;
import com.evnorix.calcy.helper.LabelFormatter;
import java.util.List;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class StatsTextFormatter {

    /**
     * Sole instance; the private constructor keeps others from being made.
     */
    public static final StatsTextFormatter instance = new StatsTextFormatter();

    private StatsTextFormatter() {
    }

    /**
     * Maps each of the four leagues to one glyph, with a separate glyph for the boosted variant.
     * Any League2 constant not listed reaches the default branch and throws.
     */
    public final char leagueIconChar(League2 league, boolean boosted) {
        Intrinsics.checkNotNullParameter(league, "league");
        switch (league) {
            case LITTLE:
                return boosted ? '\u03fb' : '\u03b6';
            case GREAT:
                return boosted ? '\u03fd' : '\u03a6';
            case ULTRA:
                return boosted ? '\u03f9' : '\u03a8';
            case MASTER:
                return boosted ? '\u03fa' : '\u03c8';
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Writes the three IVs as integers. Each is coloured by the matching slot of ivColors: first
     * for attack, second for defense, third for stamina.
     */
    public final StyledText formatIvValues(IvSpread stats, SizeTriple ivColors) {
        Intrinsics.checkNotNullParameter(stats, "stats");
        Intrinsics.checkNotNullParameter(ivColors, "ivColors");
        StyledText st = new StyledText();
        return appendIvTriple(st, String.valueOf(stats.getAttack()),
                String.valueOf(stats.getDefense()),
                String.valueOf(stats.getStamina()), ivColors);
    }

    /**
     * Appends to the caller's StyledText and returns it, so a caller can write a prefix such as
     * "≈" first. The thin-space slash separators stay uncoloured.
     */
    private StyledText appendIvTriple(StyledText st, String attack, String defense, String stamina, SizeTriple ivColors) {
        st.appendColored(attack, ivColors.getFirst());
        st.append("\u2009/\u2009");
        st.appendColored(defense, ivColors.getSecond());
        st.append("\u2009/\u2009");
        return st.appendColored(stamina, ivColors.getThird());
    }

    private String formatStatRange(MonsterStats monster, MonsterStats baseMonster, int level, IntInterval range) {
        String s;
        // A spread under 4 collapses to its minimum unless the calculator reports a standard CP
        // range; 1500..1503 prints "1500". Otherwise it prints the truncated midpoint plus the
        // half spread rounded up: 1500..1505 gives int(1502.5)=1502 and int(2.5+0.5)=3, so
        // "1502±3".
        if (range.getMax() - range.getMin() < 4 && !PvpStatCalculator.instance.isInStandardCpRange(range)) {
            s = String.valueOf(range.getMin());
        } else {
            // midpoint with half the spread, rounded up
            s = ((int) ((range.getMax() + range.getMin()) / 2.0d)) + "±" + ((int) (((range.getMax() - range.getMin()) / 2.0d) + 0.5d));
        }
        String baseFormName = baseMonster.getBaseForm().getName();
        // An empty base-form name drops the label. The result always ends in a newline.
        return baseFormName.length() == 0 ? s + "\n" : baseFormName + ": " + s + "\n";
    }

    /**
     * Colours each end on a 0.4–1.0 band using ivFactor of that rank, with no decimals and no
     * percent sign. When the two factors differ and the rank number is at or above threshold, it
     * shows as "≥rank".
     */
    private StyledText formatPvpStats(PvpStats pvpStats, Double threshold) {
        return formatScaledRange(pvpStats.getRankNumber(),
                PvpStatCalculator.instance.ivFactor(pvpStats.getRankNumber()),
                pvpStats.getRankTotal(),
                PvpStatCalculator.instance.ivFactor(pvpStats.getRankTotal()),
                0.4d, 1.0d, 0, false, threshold);
    }

    /**
     * Renders the evolution's CP range at the target level, labelled with the evolution's
     * base-form name.
     */
    public final String formatEvoCp(ScanOutputCalculator.EvolutionEntry evoCPStats) {
        Intrinsics.checkNotNullParameter(evoCPStats, "evoCPStats");
        return formatStatRange(evoCPStats.getItemMonster(), evoCPStats.getEvo(), evoCPStats.getEvoCount(), evoCPStats.getEvoCpAtTargetLevel());
    }

    /**
     * Produces the same text as formatValueRange. When both colour factors are equal, which that
     * method renders as a single value, the text is enlarged to 1.1 times; otherwise it stays at
     * normal size.
     */
    public final StyledText formatScaledRange(double lowValue, double lowColorFactor, double highValue, double highColorFactor,
            double minFactor, double maxFactor, int decimals, boolean percent, Double threshold) {
        int textColorNormal;
        StyledText result = formatValueRange(lowValue, lowColorFactor, highValue, highColorFactor, minFactor, maxFactor, decimals, percent, threshold);
        StyledText scaled = new StyledText();
        if (lowColorFactor == highColorFactor) {
            textColorNormal = 1;
        } else {
            textColorNormal = 0;
        }
        scaled.appendRelativeSize(result, textColorNormal != 0 ? 1.1f : 1.0f);
        return scaled;
    }

    /**
     * Attack and defense get one decimal and HP is shown whole. The optional "≈" comes before the
     * triple and is uncoloured.
     */
    public final StyledText formatStatsLine(LevelStats stats, SizeTriple ivColors, boolean addApproximationSymbol) {
        Intrinsics.checkNotNullParameter(stats, "stats");
        Intrinsics.checkNotNullParameter(ivColors, "ivColors");
        StyledText st = new StyledText();
        String a = StringsKt.formatDouble(stats.getAttack(), 1);
        String d = StringsKt.formatDouble(stats.getDefense(), 1);
        String s = String.valueOf(stats.getHp());
        if (addApproximationSymbol) {
            st.append("≈");
        }
        return appendIvTriple(st, a, d, s, ivColors);
    }

    public final StyledText formatPvpSummary(PvpStats pvpStats, String managerPrefix, DisplayPrefs.PvpStatsPrefs prefs, SizeTriple ivColors, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(pvpStats, "pvpStats");
        Intrinsics.checkNotNullParameter(prefs, "prefs");
        Intrinsics.checkNotNullParameter(ivColors, "ivColors");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        League2 liga = pvpStats.getLeague();
        IntInterval rank = pvpStats.getRank();
        PvpStatCalculator.RatedStatProduct perfRank = pvpStats.getPerfRange();
        boolean level50Max = pvpStats.canUseIn(gameStats);
        char league = level50Max ? '\u0398' : leagueIconChar(pvpStats.getLeague(), pvpStats.isBoosted());
        boolean showDefense = prefs.getShowDefense();
        boolean showPercent = prefs.getShowStamina();
        boolean showRank = prefs.getShowCp();
        boolean showDuelRank = prefs.getShowDuel();
        boolean showAttack = prefs.getShowAttack();
        // Records whether any segment has been written, so a "|" separator appears only between
        // segments.
        boolean startSub = false;
        StyledText text = new StyledText();
        // All three modes depend on countEnabled. With three or more flags on, ranges shrink to
        // one bound. With all four on, percents lose their decimal when the rank is a range or its
        // minimum exceeds 999, and "≈" markers are left out when the rank is a range.
        boolean singleBound = prefs.countEnabled() >= 3;
        boolean shortRanks = prefs.countEnabled() >= 4 && (rank.getMin() > 999 || rank.getMin() != rank.getMax());
        boolean useApproximations = prefs.countEnabled() >= 4 && rank.getMin() != rank.getMax();
        if (managerPrefix != null) {
            text.append(managerPrefix);
            text.append(":\u2009");
        }
        // getShowAttack controls the CP segment. It shows the integer midpoint of min and max CP,
        // with "≈" when the two differ.
        if (showAttack) {
            StringBuilder sb = new StringBuilder();
            int minCp = pvpStats.getCpMin();
            int maxCp = pvpStats.getCp();
            if (minCp != maxCp && !useApproximations) {
                sb.append("≈");
            }
            sb.append((minCp + maxCp) / 2);
            int cpColor;
            if (liga == League2.MASTER) {
                // master league has no cap, compare against a perfect monster at max level
                int perfectCp = CpCalculator.INSTANCE.calculateCpForMonster(gameStats.getMaxCpMonEvolution(), 15, 15, 15, gameStats.getMaxLevel());
                cpColor = ColorUtil.INSTANCE.percentToColorRange(maxCp * 1.0d / perfectCp, 0.7d, 1.0d, false);
            } else {
                // Capped leagues are coloured by closeness to the cap on a narrow 0.975–1.0 band;
                // 1480 of a 1500 cap gives 0.987, mid-band.
                cpColor = ColorUtil.INSTANCE.percentToColorRange(maxCp * 1.0d / liga.getCpCap(), 0.975d, 1.0d, false);
            }
            startSub = true;
            text.appendColored(sb.toString(), cpColor);
        }
        // getShowDefense controls the "⊗" stat-product segment. It shows the integer midpoint of
        // the min and max product scores, coloured by their average ratio.
        if (showDefense) {
            if (startSub) {
                text.append("\u2009|\u2009");
            }
            StringBuilder sb = new StringBuilder();
            sb.append("⊗");
            int minRank = perfRank.getMinProductScore();
            int maxRank = perfRank.getMaxProductScore();
            if (minRank != maxRank && !useApproximations) {
                sb.append("≈");
            }
            sb.append((minRank + maxRank) / 2);
            startSub = true;
            text.appendColored(sb.toString(), AppSettings.INSTANCE.getRatioColor(perfRank.getAverageRatio()));
        }
        // getShowStamina controls the percent segment. Identical rounded bounds print once. In
        // single-bound mode only the upper bound prints, preceded by "≤" unless approximations are
        // on. Otherwise both bounds print, joined by word joiners so the range does not wrap.
        if (showPercent) {
            if (startSub) {
                text.append("\u2009|\u2009");
            }
            StringBuilder sb = new StringBuilder();
            int showDigits = shortRanks ? 0 : 1;
            String min = formatRoundedValue(NumberFormatter.INSTANCE.roundValue(perfRank.getMinRatio() * 100, showDigits), showDigits);
            String roundedValue = formatRoundedValue(NumberFormatter.INSTANCE.roundValue(100 * perfRank.getMaxRatio(), showDigits), showDigits);
            if (Intrinsics.areEqual(min, roundedValue)) {
                sb.append(min);
            } else if (singleBound) {
                if (!useApproximations) {
                    sb.append("≤");
                }
                sb.append(roundedValue);
            } else {
                sb.append(min);
                sb.append("\u2060–\u2060");
                sb.append(roundedValue);
            }
            sb.append("%");
            // The colour leans toward the upper bound: 0.95 and 0.98 give (0.95+1.96)/3 = 0.97.
            double avgRatio = (perfRank.getMinRatio() + (perfRank.getMaxRatio() * 2)) / 3;
            startSub = true;
            text.appendColored(sb.toString(), AppSettings.INSTANCE.getPercentColor(avgRatio));
        }
        // getShowCp controls the "#" rank segment. It shows the exact rank, "≥min" in single-bound
        // mode, or min–max.
        if (showRank) {
            if (startSub) {
                text.append("\u2009|\u2009");
            }
            StringBuilder sb = new StringBuilder();
            sb.append("#");
            int minRank = rank.getMin();
            int maxRank = rank.getMax();
            if (minRank == maxRank) {
                sb.append(minRank);
            } else if (singleBound) {
                sb.append("≥");
                sb.append(minRank);
            } else {
                sb.append(minRank);
                sb.append("\u2060–\u2060");
                sb.append(maxRank);
            }
            startSub = true;
            // The colour input is an integer weighted toward the better rank: min 10 and max 30
            // give (30+30)/4 = 15.
            text.appendColored(sb.toString(), AppSettings.INSTANCE.getRankColor((minRank * 3 + maxRank) / 4));
        }
        // The level and league part is always written, even when no segment was enabled.
        text.append("\u2009");
        StringBuilder sb = new StringBuilder();
        sb.append("@");
        double minValue = perfRank.getMinLevel();
        double maxValue = perfRank.getMaxLevel();
        if (minValue != maxValue && !useApproximations) {
            sb.append("≈");
        }
        // StringBuilder.append(double) prints only the maximum level in Java's double form, so 40
        // shows as "40.0" and 40.5 as "40.5".
        text.append(sb.append(maxValue));
        text.append("\u2009");
        text.append(league);
        StyledText result = text;
        // The IV-range line appears only when getShowDuel is on and the stats report isMaxed. If a
        // segment was written, it goes on its own line after the summary; otherwise it is placed
        // in front of the summary.
        if (showDuelRank && pvpStats.isMaxed()) {
            StyledText duelRank = formatStatsLine(pvpStats.getIvRange(), ivColors, false);
            if (startSub) {
                result.append("\n").append(duelRank).append("\n");
            } else {
                result = duelRank.append(result);
            }
        }
        return result;
    }

    /**
     * Shows a single value coloured by colorFactor within minFactor..maxFactor. decimals 0 gives a
     * whole number; any other count gives one decimal.
     */
    public final StyledText formatBoundedValue(double value, double colorFactor, double minFactor, double maxFactor, int decimals, boolean percent) {
        StyledText text = new StyledText();
        String valueString = percent ? "%" : "";
        int textColorNormal = ColorUtil.INSTANCE.percentToColorRange(colorFactor, minFactor, maxFactor, false);
        if (decimals == 0) {
            text.appendColored(StringsKt.formatDouble(value, 0) + valueString, textColorNormal);
        } else {
            text.appendColored(StringsKt.formatDouble(value, 1) + valueString, textColorNormal);
        }
        return text;
    }

    public final StyledText formatValueRange(double minValue, double minFactor, double maxValue, double maxFactor, double colorMinFactor, double colorMaxFactor, int decimals, boolean percent, Double threshold) {
        StyledText text = new StyledText();
        // A negative factor marks an unknown value and yields "?" coloured at the zero end.
        if ((maxFactor < 0.0d) || (minFactor < 0.0d)) {
            text.appendColored("?", ColorUtil.INSTANCE.percentToColor(0.0d, false));
            return text;
        }
        // Equal factors are treated as a single value, so maxValue is not shown.
        boolean rank1 = minFactor == maxFactor;
        String valueString = percent ? "%" : "";
        // decimals 0 prints whole numbers; any other count prints one decimal. The percent sign
        // follows only the last number. With threshold 99, 12..40 prints "12–40" and 120..150
        // prints "≥120".
        if (decimals == 0) {
            if (rank1) {
                text.appendColored(StringsKt.formatDouble(minValue, 0) + valueString, ColorUtil.INSTANCE.percentToColorRange(minFactor, colorMinFactor, colorMaxFactor, false));
            } else if (threshold != null && minValue >= threshold.doubleValue()) {
                text.append("≥");
                text.appendColored(StringsKt.formatDouble(minValue, 0) + valueString, ColorUtil.INSTANCE.percentToColorRange(minFactor, colorMinFactor, colorMaxFactor, false));
            } else {
                // Each end of the range is coloured by its own factor.
                text.appendColored(StringsKt.formatDouble(minValue, 0), ColorUtil.INSTANCE.percentToColorRange(minFactor, colorMinFactor, colorMaxFactor, false)).append("–").appendColored(StringsKt.formatDouble(maxValue, 0) + valueString, ColorUtil.INSTANCE.percentToColorRange(maxFactor, colorMinFactor, colorMaxFactor, false));
            }
        } else if (rank1) {
            text.appendColored(StringsKt.formatDouble(minValue, 1) + valueString, ColorUtil.INSTANCE.percentToColorRange(minFactor, colorMinFactor, colorMaxFactor, false));
        } else if (threshold != null && minValue >= threshold.doubleValue()) {
            text.append("≥");
            text.appendColored(StringsKt.formatDouble(minValue, 1) + valueString, ColorUtil.INSTANCE.percentToColorRange(minFactor, colorMinFactor, colorMaxFactor, false));
        } else {
            text.appendColored(StringsKt.formatDouble(minValue, 1), ColorUtil.INSTANCE.percentToColorRange(minFactor, colorMinFactor, colorMaxFactor, false)).append("–").appendColored(StringsKt.formatDouble(maxValue, 1) + valueString, ColorUtil.INSTANCE.percentToColorRange(maxFactor, colorMinFactor, colorMaxFactor, false));
        }
        return text;
    }

    public final StyledText formatCompareItems(HistoryItem item, String stringCp, IvCpAnalyzer.IvCpResult compareItems) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(stringCp, "stringCp");
        Intrinsics.checkNotNullParameter(compareItems, "compareItems");
        StyledText sb = new StyledText();
        // A getMaxIv above -1 means a result exists. IV percent is coloured on a band from
        // maxIv−0.15 to maxIv+0.1, clamped to 0..1; maxIv 0.9 gives 0.75..1.0.
        if (compareItems.getMaxIv() > -1.0d) {
            sb.appendColored(compareItems.formatMaxIv(stringCp), ColorUtil.INSTANCE.percentToColorRange(item.getIvPercent(), Math.max(0.0d, compareItems.getMaxIv() - 0.15d), Math.min(1.0d, compareItems.getMaxIv() + 0.1d), false));
        }
        // The second line appears only when maxCp differs from cpOfMaxIv. The item's CP is
        // coloured on 85%–110% of maxCp, for example 1700..2200 for a maxCp of 2000.
        if (compareItems.getIvOfMaxCp() > -1.0d && compareItems.getMaxCp() != compareItems.getCpOfMaxIv()) {
            sb.append("\n").appendColored(compareItems.formatIvOfMaxCp(stringCp), ColorUtil.INSTANCE.percentToColorRange((double) item.getCp(), ((double) compareItems.getMaxCp()) * 0.85d, ((double) compareItems.getMaxCp()) * 1.1d, false));
        }
        // Returns null, not empty text, when neither line applies.
        return sb.length() == 0 ? null : sb;
    }

    public final StyledText formatPvpOrError(PvpResult pvpStatsOrErrorCode, MonsterStats monster) {
        Intrinsics.checkNotNullParameter(pvpStatsOrErrorCode, "pvpStatsOrErrorCode");
        Intrinsics.checkNotNullParameter(monster, "monster");
        PvpStats pvp = pvpStatsOrErrorCode.getPvpStats();
        if (pvp == null) {
            return new StyledText("---");
        }
        double linearFactor = pvp.getMaxLevel();
        double ivTargetFactor = pvp.getPerfScore();
        // A negative getMaxLevel also yields "---", the same as missing PvP stats.
        if (linearFactor < 0.0d) {
            return new StyledText("---");
        }
        // Both factors are shown as percents with one decimal and coloured on a 0.94–1.0 band from
        // the raw factors; 0.97 shows as 97 and colours at 0.97. LabelFormatter's prefix for the
        // scanned and PvP monsters follows.
        StyledText formatScaledRange = formatScaledRange(linearFactor * 100.0d, linearFactor, ivTargetFactor * 100.0d, ivTargetFactor, 0.94d, 1.0d, 1, true, null);
        formatScaledRange.append(LabelFormatter.INSTANCE.getPrefix(monster, pvp.getMonster()));
        return formatScaledRange;
    }

    public final StyledText formatIvRange(MonsterStats monster, int evoCp, int targetCp, double minPerfToDisplay, int level) {
        int color;
        StyledText result;
        Intrinsics.checkNotNullParameter(monster, "monster");
        // When isPerformanceInRange returns true, it fills these two slots with the low and high
        // fractions.
        double[] outRange = new double[2];
        String text = "";
        // If the check fails, the value text stays empty, so only the "IV: " label shows, coloured
        // at the zero end.
        if (!CpCalculator.INSTANCE.isPerformanceInRange(monster, evoCp, targetCp, minPerfToDisplay, outRange, level)) {
            color = ColorUtil.INSTANCE.percentToColorRange(0.0d, 0.0d, 1.0d, false);
        } else if (outRange[0] == outRange[1]) {
            color = ColorUtil.INSTANCE.percentToColorRange(outRange[0], 0.0d, 1.0d, false);
            text = StringsKt.formatDouble(100 * outRange[0], 1) + "%";
        } else {
            color = ColorUtil.INSTANCE.percentToColorRange((outRange[0] + outRange[1]) / 2.0d, 0.0d, 1.0d, false);
            // The range form uses whole percents and is coloured at the midpoint; 0.8 and 0.9
            // colour at 0.85.
            text = formatPercent(outRange[0]) + "% \u2013 " + formatPercent(outRange[1]) + "%";
        }
        result = new StyledText().appendColored("IV: ", AppSettings.INSTANCE.getIvLabelColor()).append(" ");
        StyledText valueText = new StyledText(text);
        // apply color and size to the whole text using the default span bounds
        StyledText.setColor$default(valueText, color, 0, 0, 6, null);
        // Only the value is enlarged, to 1.5 times; the label keeps its normal size.
        StyledText.setRelativeSize$default(valueText, 1.5f, 0, 0, 6, null);
        result.append(valueText);
        return result;
    }

    public final StyledText formatPvpPair(PvpStats old, PvpStats newStats, MonsterStats monster) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        // The new stats win only when they exist and either no old stats exist or the new rank
        // number is strictly lower. A tie keeps the old stats.
        boolean useNew = newStats != null && (old == null || newStats.getRankNumber() < old.getRankNumber());
        if (newStats == null || !useNew) {
            // Old stats alone use threshold 999. With neither old nor new stats, the result is
            // "---".
            return old == null ? new StyledText("---") : formatPvpStats(old, 999.0d).append(LabelFormatter.INSTANCE.getPrefix(monster, old.getMonster()));
        }
        // In pair mode both ranks use threshold 99. Missing old stats show "-", with the new rank
        // in parentheses after it.
        StyledText oldText = old != null ? formatPvpStats(old, 99.0d) : new StyledText("-");
        StyledText newText = formatPvpStats(newStats, 99.0d);
        oldText.append("\u2009(").append(newText).append(")");
        LabelFormatter labelFormatter = LabelFormatter.INSTANCE;
        MonsterStats labelMonster;
        // The label uses the old stats' monster when there is one, otherwise the new stats'
        // monster.
        if (old == null || (labelMonster = old.getMonster()) == null) {
            labelMonster = newStats.getMonster();
        }
        oldText.append(labelFormatter.getPrefix(monster, labelMonster));
        return oldText;
    }

    public final StyledText formatCpRange(DoubleInterval cpRange, DoubleInterval altCpRange, boolean addIcon) {
        StyledText text = new StyledText();
        if (addIcon) {
            text.append('\u03f8').append(" ");
        }
        if (cpRange == null) {
            text.append("?");
        } else if (altCpRange == null) {
            double minCp = cpRange.getMin();
            double maxCp = cpRange.getMax();
            // Colour factors are CP divided by 1000 on a 0.4–1.0 band, so 700 colours at 0.7.
            // Equal min and max print a single value.
            text.append(formatValueRange(minCp, minCp / 1000, maxCp, maxCp / 1000, 0.4d, 1.0d, 0, false, null));
        } else {
            // With an alternate range, only the two midpoints show, after "~". The alternate one
            // is coloured on a lower 0.3–0.8 band.
            double midCp = cpRange.midpoint();
            double altMidCp = altCpRange.midpoint();
            text.append("~");
            text.append(formatBoundedValue(midCp, midCp / 1000, 0.4d, 1.0d, 0, false));
            text.append("\u200a/\u200a");
            text.append(formatBoundedValue(altMidCp, altMidCp / 1000, 0.3d, 0.8d, 0, false));
        }
        return text;
    }

    public final StyledText formatTypes(MonsterStats monster, RenamingFormatter sf, boolean addSymbol, List cachedTypeNames) {
        Intrinsics.checkNotNullParameter(monster, "monster");
        Intrinsics.checkNotNullParameter(cachedTypeNames, "cachedTypeNames");
        StyledText colored;
        // Names are localised through cachedTypeNames. A type symbol is added after a no-break
        // space only when sf is non-null and addSymbol is set.
        if (monster.hasNoSecondaryType()) {
            Type type = monster.getPrimaryType();
            String typeName = type.getLocalizedName(cachedTypeNames);
            if (sf != null && addSymbol) {
                typeName = typeName + "\u00a0" + sf.getTypeSymbol(type);
            }
            colored = new StyledText().appendColored(typeName, type.getColor(0));
        } else {
            Type primaryType = monster.getPrimaryType();
            Type secondaryType = monster.getSecondaryType();
            String primaryName = primaryType.getLocalizedName(cachedTypeNames);
            String secondaryName = secondaryType.getLocalizedName(cachedTypeNames);
            if (sf != null && addSymbol) {
                primaryName = primaryName + "\u00a0" + sf.getTypeSymbol(primaryType);
                secondaryName = secondaryName + "\u00a0" + sf.getTypeSymbol(secondaryType);
            }
            // Each type name is coloured by its own getColor(0), with a thin-space slash between
            // them.
            colored = new StyledText().appendColored(primaryName, primaryType.getColor(0)).append("\u2009/\u2009").appendColored(secondaryName, secondaryType.getColor(0));
        }
        return colored;
    }

    /**
     * Plain-text counterpart of formatCompareItems with the same conditions. When maxIv is absent,
     * the first line is "---" instead of the result being null.
     */
    public final String summarizeCompare(String stringCp, IvCpAnalyzer.IvCpResult compareItems) {
        String summary;
        Intrinsics.checkNotNullParameter(stringCp, "stringCp");
        Intrinsics.checkNotNullParameter(compareItems, "compareItems");
        String firstLine = "---";
        if (compareItems.getMaxIv() > -1.0d) {
            firstLine = compareItems.formatMaxIv(stringCp);
        }
        if (compareItems.getIvOfMaxCp() > -1.0d && compareItems.getMaxCp() != compareItems.getCpOfMaxIv()) {
            String rest = compareItems.formatIvOfMaxCp(stringCp);
            summary = firstLine + "\n" + rest;
        } else {
            summary = firstLine;
        }
        return summary;
    }

    private String formatRoundedValue(double value, int decimals) {
        // Exactly 100 prints as "100" whatever decimals asks for, so a perfect ratio shows as
        // "100%".
        if (value == 100.0d) {
            return "100";
        }
        return StringsKt.formatDouble(value, decimals);
    }

    /**
     * Converts a fraction to a whole-number percent; 0.85 gives 85.
     */
    private String formatPercent(double d) {
        return StringsKt.formatDouble(d * 100.0d, 0);
    }

}
