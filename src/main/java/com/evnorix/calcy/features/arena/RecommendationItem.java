/*
 * Converts a recommender FighterItem into display-ready strings, styled texts and colors.
 * RecommendationItem holds the fighter plus two values filled in later: ItemVisuals through
 * updateVisuals and VisualBreakpointData through setBreakpointData. createDisplayValues combines
 * them with the adapter's flags into an ItemDisplayValues. updateVisuals must run first, because
 * createDisplayValues throws without visuals. Missing breakpoint data only makes the level and
 * gain columns fall back to the move names and the hits-to-kill or charge text. ItemVisuals
 * derives damage as DPS times time-to-kill and hits-to-kill as damage divided by defender HP; the
 * companion formats these numbers.
 */
package com.evnorix.calcy.features.arena;

import android.graphics.Color;

import app.bitmap.pixels.ColorUtil;
import app.config.AppSettings;
import app.server.ExceptionReporter;
import app.ui.StyledText;
import app.util.AppLog;
import app.util.StringsKt;

import battle.HistoryRecommender;

import com.evnorix.calcy.calc.DefenderState;
import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.calc.MatchupStats;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Move;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;

public final class RecommendationItem {
    private final HistoryRecommender.FighterItem fighterItem;
    /**
     * Stays null until updateVisuals runs. Rows and the adapter read it through getVisuals.
     */
    private ItemVisuals visuals;
    /**
     * Stays null until setBreakpointData runs; createDisplayValues tolerates this.
     */
    private VisualBreakpointData breakpointData;

    public static final RecommendationFormatter Companion = new RecommendationFormatter(null);

    private static final String TAG;


    public RecommendationItem(HistoryRecommender.FighterItem fighterItem) {
        Intrinsics.checkNotNullParameter(fighterItem, "fighterItem");
        this.fighterItem = fighterItem;
    }

    public final HistoryRecommender.FighterItem getFighterItem() {
        return this.fighterItem;
    }

    public final ItemVisuals getVisuals() {
        return this.visuals;
    }

    /**
     * Replaces any earlier visuals with a fresh computation. With hidden true, the numeric texts
     * become "?".
     */
    public final void updateVisuals(int attackBonus, boolean hidden, GameStats gameStats, ExceptionReporter exceptionReporter) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");

        this.visuals = new ItemVisuals(this.fighterItem, attackBonus, hidden, gameStats, exceptionReporter);
    }

    public final void setBreakpointData(VisualBreakpointData visualBreakPointData) {
        Intrinsics.checkNotNullParameter(visualBreakPointData, "visualBreakPointData");
        this.breakpointData = visualBreakPointData;
    }

    /**
     * The breakpoint mode stays null when showBreakpoint is false, when no breakpoint data is set,
     * or when neither toggle is on. In each of those cases ItemDisplayValues uses its fallback
     * texts.
     */
    public final ItemDisplayValues createDisplayValues(boolean showBreakpoint, boolean fastEnabled, boolean chargeEnabled, boolean compareEnabled) {
        ItemVisuals itemVisuals = this.visuals;
        if (itemVisuals == null) {
            throw new IllegalStateException("Visual item data not ready, yet".toString());
        }
        VisualBreakpointData.BreakpointMode breakpointMode = null;
        VisualBreakpointData visualBreakpointData = null;
        if (showBreakpoint) {
            visualBreakpointData = this.breakpointData;
            // Only a verbose log is written here; the null data then makes ItemDisplayValues use
            // its fallback branch.
            if (visualBreakpointData == null) {
                AppLog.INSTANCE.logVerbose(TAG, "Visual breakpoint data not ready, yet");
            } else {
                breakpointMode = visualBreakpointData.selectMode(fastEnabled, chargeEnabled);
            }
        }
        return new ItemDisplayValues(itemVisuals, visualBreakpointData, breakpointMode, compareEnabled);
    }

    public static final class RecommendationFormatter {
        private RecommendationFormatter() {
        }

        public RecommendationFormatter(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String formatDouble(double value) {
            // Formats with one decimal place, as used for DPS.
            return StringsKt.formatDouble(value, 1);
        }

        /**
         * roundToInt throws IllegalArgumentException for NaN, so a NaN value is logged and shown
         * as "999" instead of crashing the row.
         */
        public final String formatDamage(double value) {
            try {
                return String.valueOf(MathKt.roundToInt(value));
            } catch (IllegalArgumentException e) {
                AppLog.INSTANCE.logDebug("RecItem", e.toString());
                return "999";
            }
        }

        public final EvolutionType getEvolutionType(HistoryItem item) {
            Intrinsics.checkNotNullParameter(item, "item");
            // The evolvable-ancestor check comes first, so an item that also reports temp-evo
            // ready is still TEMP_EVO.
            return item.hasEvolvableAncestor() ? EvolutionType.TEMP_EVO : item.isTempEvoReady() ? EvolutionType.REVERT_TEMP_EVO : EvolutionType.NONE;
        }
    }


    public enum EvolutionType {
        NONE,
        TEMP_EVO,
        REVERT_TEMP_EVO
    }

    /**
     * Holds pre-formatted level and gain texts and a color for both the fast and the charge
     * breakpoint. mode breaks the tie when both toggles are on.
     */
    public static final class VisualBreakpointData {
        private final String fastLevelText;
        private final String fastGainText;
        private final String chargeLevelText;
        private final String chargeGainText;
        private final int fastColor;
        private final int chargeColor;
        private final int mode;


        public VisualBreakpointData(String levelFast, String gainFast, String levelCharge, String gainCharge, int fastColor, int chargeColor, int mode) {
            Intrinsics.checkNotNullParameter(levelFast, "levelFast");
            Intrinsics.checkNotNullParameter(gainFast, "gainFast");
            Intrinsics.checkNotNullParameter(levelCharge, "levelCharge");
            Intrinsics.checkNotNullParameter(gainCharge, "gainCharge");
            this.fastLevelText = levelFast;
            this.fastGainText = gainFast;
            this.chargeLevelText = levelCharge;
            this.chargeGainText = gainCharge;
            this.fastColor = fastColor;
            this.chargeColor = chargeColor;
            this.mode = mode;
        }

        public final String getFastLevelText() {
            return this.fastLevelText;
        }

        public final String getFastGainText() {
            return this.fastGainText;
        }

        public final String getChargeLevelText() {
            return this.chargeLevelText;
        }

        public final String getChargeGainText() {
            return this.chargeGainText;
        }

        public final int getFastColor() {
            return this.fastColor;
        }

        public final int getChargeColor() {
            return this.chargeColor;
        }

        /**
         * The cases work out as follows: fast only gives FAST, charge only gives CHARGE, neither
         * gives null, and both give FAST when mode is 0 and CHARGE for any other mode value.
         */
        public final BreakpointMode selectMode(boolean fastEnabled, boolean chargeEnabled) {
            BreakpointMode breakpointMode;
            if (fastEnabled) {
                breakpointMode = chargeEnabled ? this.mode == 0 ? BreakpointMode.FAST : BreakpointMode.CHARGE : BreakpointMode.FAST;
            } else if (chargeEnabled) {
                breakpointMode = BreakpointMode.CHARGE;
            } else {
                return null;
            }
            return breakpointMode;
        }

        public enum BreakpointMode {
            FAST,
            CHARGE
        }
    }

    public static final class ItemDisplayValues {
        private final StyledText levelText;
        private final int levelColor;
        private final StyledText gainText;

        private final int gainColor;


        /**
         * Without data or a mode, the level column shows the colored move names and the gain
         * column shows hits-to-kill or the charge text in the default color. With a mode, both
         * columns use that mode's texts and its single color.
         */
        public ItemDisplayValues(ItemVisuals itemVisuals, VisualBreakpointData breakpoints, VisualBreakpointData.BreakpointMode mode, boolean compareEnabled) {
            Intrinsics.checkNotNullParameter(itemVisuals, "itemVisuals");
            if (breakpoints == null || mode == null) {
                this.levelText = itemVisuals.getDetailText();
                this.levelColor = itemVisuals.getDetailColor();
                this.gainText = itemVisuals.getLevelRich(compareEnabled);
                this.gainColor = AppSettings.INSTANCE.getDefaultTextColor();
                return;
            }
            switch (mode) {
                case FAST:
                    this.levelText = new StyledText(breakpoints.getFastLevelText());
                    this.levelColor = breakpoints.getFastColor();
                    this.gainText = new StyledText(breakpoints.getFastGainText());
                    this.gainColor = breakpoints.getFastColor();
                    break;
                // Any mode other than FAST falls into the charge texts.
                case CHARGE:
                default:
                    this.levelText = new StyledText(breakpoints.getChargeLevelText());
                    this.levelColor = breakpoints.getChargeColor();
                    this.gainText = new StyledText(breakpoints.getChargeGainText());
                    this.gainColor = breakpoints.getChargeColor();
                    break;
            }
        }

        public final StyledText getLevelText() {
            return this.levelText;
        }

        public final int getLevelColor() {
            return this.levelColor;
        }

        public final StyledText getGainText() {
            return this.gainText;
        }

        public final int getGainColor() {
            return this.gainColor;
        }
    }

    /**
     * Built once per updateVisuals call, so every getter returns a precomputed value without
     * recomputing per bind.
     */
    public static final class ItemVisuals {
        private final EvolutionType evolution;
        private final String name;
        private final String level;
        private final String dpsText;
        private final String chargeText;
        private final String damageText;
        private final StyledText levelRich;
        private final boolean hasStats;
        private final StyledText detailText;
        private final int detailColor;
        private final int textColor;
        private final int defaultColor;
        private final int highlightColor;
        private final boolean isChargeCapped;

        public ItemVisuals(HistoryRecommender.FighterItem fighterItem, int attackBonus, boolean hidden, GameStats gameStats, ExceptionReporter exceptionReporter) {
            Intrinsics.checkNotNullParameter(fighterItem, "fighterItem");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");


            MatchupStats battleStats = fighterItem.battleStats();
            HistoryItem historyItem = fighterItem.historyItem();
            DefenderState defender = battleStats.getDefenderStats();
            // With dps 12.5 and time-to-kill 40, dmg is 500; against 1000 HP, htk is 0.5.
            double dps = battleStats.getDps();
            double ttd = battleStats.getTimeToKill();
            double dmg = dps * ttd;
            double htk = dmg / defender.getHp();
            RecommendationFormatter companion = RecommendationItem.Companion;
            RecommendationItem.EvolutionType evolution = companion.getEvolutionType(historyItem);
            // Items that can temp-evolve are marked with a leading "*".
            String name = ((evolution == RecommendationItem.EvolutionType.TEMP_EVO ? "*" : "") + historyItem.getDisplayName());
            String level = String.valueOf(historyItem.getCp());
            String dpsText = hidden ? "?" : companion.formatDouble(dps);
            // The time-to-kill is shown as a rounded integer through formatDamage, so NaN shows as
            // "999".
            String chargeText = hidden ? "?" : companion.formatDamage(ttd);
            String damageText;
            if (hidden) {
                damageText = "?";
            } else if (Double.isNaN(dmg)) {
                exceptionReporter.reportComment("Raid simulation - dmg=NaN", "item=[" + historyItem + "], battleStats=[" + battleStats + "]", false);
                damageText = "∞";
            } else {
                damageText = String.valueOf(MathKt.roundToInt(dmg));
            }
            // Hits-to-kill is mapped onto a color scale bounded by 0.4 and 1.2; that color tints
            // the hits-to-kill text below.
            int pc = ColorUtil.INSTANCE.percentToColorRange(htk, 0.4d, 1.2d, false);
            StyledText levelRich;
            String tempStr = StringsKt.formatDouble(htk, 1);
            if (hidden) {
                levelRich = new StyledText("?");
            } else {
                levelRich = new StyledText().appendColored(tempStr, pc);
            }
            boolean hasStats = historyItem.hasFastAndCharge();
            StyledText detailText;
            int detailColor;
            int textColor;
            if (hasStats) {
                Move fastMove = historyItem.getFastMove();
                Intrinsics.checkNotNull(fastMove);
                Move move1 = historyItem.getChargeMove1();
                Move move2 = historyItem.getChargeMove2();
                textColor = AppSettings.INSTANCE.getDefaultTextColor();
                // With two charge moves, three segments are built: the fast move, charge move 1
                // padded with spaces (or "__" if absent), and charge move 2. Each segment is
                // colored by its move type.
                if (move2 != null) {

                    String name1 = fastMove.getAnimationName();
                    String name2 = move1 != null ? " " + move1.getAnimationName() + " " : "__";
                    String name3 = move2.getAnimationName();
                    StyledText text1 = new StyledText(name1);
                    StyledText.setColor$default(text1, fastMove.getType().getColor(), 0, 0, 6, null);
                    StyledText text2 = new StyledText(name2);
                    if (move1 != null) {
                        StyledText.setColor$default(text2, move1.getType().getColor(), 0, 0, 6, null);
                    }
                    StyledText text3 = new StyledText(name3);
                    StyledText.setColor$default(text3, move2.getType().getColor(), 0, 0, 6, null);
                    // One charge segment is shrunk to 0.75 size: the second when
                    // battleStats.isFastMove() is true, otherwise the first.
                    if (battleStats.isFastMove()) {
                        StyledText.setRelativeSizeBold$default(text3, 0.75f, false, 0, 0, 12, null);
                    } else {
                        StyledText.setRelativeSizeBold$default(text2, 0.75f, false, 0, 0, 12, null);
                    }

                    detailText = new StyledText().append(text1).append(text2).append(text3);
                } else {
                    // With a single charge move, charge move 1 is required and its absence throws.
                    if (move1 == null) {
                        throw new IllegalArgumentException("Required value was null.".toString());
                    }
                    String name1 = fastMove.getAnimationName();
                    String name2 = move1.getAnimationName();

                    detailText = new StyledText().appendColored(name1, fastMove.getType().getColor()).append(" ").appendColored(name2, move1.getType().getColor());
                }
                detailColor = AppSettings.INSTANCE.getDefaultTextColor();
                // The weather-boost check over the moves used in the DPS sets isChargeCapped,
                // which makes the adapter show the weather icon.
                this.isChargeCapped = DpsCalculator.instance.isWeatherBoosted(battleStats.getRealDpsMoves(), attackBonus, gameStats);

            } else {
                // Items without both a fast and a charge move show a gray "?" and never get the
                // icon.
                textColor = Color.GRAY;
                detailText = new StyledText("?");
                detailColor = Color.GRAY;
                this.isChargeCapped = false;
            }
            int highlightColor;
            // Legacy entries (ScanHistory.isLegacyItem) get a fixed color for the CP text; all others
            // use the detail color.
            if (ScanHistory.Companion.isLegacyItem(historyItem, gameStats)) {
                highlightColor = -65536;
            } else {
                highlightColor = detailColor;
            }

            // The damage column reuses the detail color.
            int defaultColor = detailColor;
            
            this.name = name;
            this.level = level;
            this.dpsText = dpsText;
            this.chargeText = chargeText;
            this.damageText = damageText;
            this.levelRich = levelRich;
            this.hasStats = hasStats;
            this.detailText = detailText;
            this.detailColor = detailColor;
            this.evolution = evolution;
            this.textColor = textColor;
            this.defaultColor = defaultColor;
            this.highlightColor = highlightColor;
        }

        public final String getName() {
            return this.name;
        }

        public final String getLevel() {
            return this.level;
        }

        public final String getDpsText() {
            return this.dpsText;
        }

        public final String getChargeText() {
            return this.chargeText;
        }

        public final StyledText getLevelRich(boolean compareEnabled) {
            // With compare on, this returns the colored hits-to-kill; otherwise a new plain text
            // holding the rounded time-to-kill.
            return compareEnabled ? this.levelRich : new StyledText(this.chargeText);
        }

        public final boolean isChargeCapped() {
            return this.isChargeCapped;
        }

        public final StyledText getDetailText() {
            return this.detailText;
        }

        public final int getDetailColor() {
            return this.detailColor;
        }

        public final EvolutionType getEvolution() {
            return this.evolution;
        }

        public final int getTextColor() {
            return this.textColor;
        }

        public final int getDefaultColor() {
            return this.defaultColor;
        }

        public final String getDamageText(boolean highlighted) {
            // Chooses total damage when highlighted, otherwise DPS; hidden items give "?" either
            // way.
            return highlighted ? this.damageText : this.dpsText;
        }

        public final int getHighlightColor() {
            return this.highlightColor;
        }
    }

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(RecommendationItem.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }
}
