/*
 * Keeps the screen-region calibration that screenshot scanning reads from: the screenshot, white
 * box, CP, HP, gender and arena rectangles, the HP bar and grey line rows, and nested configs for
 * the arc, candy, dust, evolution cost, move and catch-circle areas. Most settings have a load,
 * save and reset method over fixed Preferences keys. Loads keep the in-memory default unless the
 * stored value passes a validity test, saves write to whichever store is passed in, and resets
 * clear the field and remove its keys from the store given at construction. The constructor fills
 * empty defaults, loads every setting, then honours a one-shot reset token set through the
 * companion. Derived queries such as isConfigured, getCropBounds, scaleFactors and
 * computeEvoBoxRect combine the loaded values, and two error counters drop the evolution shift or
 * the first box after more than eight recorded errors without a counter reset.
 */
package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.IntPair;
import app.bitmap.pixels.Rect2;
import app.bitmap.pixels.RectUtils;
import app.prefs.Preferences;
import json.ScanConfigJson;
import app.util.AppLog;

import com.evnorix.calcy.calc.ArcCalc;
import com.evnorix.calcy.gamestats.GameStats;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Fields start as empty rects, -1 rows, null configs or zero, and each has-method tests for its
 * own unset marker. Setters change memory only, so a matching save call is needed for a value to
 * reach a later instance.
 */
public final class ScanConfig {

    /**
     * The Kotlin companion instance, through which callers reach the tag and setTokenResetFlag
     * without a ScanConfig.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Simple class name from Kotlin reflection, used as the tag on every log line of this class.
     */
    private static final String TAG = Reflection.getOrCreateKotlinClass(ScanConfig.class).getSimpleName();
    /**
     * Store from construction. Reset methods, the token check, every save...$default wrapper with
     * bit 1 set, updateScreenshotRect and getArcTrainerLevelConfig write to it, while load and
     * save methods use whatever store they are passed.
     */
    private final Preferences preferences;
    /**
     * Null until a width above zero is loaded or setScreenshotSize is called; while null,
     * matchesScreenshotSize accepts any size.
     */
    private IntPair screenSize;
    private ScreenAutoConfigurator.CandyConfig candyConfig;
    private ScreenAutoConfigurator.FirstBoxConfig dustBox;
    private ScreenAutoConfigurator.DustConfig dustRectConfig;
    private ScreenAutoConfigurator.EvoConfig evoCostConfig;
    /**
     * Zero or less means unset, since hasEvoBoxShift and computeEvoBoxRect both require a value
     * above zero.
     */
    private int evoBoxShift;
    private ScreenAutoConfigurator.MoveConfig moveConfig;
    private ScreenAutoConfigurator.MelbeRoConfig melbeRoCoordinates;
    private ArcScanner.ArcConfig arcConfig;
    private Rect2 whiteBox;
    private Rect2 screenshotRect;
    private Rect2 cpRect;
    private ArcCalc.ArcTrainerLevelConfig arcTrainerLevelConfig;
    /**
     * Persisted only by saveArcTrainerLevelConfig, and set back to 0 whenever
     * getArcTrainerLevelConfig replaces the config.
     */
    private int arcTrainerConfidence;
    /**
     * -1 marks unset; hasGreyLineY accepts 0 and above.
     */
    private int greyLineY;
    /**
     * While true, isReadyForScanning returns false even with a complete configuration.
     */
    private boolean foundBlueCaughtCard;
    private Rect2 hpRect;
    /**
     * -1 marks unset, as for greyLineY.
     */
    private int hpBarY;
    private Rect2 genderRect;
    private Rect2 arenaNameRect;
    private Rect2 arenaCpRect;
    private Rect2 arenaBossNameRect;
    private Rect2 arenaBossCpRect;
    /**
     * Held in memory only; no load or save method touches the two error counters, so each new
     * instance starts them at zero.
     */
    private int evoErrorCount;
    private int firstBoxErrorCount;

    /**
     * Rect fields are set to empty and the two rows to -1 before loading, because every loader
     * leaves a field untouched when the stored value fails its test; without these assignments a
     * missing key would leave a rect null.
     */
    public ScanConfig(Preferences preferences, boolean logConfig) {
        Intrinsics.checkNotNullParameter(preferences, "sharedPreferences");

        Rect2.Companion companion = Rect2.Companion;
        screenshotRect = companion.empty();
        whiteBox = companion.empty();
        cpRect = companion.empty();
        hpRect = companion.empty();
        hpBarY = -1;
        greyLineY = -1;
        genderRect = companion.empty();
        arenaNameRect = companion.empty();
        arenaCpRect = companion.empty();
        arenaBossNameRect = companion.empty();
        arenaBossCpRect = companion.empty();

        this.preferences = preferences;
        // The token is checked only after the load, so a reset wipes both the values just read and
        // the keys they came from.
        loadAllConfigs(preferences, logConfig);
        // A pending reset token wipes the loaded configuration and is consumed afterwards
        if (hasTokenResetFlag()) {
            // resetCompleteConfig removes keys from this.preferences, the same store the load
            // used, so the next instance on that store also starts unconfigured.
            resetCompleteConfig();
            // Removing the token makes the reset happen once; left in place, every later
            // construction on this store would wipe the configuration again.
            removeTokenResetFlag();
        }
    }

    /**
     * hasTokenResetFlag tests only the key's presence, so removing it is enough to clear the flag.
     */
    private final void removeTokenResetFlag() {
        preferences.remove("token_reset_scan_config");
    }

    /**
     * Bit 1 of defaultsMask set means the caller omitted preferences, so this instance's own store is used.
     * The other save...$default methods follow the same rule.
     */
    public static void saveScreenshotSize$default(ScanConfig scanConfig, Preferences preferences, int defaultsMask, Object unused) {
        // The trailing Object parameter is ignored; only bit 1 changes which store receives the
        // size.
        if ((defaultsMask & 1) != 0) {
            preferences = scanConfig.preferences;
        }
        scanConfig.saveScreenshotSize(preferences);
    }

    /**
     * Static form of the tag; Companion.getTag forwards here.
     */
    public static final String getTag() {
        return TAG;
    }

    public final Preferences getPreferences() {
        return preferences;
    }

    /**
     * A row of a screenshot cropped to the screenshot rect, kept inside that rect's height.
     */
    public final int mapRow(int row) {
        // With a 1080 x 1920 screenshot rect, row 2500 maps to 1919 and row 300 stays 300; with an
        // empty rect every row, out-of-range ones included, comes back unchanged.
        return screenshotRect.isEmpty() ? row : Math.min(row, screenshotRect.getHeight() - 1);
    }

    /**
     * The rows the scan reads: from the top of the white box, CP and HP rects to the lowest of
     * their bottoms.
     */
    public final Rect2 getCropBounds() {
        // Example: white box top 800 and bottom 1500, CP rect 200 to 260, HP rect 1000 to 1040
        // give top 200 and bottom 1500. Left and right come from the white box alone, and an empty
        // rect still takes part in min and max with its own edges.
        int top = Math.min(whiteBox.getTop(), Math.min(cpRect.getTop(), hpRect.getTop()));
        int bottom = Math.max(whiteBox.getBottom(), Math.max(cpRect.getBottom(), hpRect.getBottom()));
        return new Rect2(whiteBox.getLeft(), top, whiteBox.getRight(), bottom);
    }

    /**
     * A top of 0 or below counts as unset: a top of 640 returns 640, a top of 0 returns the
     * fallback.
     */
    public final int whiteBoxTopOr(int or) {
        return (whiteBox.getTop() > 0) ? whiteBox.getTop() : or;
    }

    /**
     * The JSON is built only when logging is on, so nothing is serialized otherwise.
     */
    public final void logConfigJson() {
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(TAG, "json config: " + ScanConfigJson.INSTANCE.toJson(this));
        }
    }

    public final int getHpBarY() {
        return hpBarY;
    }

    /**
     * A null stored size matches anything; otherwise width and height must both be equal, so 1080
     * x 1920 against 1080 x 2160 gives false.
     */
    public final boolean matchesScreenshotSize(IntPair screenSize) {
        Intrinsics.checkNotNullParameter(screenSize, "screenSize");

        IntPair size = this.screenSize;
        if (size == null) {
            return true;
        }
        return screenSize.getFirst() == size.getFirst() && screenSize.getSecond() == size.getSecond();
    }

    public final void saveGreyLineY(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Writes the raw value, -1 included; loadGreyLine ignores values of 0 or below, so saving
        // an unset line acts like having no line on the next load.
        preferences.putInt("GreyLine_Y", greyLineY);
    }

    public final Rect2 getHpRect() {
        return hpRect;
    }

    /**
     * The counter falls back to zero only here or when recordEvoError itself reaches its reset.
     */
    public final void resetEvoErrors() {
        evoErrorCount = 0;
    }

    public final ScreenAutoConfigurator.MoveConfig getMoveConfig() {
        return moveConfig;
    }

    public static void saveMoveConfig$default(ScanConfig scanConfig, Preferences preferences, int defaultsMask, Object unused) {
        // Same bit 1 rule as saveScreenshotSize$default.
        if ((defaultsMask & 1) != 0) {
            preferences = scanConfig.preferences;
        }
        scanConfig.saveMoveConfig(preferences);
    }

    /**
     * Counterpart for recordFirstBoxError, with the same rule.
     */
    public final void resetFirstBoxErrors() {
        firstBoxErrorCount = 0;
    }

    public final Rect2 getArenaBossNameRect() {
        return arenaBossNameRect;
    }

    public static void saveArenaBossNameArea$default(ScanConfig scanConfig, Preferences preferences, int defaultsMask, Object unused) {
        // Same bit 1 rule; the boss name rect goes to the chosen store.
        if ((defaultsMask & 1) != 0) {
            preferences = scanConfig.preferences;
        }
        scanConfig.saveArenaBossNameArea(preferences);
    }

    public final void saveHpBarY(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // As with the grey line, a value of 0 or -1 is written but not restored by loadHpBarY.
        preferences.putInt("HPBar_Y", hpBarY);
    }

    public final void saveHpArea(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Written even when empty; loadHpArea keeps the stored rect only if isValid accepts it.
        preferences.putInt("HPArea_left", hpRect.getLeft());
        preferences.putInt("HPArea_top", hpRect.getTop());
        preferences.putInt("HPArea_right", hpRect.getRight());
        preferences.putInt("HPArea_bottom", hpRect.getBottom());
    }

    public final double[] scaleFactors(int w, int h) {
        // Ratios of the given size to the screenshot rect: with a 1080 x 1920 rect, w 540 and h
        // 960 give 0.5 and 0.5, while an empty rect gives 1.0 for both so coordinates pass
        // unscaled.
        return screenshotRect.isEmpty()
            ? new double[]{1.0d, 1.0d}
            : new double[]{w / (double) screenshotRect.getWidth(), h / (double) screenshotRect.getHeight()};
    }

    public final void resetCompleteConfig() {
        AppLog.INSTANCE.logVerboseNow(TAG, "Resetting complete scan configuration");

        // Core regions first, then arena and catch settings; together they clear every field that
        // has a reset method and remove their keys from this.preferences.
        resetAllConfigs();
        resetArenaAndCatchConfigs();
    }

    public final void saveMoveConfig(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        ScreenAutoConfigurator.MoveConfig moveConfig = this.moveConfig;
        // With no move config nothing is written, and keys already in the target store stay as
        // they were.
        if (moveConfig != null) {
            preferences.putInt("GreyLineMoveDist", moveConfig.getMoveLineDiff());
            preferences.putInt("MoveHeight", moveConfig.getHeight());
            preferences.putInt("MoveDist", moveConfig.getDist());
            preferences.putInt("MoveLeft", moveConfig.getLeft());
            preferences.putInt("MoveRight", moveConfig.getRight());
        }

    }

    public final Rect2 getScreenshotRect() {
        return screenshotRect;
    }

    public final void resetArcConfig() {
        // Clears memory and all four stored values, so the next load sees the default centre x of
        // -1 and leaves arcConfig null.
        arcConfig = null;

        preferences.remove("ArcCenter_x");
        preferences.remove("ArcCenter_y");
        preferences.remove("ArcRadius");
        preferences.remove("ArcCompression_y");
    }

    public final Rect2 getWhiteBox() {
        return whiteBox;
    }

    public final void resetArcTrainerLevelConfig() {
        // Both the JSON string and its confidence go, so loadArcTrainerLevelConfig then reads an
        // empty string and sets null and 0.
        arcTrainerLevelConfig = null;
        arcTrainerConfidence = 0;
        preferences.remove("ArcTrainerLevelConfigInConfig2");
        preferences.remove("ArcTrainerLevelConfigInConfig_Confidence");
    }

    public final void saveRaidBossNameArea(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        // Raid boss names share the arena boss name rect and its keys, so both saves write the
        // same four values.
        saveArenaBossNameArea(preferences);
    }

    public final boolean hasArenaCpArea() {
        // Uses isValid, a different test from the isEmpty one behind hasCpArea and hasHpRect.
        return arenaCpRect.isValid();
    }

    public final void resetArenaAreas() {
        // Name and CP rects are cleared together, so hasArenaAreas is false after this call.
        arenaNameRect = Rect2.Companion.empty();
        arenaCpRect = Rect2.Companion.empty();

        preferences.remove("ArenaNameArea_left");
        preferences.remove("ArenaNameArea_top");
        preferences.remove("ArenaNameArea_right");
        preferences.remove("ArenaNameArea_bottom");

        preferences.remove("ArenaCpArea_left");
        preferences.remove("ArenaCpArea_top");
        preferences.remove("ArenaCpArea_right");
        preferences.remove("ArenaCpArea_bottom");
    }

    public final void saveArenaBossNameArea(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Written even when empty; loadArenaBossNameArea restores it only when isValid holds.
        preferences.putInt("ArenaBossNameArea_left", arenaBossNameRect.getLeft());
        preferences.putInt("ArenaBossNameArea_top", arenaBossNameRect.getTop());
        preferences.putInt("ArenaBossNameArea_right", arenaBossNameRect.getRight());
        preferences.putInt("ArenaBossNameArea_bottom", arenaBossNameRect.getBottom());
    }

    public final boolean hasArenaAreas() {
        // Both arena rects must pass isValid; one alone is not enough.
        return hasArenaNameArea() && hasArenaCpArea();
    }

    public final void resetCandyConfig() {
        // Both stored values go, and loadCandyConfig needs a distance above 0 to rebuild the
        // config.
        candyConfig = null;

        preferences.remove("CandyConfig_greyLineDist");
        preferences.remove("CandyConfig_height");
    }

    public final boolean hasArenaNameArea() {
        return arenaNameRect.isValid();
    }

    public final void resetMelbeRoCoordinates() {
        // Removes both circles, six keys in all; loadMelbeRoCoordinates tests only the right
        // circle's x when reading them back.
        melbeRoCoordinates = null;

        preferences.remove("MelbeRoLeftCircle_center_x");
        preferences.remove("MelbeRoLeftCircle_center_y");
        preferences.remove("MelbeRoLeftCircle_radius");
        preferences.remove("MelbeRoRightCircle_center_x");
        preferences.remove("MelbeRoRightCircle_center_y");
        preferences.remove("MelbeRoRightCircle_radius");
    }

    public final void saveScreenshotArea(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // These same keys are rewritten by updateScreenshotRect when it adopts a new screen rect.
        preferences.putInt("ScreenshotArea_left", screenshotRect.getLeft());
        preferences.putInt("ScreenshotArea_top", screenshotRect.getTop());
        preferences.putInt("ScreenshotArea_right", screenshotRect.getRight());
        preferences.putInt("ScreenshotArea_bottom", screenshotRect.getBottom());
    }

    public final boolean isConfigured() {
        // Seven conditions: screenshot rect, white box, CP and HP rects non-empty, HP bar and grey
        // line at 0 or above, and an arc config present. Candy, dust, evolution, gender, move,
        // arena and screen-size settings do not count.
        return hasScreenshotRect() && hasWhiteBox() && hasCpArea() && hasHpRect() && hasHpBarY() && hasGreyLineY() && arcConfig != null;
    }

    public final void resetCpArea() {
        // Empties the rect, which alone makes hasCpArea and isConfigured false.
        cpRect = Rect2.Companion.empty();

        preferences.remove("CPArea_left");
        preferences.remove("CPArea_top");
        preferences.remove("CPArea_right");
        preferences.remove("CPArea_bottom");
    }

    public final void saveScreenshotSize(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        IntPair size = screenSize;
        // With no size nothing is written. The width key must keep the exact spelling that
        // loadScreenshotSize and resetScreenshotSize use, or a stored width is never found again.
        if (size != null) {
            preferences.putInt("ScreenshotSze_width", size.getFirst());
            preferences.putInt("ScreenshotSize_height", size.getSecond());
        }
    }

    public final boolean hasCandyConfig() {
        return candyConfig != null;
    }

    public final void resetDustRect() {
        // Four keys; loadDustRect rebuilds the config only when the stored first-box distance is
        // above 0.
        dustRectConfig = null;

        preferences.remove("DustRect_greyLineDist");
        preferences.remove("DustRect_height");
        preferences.remove("DustRect_left");
        preferences.remove("DustRect_right");
    }

    public final boolean hasCpArea() {
        // Only emptiness is tested here, not isValid as in the arena and gender checks.
        return !cpRect.isEmpty();
    }

    public final void resetEvoBoxShift() {
        // The key is removed too, so a later loadEvoBoxShift reads 0 and keeps the field at 0.
        evoBoxShift = 0;
        preferences.remove("evoBoxShift");
    }

    public final void saveWhiteBox(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Paired with loadWhiteBox, which restores the rect only when isValid holds.
        preferences.putInt("WhiteBox_left", whiteBox.getLeft());
        preferences.putInt("WhiteBox_top", whiteBox.getTop());
        preferences.putInt("WhiteBox_right", whiteBox.getRight());
        preferences.putInt("WhiteBox_bottom", whiteBox.getBottom());
    }

    public final boolean hasDustRect() {
        return dustRectConfig != null;
    }

    public final void resetEvoConfig() {
        // Clears the cost area and the box shift; either one missing already makes
        // computeEvoBoxRect return null.
        resetEvoCostConfig();
        resetEvoBoxShift();
    }

    public final void setArcConfig(ArcScanner.ArcConfig arcConfig) {
        Intrinsics.checkNotNullParameter(arcConfig, "arcConfig");

        // Memory only; saveArcConfig must follow for the arc to reach a later instance.
        this.arcConfig = arcConfig;
    }

    public final boolean hasEvoBoxShift() {
        // A shift of 0 or less counts as unset; loadEvoBoxShift and resetEvoBoxShift both leave it
        // at 0 in that case.
        return evoBoxShift > 0;
    }

    public final void resetEvoCostConfig() {
        // Also the path loadEvoCostConfig takes when stored values fail isInvalid.
        evoCostConfig = null;

        preferences.remove("evoInnerYDistToTopOfBox");
        preferences.remove("evoHeight");
        preferences.remove("evoLeft");
        preferences.remove("evoRight");
    }

    public final void setArcTrainerLevelConfig(ArcCalc.ArcTrainerLevelConfig arcTrainerLevelConfig, int confidence) {
        Intrinsics.checkNotNullParameter(arcTrainerLevelConfig, "arcTrainerLevelConfig");
        // Memory only; saveArcTrainerLevelConfig writes both the config and the confidence.
        this.arcTrainerLevelConfig = arcTrainerLevelConfig;
        this.arcTrainerConfidence = confidence;
    }

    public final boolean hasEvoCostConfig() {
        return evoCostConfig != null;
    }

    public final void resetArenaAndCatchConfigs() {
        // Covers the arena, arena boss and catch-circle settings that resetAllConfigs leaves
        // alone.
        resetArenaAreas();
        resetArenaBossAreas();
        resetMelbeRoCoordinates();
    }

    public final void setArenaNameRect(Rect2 r) {
        Intrinsics.checkNotNullParameter(r, "r");

        // The field takes the rect returned by RectUtils.copyRect, not r itself; the other rect
        // setters follow the same pattern.
        arenaNameRect = RectUtils.copyRect(r);
    }

    public final boolean hasDustBox() {
        return dustBox != null;
    }

    public final void resetDustBox() {
        // Both stored edges go, so loadDustBox then sees a top of -1 and leaves dustBox null.
        dustBox = null;

        preferences.remove("Dustbox_top");
        preferences.remove("Dustbox_bottom");
    }

    public final void setCandyConfig(ScreenAutoConfigurator.CandyConfig candyConfig) {
        Intrinsics.checkNotNullParameter(candyConfig, "candyConfig");

        // Stored as given, unlike the dust, evolution, move and catch configs, which are wrapped
        // in a new instance built from the argument.
        this.candyConfig = candyConfig;
    }

    public final boolean hasGenderRect() {
        // isValid, as for the arena rects.
        return genderRect.isValid();
    }

    public final void resetGenderRect() {
        genderRect = Rect2.Companion.empty();

        preferences.remove("GenderRect_left");
        preferences.remove("GenderRect_top");
        preferences.remove("GenderRect_right");
        preferences.remove("GenderRect_bottom");
    }

    public final void setMelbeRoCoordinates(ScreenAutoConfigurator.MelbeRoConfig melbeRoCoordinates) {
        Intrinsics.checkNotNullParameter(melbeRoCoordinates, "melbeRoCoordinates");

        // A new MelbeRoConfig is built from the argument, so the field does not hold the caller's
        // object.
        this.melbeRoCoordinates = new ScreenAutoConfigurator.MelbeRoConfig(melbeRoCoordinates);
    }

    public final boolean hasGreyLineY() {
        // 0 counts as set here, but loadGreyLine restores only values above 0, so a grey line at
        // row 0 is lost after a save and reload.
        return greyLineY >= 0;
    }

    public final void resetGreyLine() {
        // The blue caught card flag is cleared together with the line, both in memory and in the
        // store.
        greyLineY = -1;

        preferences.remove("GreyLine_Y");

        foundBlueCaughtCard = false;
        preferences.remove("FoundBlueCaughtCard");
    }

    public final void setCpRect(Rect2 cpRect) {
        Intrinsics.checkNotNullParameter(cpRect, "cpRect");

        this.cpRect = RectUtils.copyRect(cpRect);
    }

    public final boolean hasHpBarY() {
        // Same asymmetry as hasGreyLineY: 0 is set here but not restored by loadHpBarY.
        return hpBarY >= 0;
    }

    public final void resetHpBarY() {
        hpBarY = -1;

        preferences.remove("HPBar_Y");
    }

    public final void setDustRectConfig(ScreenAutoConfigurator.DustConfig dustRectConfig) {
        Intrinsics.checkNotNullParameter(dustRectConfig, "dustRectConfig");

        // Wrapped in a new DustConfig built from the argument.
        this.dustRectConfig = new ScreenAutoConfigurator.DustConfig(dustRectConfig);
    }

    public final boolean hasHpRect() {
        return !hpRect.isEmpty();
    }

    public final void resetHpArea() {
        // Empties the rect, which makes hasHpRect and isConfigured false and changes what
        // getCropBounds takes into account.
        hpRect = Rect2.Companion.empty();

        preferences.remove("HPArea_left");
        preferences.remove("HPArea_top");
        preferences.remove("HPArea_right");
        preferences.remove("HPArea_bottom");
    }

    public final void setEvoBoxShift(int evoBoxShift) {
        // Any value is accepted; 0 or below reads as unset to hasEvoBoxShift and
        // computeEvoBoxRect, and saveEvoBoxShift writes it unchanged.
        this.evoBoxShift = evoBoxShift;
    }

    public final boolean hasMoveConfig() {
        return moveConfig != null;
    }

    public final void resetAllConfigs() {
        // Screen size, screenshot rect and the other core regions, plus candy, dust, evolution,
        // gender, move and trainer-level settings; arena, arena boss and catch-circle settings are
        // left to resetArenaAndCatchConfigs.
        resetScreenshotSize();
        resetScreenshotRect();
        resetWhiteBox();
        resetCpArea();
        resetHpArea();
        resetHpBarY();
        // Also clears foundBlueCaughtCard and its key.
        resetGreyLine();
        resetArcConfig();
        resetCandyConfig();
        resetDustBox();
        resetDustRect();
        resetEvoConfig();
        resetGenderRect();
        resetMoveConfig();
        resetArcTrainerLevelConfig();
    }

    public final void setEvoCostConfig(ScreenAutoConfigurator.EvoConfig evoCostConfig) {
        Intrinsics.checkNotNullParameter(evoCostConfig, "evoCostConfig");

        this.evoCostConfig = new ScreenAutoConfigurator.EvoConfig(evoCostConfig);
    }

    public final boolean hasArenaBossNameRect() {
        return !arenaBossNameRect.isEmpty();
    }

    public final void resetMoveConfig() {
        // Five keys; loadMoveConfig rebuilds the config only when the stored height is above 0.
        moveConfig = null;

        preferences.remove("GreyLineMoveDist");
        preferences.remove("MoveHeight");
        preferences.remove("MoveDist");
        preferences.remove("MoveLeft");
        preferences.remove("MoveRight");
    }

    public final void markFoundBlueCaughtCard() {
        // Memory only; saveFoundBlueCaughtCard persists it, and only resetGreyLine or loadGreyLine
        // set it back to false.
        this.foundBlueCaughtCard = true;
    }

    public final boolean hasScreenshotRect() {
        return !screenshotRect.isEmpty();
    }

    public final void resetArenaBossAreas() {
        // Clears the boss name and boss CP rects and their eight keys.
        arenaBossNameRect = Rect2.Companion.empty();
        arenaBossCpRect = Rect2.Companion.empty();

        preferences.remove("ArenaBossNameArea_left");
        preferences.remove("ArenaBossNameArea_top");
        preferences.remove("ArenaBossNameArea_right");
        preferences.remove("ArenaBossNameArea_bottom");

        preferences.remove("ArenaBossCpArea_left");
        preferences.remove("ArenaBossCpArea_top");
        preferences.remove("ArenaBossCpArea_right");
        preferences.remove("ArenaBossCpArea_bottom");
    }

    public final void setGenderRect(Rect2 r) {
        Intrinsics.checkNotNullParameter(r, "r");

        genderRect = RectUtils.copyRect(r);
    }

    public final boolean hasScreenshotSize() {
        return screenSize != null;
    }

    public final void resetScreenshotRect() {
        // After this, hasScreenshotRect and isConfigured are false, and scaleFactors and mapRow
        // pass values through unchanged.
        screenshotRect = Rect2.Companion.empty();

        preferences.remove("ScreenshotArea_left");
        preferences.remove("ScreenshotArea_top");
        preferences.remove("ScreenshotArea_right");
        preferences.remove("ScreenshotArea_bottom");
    }

    public final void setGreyLineY(int greyLineY, Boolean foundBlueArea) {
        // The flag is nullable: only TRUE sets it, while FALSE or null leave an earlier true as it
        // was, so this method never clears it.
        this.greyLineY = greyLineY;
        if (Intrinsics.areEqual(foundBlueArea, Boolean.TRUE)) {
            this.foundBlueCaughtCard = true;
        }
    }

    public final boolean hasWhiteBox() {
        return !whiteBox.isEmpty();
    }

    public final void resetScreenshotSize() {
        // Both keys, spelled as in saveScreenshotSize.
        screenSize = null;

        preferences.remove("ScreenshotSze_width");
        preferences.remove("ScreenshotSize_height");
    }

    public final void setHpBarY(int hpBarY) {
        // Memory only; -1 or any negative value marks the bar as unset.
        this.hpBarY = hpBarY;
    }

    public final ArcCalc.ArcTrainerLevelConfig getArcTrainerLevelConfig(GameStats gameStats) {
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");

        ArcCalc.ArcTrainerLevelConfig arcTrainerLevelConfig = this.arcTrainerLevelConfig;
        // The first entry of the game stats' arc configs acts as the ceiling the stored config is
        // checked against.
        ArcCalc.ArcTrainerLevelConfig ceilingConfig = (ArcCalc.ArcTrainerLevelConfig) gameStats.getArcConfigs().get(0);

        // A stored config at or below the ceiling is returned with its confidence kept; a missing
        // one, or one above the ceiling, is replaced.
        if (arcTrainerLevelConfig != null && arcTrainerLevelConfig.isAtOrBelow(ceilingConfig)) {
            return arcTrainerLevelConfig;
        }

        // The replacement starts at confidence 0.
        setArcTrainerLevelConfig(ceilingConfig, 0);
        // Mask 1 sends the save to this instance's own store, so the replacement is read back by
        // later instances.
        saveArcTrainerLevelConfig$default(this, null, 1, null);
        return ceilingConfig;
    }

    public final void incrementArcTrainerConfidence() {
        // Changes memory only until saveArcTrainerLevelConfig is called.
        this.arcTrainerConfidence++;
    }

    public final void resetWhiteBox() {
        whiteBox = Rect2.Companion.empty();

        preferences.remove("WhiteBox_left");
        preferences.remove("WhiteBox_top");
        preferences.remove("WhiteBox_right");
        preferences.remove("WhiteBox_bottom");
    }

    public final void setHpRect(Rect2 hpRect) {
        Intrinsics.checkNotNullParameter(hpRect, "hpRect");

        this.hpRect = RectUtils.copyRect(hpRect);
    }

    /**
     * Bits in defaultsMask select defaults: 2 gives largerBox = true, 4 gives this white box, 8 gives the
     * white box bottom as bottomDialog.
     */
    public static Rect2 computeCandyRect$default(ScanConfig scanConfig, int greyLineY, boolean largerBox, Rect2 whiteBox, int bottomDialog, int defaultsMask, Object unused) {
        // Example: a mask of 12 takes this white box and its bottom but keeps the passed
        // largerBox; a mask of 14 also forces largerBox to true.
        if ((defaultsMask & 2) != 0) {
            largerBox = true;
        }
        if ((defaultsMask & 4) != 0) {
            whiteBox = scanConfig.whiteBox;
        }
        if ((defaultsMask & 8) != 0) {
            // The bottom default comes from this instance's white box even when bit 4 is clear and
            // a different white box was passed.
            bottomDialog = scanConfig.whiteBox.getBottom();
        }
        return scanConfig.computeCandyRect(greyLineY, largerBox, whiteBox, bottomDialog);
    }

    public final Rect2 computeCandyRect(int greyLineY, boolean largerBox, Rect2 whiteBox, int bottomDialog) {
        Intrinsics.checkNotNullParameter(whiteBox, "whiteBox");

        ScreenAutoConfigurator.CandyConfig candyConfig = this.candyConfig;
        // Without a candy config there is no rect, and callers get null.
        if (candyConfig == null) {
            return null;
        }
        return candyConfig.getRect(greyLineY, largerBox, whiteBox, bottomDialog);
    }

    public final boolean isWithinConfiguredRegions(Rect2 screenRect) {
        Intrinsics.checkNotNullParameter(screenRect, "screenRect");

        // All three core rects must lie inside the screen rect and an arc config must exist; the
        // screenshot rect itself is not checked here.
        if (!screenRect.contains(whiteBox) || !screenRect.contains(cpRect) || !screenRect.contains(hpRect) || arcConfig == null) {
            return false;
        }

        ArcScanner.ArcConfig arcConfig = this.arcConfig;

        // Rows must be strictly above the bottom: with a bottom of 1920, a grey line at 1920 fails
        // and one at 1919 passes, and an unset row of -1 also passes.
        if (!arcConfig.isFullyOnScreen(screenRect) || hpBarY >= screenRect.getBottom() || greyLineY >= screenRect.getBottom()) {
            return false;
        }

        return true;
    }

    public final void saveCoreSettingsAll(Preferences serialSettings) {
        Intrinsics.checkNotNullParameter(serialSettings, "serialSettings");

        // Writes every persisted setting; beyond saveCoreSettings it adds candy, dust, evolution,
        // gender, move, trainer-level, arena and catch settings.
        saveScreenshotSize(serialSettings);
        saveScreenshotArea(serialSettings);
        saveWhiteBox(serialSettings);
        saveCpArea(serialSettings);
        saveHpArea(serialSettings);
        saveHpBarY(serialSettings);
        saveGreyLineY(serialSettings);
        saveFoundBlueCaughtCard(serialSettings);
        saveArcConfig(serialSettings);
        saveCandyConfig(serialSettings);
        saveDustBox(serialSettings);
        saveDustRect(serialSettings);
        saveEvoCostConfig(serialSettings);
        saveEvoBoxShift(serialSettings);
        saveGenderRect(serialSettings);
        saveMoveConfig(serialSettings);
        saveArcTrainerLevelConfig(serialSettings);
        saveArenaCpArea(serialSettings);
        saveArenaNameArea(serialSettings);
        // Goes to the arena boss name keys through saveArenaBossNameArea.
        saveRaidBossNameArea(serialSettings);
        saveMelbeRoCoordinates(serialSettings);
    }

    public final void setMoveConfig(ScreenAutoConfigurator.MoveConfig moveConfig) {
        Intrinsics.checkNotNullParameter(moveConfig, "moveConfig");

        // Wrapped in a new MoveConfig built from the argument.
        this.moveConfig = new ScreenAutoConfigurator.MoveConfig(moveConfig);
    }

    public final String describeRect(Rect2 screenRect, boolean describeAll) {
        Intrinsics.checkNotNullParameter(screenRect, "screenRect");

        if (describeAll) {
            // With describeAll the summary is returned and nothing is logged.
            return "screenshotRect " + screenshotRect + ", whiteBox " + whiteBox + ", cp " + cpRect + ", hp " + hpRect + ", arcConfig " + arcConfig + ", hpBarY " + hpBarY + ", firstGreyLineY " + greyLineY;
        }

        // Otherwise each check is logged as a numbered line, true where it passes, and an empty
        // string is returned. Checks 2 to 7 match isWithinConfiguredRegions; check 1 tests the
        // screenshot rect, which that method skips, and check 5 prints null without an arc config.
        AppLog.INSTANCE.logVerboseNow(TAG, "isContainedIn() called with: screenRect = [" + screenRect + "]");
        AppLog.INSTANCE.logErrorNow(TAG, "1 " + screenRect.contains(this.screenshotRect));
        AppLog.INSTANCE.logErrorNow(TAG, "2 " + screenRect.contains(this.whiteBox));
        AppLog.INSTANCE.logErrorNow(TAG, "3 " + screenRect.contains(this.cpRect));
        AppLog.INSTANCE.logErrorNow(TAG, "4 " + screenRect.contains(this.hpRect));
        ArcScanner.ArcConfig arcConfig = this.arcConfig;
        AppLog.INSTANCE.logErrorNow(TAG, "5 " + String.valueOf(arcConfig != null ? Boolean.valueOf(arcConfig.isFullyOnScreen(screenRect)) : null));
        AppLog.INSTANCE.logErrorNow(TAG, "6 " + (this.hpBarY < screenRect.getBottom()));
        AppLog.INSTANCE.logErrorNow(TAG, "7 " + (this.greyLineY < screenRect.getBottom()));
        return "";
    }

    public final void saveArcConfig(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        ArcScanner.ArcConfig arcConfig = this.arcConfig;
        // No arc config, no write; centre, radius and compression are stored as doubles and read
        // back by loadArcConfig.
        if (arcConfig != null) {
            preferences.putDouble("ArcCenter_x", arcConfig.getCenter().getX());
            preferences.putDouble("ArcCenter_y", arcConfig.getCenter().getY());
            preferences.putDouble("ArcRadius", arcConfig.getRadius());
            preferences.putDouble("ArcCompression_y", arcConfig.getCompression());
        }
    }

    public final void setArenaBossNameRect(Rect2 r) {
        Intrinsics.checkNotNullParameter(r, "r");

        arenaBossNameRect = RectUtils.copyRect(r);
    }

    public final void updateScreenshotRect(Rect2 screenSize) {
        Intrinsics.checkNotNullParameter(screenSize, "screenSize");

        // Equal rects need no change, and returning here also skips the save.
        if (screenSize.equals(screenshotRect))
            return;

        // The stored rect is bad when the screen does not contain it or ScreenAnalysisKt judges it
        // too small.
        boolean rectIsBad = !screenSize.contains(screenshotRect) ||
                ScreenAnalysisKt.isRectTooSmall(screenshotRect);

        // Adopt the screen size when the stored rect is nearly left-aligned with it or no longer usable
        if ((Math.abs(screenSize.getLeft() - screenshotRect.getLeft()) <= 2) || rectIsBad) {
            // Example: screen left 0 and stored left 2 differ by 2, so the screen rect is adopted
            // even if the stored one was usable; a stored left of 40, contained and large enough,
            // is kept.
            AppLog.INSTANCE.logVerbose(TAG, "reset (old) screenshotRect to current screenSize");
            setScreenshotRect(screenSize);
            // Saved to this instance's own store, not to a passed one.
            saveScreenshotArea(preferences);
        }
    }

    public final boolean isInArenaBossNameRect(Rect2 screenRect) {
        Intrinsics.checkNotNullParameter(screenRect, "screenRect");

        // Only containment of the boss name rect is tested.
        return screenRect.contains(arenaBossNameRect);
    }

    public static void saveArcTrainerLevelConfig$default(ScanConfig scanConfig, Preferences preferences, int defaultsMask, Object unused) {
        // Same bit 1 rule as the other save wrappers.
        if ((defaultsMask & 1) != 0) {
            preferences = scanConfig.preferences;
        }
        scanConfig.saveArcTrainerLevelConfig(preferences);
    }

    public final void saveArcTrainerLevelConfig(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        ArcCalc.ArcTrainerLevelConfig arcTrainerLevelConfig = this.arcTrainerLevelConfig;
        if (arcTrainerLevelConfig != null) {
            // Saved as JSON together with its confidence; with no config neither key is written.
            preferences.putString("ArcTrainerLevelConfigInConfig2", arcTrainerLevelConfig.toJsonString(true));
            preferences.putInt("ArcTrainerLevelConfigInConfig_Confidence", this.arcTrainerConfidence);
        }
    }

    public final void setScreenshotRect(Rect2 screenshotRect) {
        Intrinsics.checkNotNullParameter(screenshotRect, "screenshotRect");

        this.screenshotRect = RectUtils.copyRect(screenshotRect);
    }

    public final Rect2 getDustRect(int index) {
        // The index picks which dust rect the config returns; without a dust config the result is
        // null.
        ScreenAutoConfigurator.DustConfig dustConfig = this.dustRectConfig;
        if (dustConfig == null) {
            return null;
        }
        return dustConfig.getRect(index);
    }

    public final void loadAllConfigs(Preferences preferences, boolean logConfig) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Each loader overwrites only on valid stored data, so calling this again keeps in-memory
        // values whose keys are missing; loadArcTrainerLevelConfig and the blue-card flag in
        // loadGreyLine always replace their fields.
        loadScreenshotSize(preferences);
        loadScreenshotArea(preferences);
        loadWhiteBox(preferences);
        loadCpArea(preferences);
        loadHpArea(preferences);
        loadHpBarY(preferences);
        loadGreyLine(preferences);
        loadArcConfig(preferences);
        loadCandyConfig(preferences);
        loadDustBox(preferences);
        loadDustRect(preferences);
        loadEvoCostConfig(preferences);
        loadEvoBoxShift(preferences);
        loadGenderRect(preferences);
        loadMoveConfig(preferences);
        loadArenaAreas(preferences);
        loadArenaBossNameArea(preferences);
        loadMelbeRoCoordinates(preferences);
        loadArcTrainerLevelConfig(preferences);

        // The success line and the optional full dump appear only when isConfigured holds after
        // all loads.
        if (isConfigured()) {
            AppLog.INSTANCE.logVerboseNow(TAG, "Successfully loaded configuration (" + screenSize + ").");
            if (logConfig) {
                logConfiguration();
            }
        } else {
            AppLog.INSTANCE.logVerboseNow(TAG, "Not yet configured.");
        }
    }

    public final void setScreenshotSize(IntPair screenshotSize) {
        Intrinsics.checkNotNullParameter(screenshotSize, "screenshotSize");

        // A new IntPair is built from the argument rather than keeping it.
        this.screenSize = new IntPair(screenshotSize);
    }

    public final void recordEvoError() {
        // Pre-increment, so the ninth call without a reset in between pushes the count to 9,
        // clears evoBoxShift and its key, and starts again at 0.
        int newCount = ++this.evoErrorCount;
        if (newCount > 8) {
            AppLog.INSTANCE.logError(TAG, "Enough successive errors to reset evoBoxShift config.");
            resetEvoBoxShift();
            this.evoErrorCount = 0;
        }
    }

    public final void loadArcConfig(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Missing keys give a centre and radius of -1 and a compression of 1.0.
        ArcScanner.ArcConfig arcConfig = new ArcScanner.ArcConfig(preferences.getDouble("ArcCenter_x", -1.0d), preferences.getDouble("ArcCenter_y", -1.0d), preferences.getDouble("ArcRadius", -1.0d), preferences.getDouble("ArcCompression_y", 1.0d), true);
        // Only a centre x of 0 or more accepts the config; otherwise arcConfig keeps its earlier
        // value, null on a fresh instance.
        if (arcConfig.getCenter().getX() >= 0.0d) {
            this.arcConfig = arcConfig;
        }
    }

    public final void saveArenaCpArea(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Read back by loadArenaAreas, which keeps the rect only when isValid holds.
        preferences.putInt("ArenaCpArea_left", arenaCpRect.getLeft());
        preferences.putInt("ArenaCpArea_top", arenaCpRect.getTop());
        preferences.putInt("ArenaCpArea_right", arenaCpRect.getRight());
        preferences.putInt("ArenaCpArea_bottom", arenaCpRect.getBottom());
    }

    public final void setWhiteBox(Rect2 whiteBox) {
        Intrinsics.checkNotNullParameter(whiteBox, "whiteBox");

        this.whiteBox = RectUtils.copyRect(whiteBox);
    }

    public final void recordFirstBoxError() {
        // Same nine-error rule as recordEvoError, here dropping the first box through
        // resetDustBox.
        int newCount = ++this.firstBoxErrorCount;
        if (newCount > 8) {
            AppLog.INSTANCE.logError(TAG, "Enough successive errors to reset firstBox config.");
            resetDustBox();
            this.firstBoxErrorCount = 0;
        }
    }

    public final void loadArcTrainerLevelConfig(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // An empty string, also the default for a missing key, stands for no config.
        String stringOrDefault = preferences.getStringOrDefault("ArcTrainerLevelConfigInConfig2", "");
        if (stringOrDefault.length() > 0) {
            // Config and confidence are both replaced; when the key is missing they become null
            // and 0 even if memory held a config.
            this.arcTrainerLevelConfig = ArcCalc.ArcTrainerLevelConfig.Companion.fromJson(stringOrDefault);
            this.arcTrainerConfidence = preferences.getInt("ArcTrainerLevelConfigInConfig_Confidence", 0);
        } else {
            this.arcTrainerLevelConfig = null;
            this.arcTrainerConfidence = 0;
        }
    }

    public final void saveArenaNameArea(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        preferences.putInt("ArenaNameArea_left", arenaNameRect.getLeft());
        preferences.putInt("ArenaNameArea_top", arenaNameRect.getTop());
        preferences.putInt("ArenaNameArea_right", arenaNameRect.getRight());
        preferences.putInt("ArenaNameArea_bottom", arenaNameRect.getBottom());
    }

    private final boolean hasTokenResetFlag() {
        // Only presence is tested, so the value written by setTokenResetFlag does not matter.
        return preferences.contains("token_reset_scan_config");
    }

    public final boolean isReadyForScanning() {
        // Needs a full configuration and no blue caught card.
        return !foundBlueCaughtCard && isConfigured();
    }

    public final void loadArenaAreas(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Missing keys read as 0, and each of the two rects is accepted on its own isValid result,
        // so one can load without the other.
        Rect2 arenaNameRect = new Rect2(preferences.getInt("ArenaNameArea_left", 0),
                preferences.getInt("ArenaNameArea_top", 0),
                preferences.getInt("ArenaNameArea_right", 0),
                preferences.getInt("ArenaNameArea_bottom", 0));
        if (arenaNameRect.isValid()) {
            this.arenaNameRect = arenaNameRect;
        }

        Rect2 arenaCpRect = new Rect2(preferences.getInt("ArenaCpArea_left", 0),
                preferences.getInt("ArenaCpArea_top", 0),
                preferences.getInt("ArenaCpArea_right", 0),
                preferences.getInt("ArenaCpArea_bottom", 0));

        if (arenaCpRect.isValid()) {
            this.arenaCpRect = arenaCpRect;
        }
    }

    public final ArcScanner.ArcConfig getArcConfig() {
        return arcConfig;
    }

    public final void loadCandyConfig(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Missing keys read as -1.
        int dist = preferences.getInt("CandyConfig_greyLineDist", -1);
        int height = preferences.getInt("CandyConfig_height", -1);

        // Only the distance is tested: a distance of 40 with no stored height builds
        // CandyConfig(40, -1).
        if (dist > 0) {
            this.candyConfig = new ScreenAutoConfigurator.CandyConfig(dist, height);
        }
    }

    public final void saveCoreSettings(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // The core subset: the rects and rows that isConfigured checks, plus screen size and the
        // blue-card flag.
        saveScreenshotSize(preferences);
        saveScreenshotArea(preferences);
        saveWhiteBox(preferences);
        saveCpArea(preferences);
        saveHpArea(preferences);
        saveArcConfig(preferences);
        saveHpBarY(preferences);
        saveGreyLineY(preferences);
        saveFoundBlueCaughtCard(preferences);
    }

    public final int getArcTrainerConfidence() {
        return arcTrainerConfidence;
    }

    public final void loadMelbeRoCoordinates(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Missing keys read as -1.
        ScreenAutoConfigurator.MelbeRoConfig melbeRoConfig = new ScreenAutoConfigurator.MelbeRoConfig(preferences.getInt("MelbeRoLeftCircle_center_x", -1), preferences.getInt("MelbeRoLeftCircle_center_y", -1), preferences.getInt("MelbeRoLeftCircle_radius", -1), preferences.getInt("MelbeRoRightCircle_center_x", -1), preferences.getInt("MelbeRoRightCircle_center_y", -1), preferences.getInt("MelbeRoRightCircle_radius", -1));
        // Only the right circle's x decides; a left circle with -1 values is still accepted when
        // the right x is above 0.
        if (melbeRoConfig.getRightX() > 0) {
            this.melbeRoCoordinates = melbeRoConfig;
        }
    }

    public final Rect2 getArenaNameRect() {
        return arenaNameRect;
    }

    public final void loadCpArea(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Missing keys read as 0; the rect replaces cpRect only when isValid accepts its four
        // edges.
        Rect2 storedRect = new Rect2(preferences.getInt("CPArea_left", 0),
                preferences.getInt("CPArea_top", 0),
                preferences.getInt("CPArea_right", 0),
                preferences.getInt("CPArea_bottom", 0));
        if (storedRect.isValid()) {
            this.cpRect = storedRect;
        }
    }

    public final void saveCandyConfig(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        ScreenAutoConfigurator.CandyConfig candyConfig = this.candyConfig;
        if (candyConfig != null) {
            // Read back by loadCandyConfig, which needs the distance above 0.
            preferences.putInt("CandyConfig_greyLineDist", candyConfig.getGreyLineDist());
            preferences.putInt("CandyConfig_height", candyConfig.getHeight());
        }
    }

    public final ScreenAutoConfigurator.CandyConfig getCandyConfig() {
        return candyConfig;
    }

    public final void loadDustRect(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Missing keys read as -1.
        ScreenAutoConfigurator.DustConfig dustConfig = new ScreenAutoConfigurator.DustConfig(preferences.getInt("DustRect_greyLineDist", -1), preferences.getInt("DustRect_height", -1), preferences.getInt("DustRect_left", -1), preferences.getInt("DustRect_right", -1), true);
        // Only the first-box distance is tested; height and edges are taken as stored.
        if (dustConfig.getFirstBoxDist() > 0) {
            this.dustRectConfig = dustConfig;
        }
    }

    public final ScreenAutoConfigurator.MelbeRoConfig getMelbeRoCoordinates() {
        return melbeRoCoordinates;
    }

    public final void loadEvoBoxShift(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // A missing key reads as 0, so only a stored shift above 0 replaces the field.
        int storedShift = preferences.getInt("evoBoxShift", 0);
        if (storedShift > 0) {
            this.evoBoxShift = storedShift;
        }
    }

    public final void saveMelbeRoCoordinates(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        ScreenAutoConfigurator.MelbeRoConfig melbeRoConfig = this.melbeRoCoordinates;
        if (melbeRoConfig != null) {
            // Six values, read back by loadMelbeRoCoordinates in the same order of left then right
            // circle.
            preferences.putInt("MelbeRoLeftCircle_center_x", melbeRoConfig.getLeftX());
            preferences.putInt("MelbeRoLeftCircle_center_y", melbeRoConfig.getLeftY());
            preferences.putInt("MelbeRoLeftCircle_radius", melbeRoConfig.getLeftRadius());
            preferences.putInt("MelbeRoRightCircle_center_x", melbeRoConfig.getRightX());
            preferences.putInt("MelbeRoRightCircle_center_y", melbeRoConfig.getRightY());
            preferences.putInt("MelbeRoRightCircle_radius", melbeRoConfig.getRightRadius());
        }
    }

    public final Rect2 getCpRect() {
        return cpRect;
    }

    public final void loadEvoCostConfig(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Missing keys read as -1.
        ScreenAutoConfigurator.EvoConfig myEvoConfig = new ScreenAutoConfigurator.EvoConfig(preferences.getInt("evoInnerYDistToTopOfBox", -1), preferences.getInt("evoHeight", -1), preferences.getInt("evoLeft", -1), preferences.getInt("evoRight", -1));
        // A height above 0 shows something was stored; isInvalid then decides whether it is
        // usable.
        if (myEvoConfig.getHeight() > 0) {
            if (myEvoConfig.isInvalid()) {
                AppLog.INSTANCE.logDebugNow(TAG, "LoadEvoCostCoordinates: Seems there is an invalid evoConfig in the saved prefs - reset this.");
                // Removes the bad keys from this instance's own store, which may not be the store
                // passed in.
                resetEvoCostConfig();
            } else {
                this.evoCostConfig = myEvoConfig;
            }
        }
    }

    public final ScreenAutoConfigurator.DustConfig getDustRectConfig() {
        return dustRectConfig;
    }

    public final void loadDustBox(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Missing keys read as -1; only a top above 0 accepts the first box.
        int top = preferences.getInt("Dustbox_top", -1);
        int bottom = preferences.getInt("Dustbox_bottom", -1);

        ScreenAutoConfigurator.FirstBoxConfig firstBoxConfig = new ScreenAutoConfigurator.FirstBoxConfig(top, bottom, true);
        if (firstBoxConfig.getTop() > 0) {
            this.dustBox = firstBoxConfig;
        }
    }

    public final void saveCpArea(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Read back by loadCpArea, which keeps the rect only when isValid holds.
        preferences.putInt("CPArea_left", cpRect.getLeft());
        preferences.putInt("CPArea_top", cpRect.getTop());
        preferences.putInt("CPArea_right", cpRect.getRight());
        preferences.putInt("CPArea_bottom", cpRect.getBottom());
    }

    public final int getEvoBoxShift() {
        return evoBoxShift;
    }

    public final void loadGenderRect(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Missing keys read as 0, as in the other rect loaders.
        Rect2 storedRect = new Rect2(preferences.getInt("GenderRect_left", 0),
                preferences.getInt("GenderRect_top", 0),
                preferences.getInt("GenderRect_right", 0),
                preferences.getInt("GenderRect_bottom", 0));

        if (storedRect.isValid()) {
            this.genderRect = storedRect;
        }
    }

    public final void saveDustRect(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        ScreenAutoConfigurator.DustConfig dustConfig = this.dustRectConfig;
        if (dustConfig != null) {
            preferences.putInt("DustRect_left", dustConfig.getLeft());
            preferences.putInt("DustRect_right", dustConfig.getRight());
            // The first-box distance goes under the greyLineDist key, which loadDustRect reads
            // into the same position.
            preferences.putInt("DustRect_greyLineDist", dustConfig.getFirstBoxDist());
            preferences.putInt("DustRect_height", dustConfig.getHeight());
        }
    }

    public final ScreenAutoConfigurator.EvoConfig getEvoCostConfig() {
        return evoCostConfig;
    }

    public final void loadGreyLine(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // -1 default; only values above 0 replace greyLineY.
        int greyLine = preferences.getInt("GreyLine_Y", -1);
        if (greyLine > 0) {
            this.greyLineY = greyLine;
        }

        // Always replaced, false when the key is missing, even if memory held true.
        this.foundBlueCaughtCard = preferences.getBoolean("FoundBlueCaughtCard", false);
    }

    public final Rect2 computeEvoBoxRect() {

        // Dust box, a positive shift and an evolution config are all needed; any one missing gives
        // null.
        ScreenAutoConfigurator.FirstBoxConfig dustBox = this.dustBox;
        if (dustBox == null)
            return null;

        int boxShift = this.evoBoxShift;
        if (boxShift <= 0)
            return null;

        ScreenAutoConfigurator.EvoConfig evoConfig = this.evoCostConfig;
        if (evoConfig == null)
            return null;

        PokemonScreenReader.BoxPosition secondBox = PokemonScreenReader.BoxPosition.SECOND;
        // The SECOND box position of the first-box config, moved by the shift, gives the range
        // whose rect the evolution config returns.
        ScreenAutoConfigurator.BoxRange selectBox = PokemonScreenReader.INSTANCE.getBoxRange(dustBox, secondBox, boxShift);
        return evoConfig.getRect(selectBox);
    }

    public final void loadHpBarY(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        int hpBarY = preferences.getInt("HPBar_Y", -1);
        // Only values above 0 replace the field; a stored 0 or missing key leaves it as it was.
        if (hpBarY > 0) {
            this.hpBarY = hpBarY;
        }
    }

    public final void saveEvoBoxShift(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Written even when 0, which loadEvoBoxShift treats as unset.
        preferences.putInt("evoBoxShift", evoBoxShift);
    }

    public final ScreenAutoConfigurator.FirstBoxConfig getDustBox() {
        return dustBox;
    }

    public final void loadHpArea(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Missing keys read as 0; kept only when isValid holds.
        Rect2 storedRect = new Rect2(preferences.getInt("HPArea_left", 0),
                preferences.getInt("HPArea_top", 0),
                preferences.getInt("HPArea_right", 0),
                preferences.getInt("HPArea_bottom", 0));

        if (storedRect.isValid()) {
            this.hpRect = storedRect;
        }
    }

    public final int getGreyLineY() {
        return greyLineY;
    }

    public final void loadMoveConfig(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // The sixth constructor argument keeps its default.
        ScreenAutoConfigurator.MoveConfig moveConfig = new ScreenAutoConfigurator.MoveConfig(preferences.getInt("GreyLineMoveDist", -1), preferences.getInt("MoveHeight", -1), preferences.getInt("MoveDist", -1), preferences.getInt("MoveLeft", -1), preferences.getInt("MoveRight", -1));

        // Only the height is tested; the other four values are taken as stored.
        if (moveConfig.getHeight() > 0) {
            this.moveConfig = moveConfig;
        }
    }

    public final void saveEvoCostConfig(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        ScreenAutoConfigurator.EvoConfig evoConfig = this.evoCostConfig;
        if (evoConfig != null) {
            // Read back by loadEvoCostConfig, which tests the height and then isInvalid.
            preferences.putInt("evoInnerYDistToTopOfBox", evoConfig.getToTopOfBox());
            preferences.putInt("evoHeight", evoConfig.getHeight());
            preferences.putInt("evoLeft", evoConfig.getLeft());
            preferences.putInt("evoRight", evoConfig.getRight());
        }
    }

    public final boolean isFoundBlueCaughtCard() {
        return foundBlueCaughtCard;
    }

    public final void loadArenaBossNameArea(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Missing keys read as 0; kept only when isValid holds.
        Rect2 storedRect = new Rect2(preferences.getInt("ArenaBossNameArea_left", 0),
                preferences.getInt("ArenaBossNameArea_top", 0),
                preferences.getInt("ArenaBossNameArea_right", 0),
                preferences.getInt("ArenaBossNameArea_bottom", 0));

        if (storedRect.isValid()) {
            this.arenaBossNameRect = storedRect;
        }
    }

    public final Rect2 getGenderRect() {
        return genderRect;
    }

    public final void loadScreenshotArea(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Restored only when isValid holds; updateScreenshotRect may later replace it with the
        // current screen rect.
        Rect2 storedRect = new Rect2(preferences.getInt("ScreenshotArea_left", 0),
                preferences.getInt("ScreenshotArea_top", 0),
                preferences.getInt("ScreenshotArea_right", 0),
                preferences.getInt("ScreenshotArea_bottom", 0));

        if (storedRect.isValid()) {
            this.screenshotRect = storedRect;
        }
    }

    public final void saveDustBox(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        ScreenAutoConfigurator.FirstBoxConfig firstBoxConfig = this.dustBox;
        if (firstBoxConfig != null) {
            // Read back by loadDustBox, which needs the top above 0.
            preferences.putInt("Dustbox_top", firstBoxConfig.getTop());
            preferences.putInt("Dustbox_bottom", firstBoxConfig.getBottom());
        }
    }

    public final int whiteBoxBottomOr(int or) {
        // Same fallback rule as whiteBoxTopOr, for the bottom edge; computeCandyRect$default reads
        // the bottom directly with no fallback.
        return (whiteBox.getBottom() > 0) ? whiteBox.getBottom() : or;
    }

    public final void loadScreenshotSize(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // The width key spelling matches saveScreenshotSize and resetScreenshotSize.
        IntPair intPair = new IntPair(preferences.getInt("ScreenshotSze_width", -1),
                preferences.getInt("ScreenshotSize_height", -1));

        // Only the width is tested; a stored width with a missing height yields a height of -1.
        if (intPair.getFirst() > 0) {
            this.screenSize = intPair;
        }
    }

    public final void saveFoundBlueCaughtCard(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Read back by loadGreyLine, which always replaces the flag.
        preferences.putBoolean("FoundBlueCaughtCard", this.foundBlueCaughtCard);
    }

    public final int whiteBoxLeftOr(int or) {
        // Left edge of 0 or below returns the fallback.
        return (whiteBox.getLeft() > 0) ? whiteBox.getLeft() : or;
    }

    public final void loadWhiteBox(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        Rect2 storedRect = new Rect2(preferences.getInt("WhiteBox_left", 0),
                preferences.getInt("WhiteBox_top", 0),
                preferences.getInt("WhiteBox_right", 0),
                preferences.getInt("WhiteBox_bottom", 0));

        // Missing keys read as 0; kept only when isValid holds.
        if (storedRect.isValid()) {
            this.whiteBox = storedRect;
        }
    }

    public final int whiteBoxRightOr(int or) {
        // Right edge of 0 or below returns the fallback.
        return (whiteBox.getRight() > 0) ? whiteBox.getRight() : or;
    }

    public final void logConfiguration() {
        // Nothing is built or logged when logging is off.
        if (AppLog.INSTANCE.shouldLog()) {
            AppLog.INSTANCE.logVerbose(TAG, "********** Configuration **********");
            AppLog.INSTANCE.logVerbose(TAG, "Screenshot size:\t\t " + screenSize);
            AppLog.INSTANCE.logVerbose(TAG, "Screenshot rect:\t\t " + screenshotRect.toText());
            AppLog.INSTANCE.logVerbose(TAG, "White box:\t\t\t " + whiteBox.toText());
            AppLog.INSTANCE.logVerbose(TAG, "CP rect:\t\t\t\t " + cpRect.toText());
            AppLog.INSTANCE.logVerbose(TAG, "Candy name rect:\t\t " + candyConfig);
            AppLog.INSTANCE.logVerbose(TAG, "HP rect:\t\t\t\t " + hpRect.toText());
            AppLog.INSTANCE.logVerbose(TAG, "Dust rect:\t\t\t " + dustRectConfig);
            AppLog.INSTANCE.logVerbose(TAG, "HP bar at:\t\t\t y = " + hpBarY);
            AppLog.INSTANCE.logVerbose(TAG, "GreyLine at:\t\t\t y = " + greyLineY + " (blueCC: " + foundBlueCaughtCard + ")");
            AppLog.INSTANCE.logVerbose(TAG, "First / Dust box:\t\t " + dustBox);
            // The arc config has no empty form, so a missing one prints as null.
            AppLog.INSTANCE.logVerbose(TAG, "Arc config :\t\t\t " + (arcConfig != null ? arcConfig.toText() : null));
            AppLog.INSTANCE.logVerbose(TAG, "Evo box shift :\t\t " + evoBoxShift);
            AppLog.INSTANCE.logVerbose(TAG, "Evo cost config :\t\t " + evoCostConfig);
            AppLog.INSTANCE.logVerbose(TAG, "Gender rect:\t\t\t " + genderRect.toText());
            AppLog.INSTANCE.logVerbose(TAG, "Move config:\t\t\t " + this.moveConfig);
            AppLog.INSTANCE.logVerbose(TAG, "ArenaName rect:\t\t " + arenaNameRect.toText());
            AppLog.INSTANCE.logVerbose(TAG, "ArenaCP rect:\t\t\t " + arenaCpRect.toText());
            AppLog.INSTANCE.logVerbose(TAG, "RaidBossName rect:\t\t " + arenaBossNameRect.toText());
            AppLog.INSTANCE.logVerbose(TAG, "Catch scan:\t\t\t " + melbeRoCoordinates);
            AppLog.INSTANCE.logVerbose(TAG, "ArcTrainerLevel:\t " + this.arcTrainerLevelConfig + ", confidence: " + this.arcTrainerConfidence);
            AppLog.INSTANCE.logVerbose(TAG, "**********************************");
            // Ends with the JSON form of the same values.
            logConfigJson();
        }
    }

    public final void saveGenderRect(Preferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        // Read back by loadGenderRect, which keeps the rect only when isValid holds.
        preferences.putInt("GenderRect_left", genderRect.getLeft());
        preferences.putInt("GenderRect_top", genderRect.getTop());
        preferences.putInt("GenderRect_right", genderRect.getRight());
        preferences.putInt("GenderRect_bottom", genderRect.getBottom());
    }

    public static void saveCoreSettings$default(ScanConfig scanConfig, Preferences preferences, int defaultsMask, Object unused) {
        // Same bit 1 rule; the core subset goes to the chosen store.
        if ((defaultsMask & 1) != 0) {
            preferences = scanConfig.preferences;
        }
        scanConfig.saveCoreSettings(preferences);
    }

    public static void saveMelbeRoCoordinates$default(ScanConfig scanConfig, Preferences preferences, int defaultsMask, Object unused) {
        // Same bit 1 rule for the catch circles.
        if ((defaultsMask & 1) != 0) {
            preferences = scanConfig.preferences;
        }
        scanConfig.saveMelbeRoCoordinates(preferences);
    }

    public static void saveCandyConfig$default(ScanConfig scanConfig, Preferences preferences, int defaultsMask, Object unused) {
        // Same bit 1 rule for the candy config.
        if ((defaultsMask & 1) != 0) {
            preferences = scanConfig.preferences;
        }
        scanConfig.saveCandyConfig(preferences);
    }

    public static void saveArenaNameArea$default(ScanConfig scanConfig, Preferences preferences, int defaultsMask, Object unused) {
        if ((defaultsMask & 1) != 0) {
            preferences = scanConfig.preferences;
        }
        scanConfig.saveArenaNameArea(preferences);
    }

    public static void saveEvoCostConfig$default(ScanConfig scanConfig, Preferences preferences, int defaultsMask, Object unused) {
        if ((defaultsMask & 1) != 0) {
            preferences = scanConfig.preferences;
        }
        scanConfig.saveEvoCostConfig(preferences);
    }

    public static void saveEvoBoxShift$default(ScanConfig scanConfig, Preferences preferences, int defaultsMask, Object unused) {
        if ((defaultsMask & 1) != 0) {
            preferences = scanConfig.preferences;
        }
        scanConfig.saveEvoBoxShift(preferences);
    }

    public static void saveDustRect$default(ScanConfig scanConfig, Preferences preferences, int defaultsMask, Object unused) {
        if ((defaultsMask & 1) != 0) {
            preferences = scanConfig.preferences;
        }
        scanConfig.saveDustRect(preferences);
    }

    public static void saveFoundBlueCaughtCard$default(ScanConfig scanConfig, Preferences preferences, int defaultsMask, Object unused) {
        if ((defaultsMask & 1) != 0) {
            preferences = scanConfig.preferences;
        }
        scanConfig.saveFoundBlueCaughtCard(preferences);
    }

    public static void saveGreyLineY$default(ScanConfig scanConfig, Preferences preferences, int defaultsMask, Object unused) {
        if ((defaultsMask & 1) != 0) {
            preferences = scanConfig.preferences;
        }
        scanConfig.saveGreyLineY(preferences);
    }

    public static void saveGenderRect$default(ScanConfig scanConfig, Preferences preferences, int defaultsMask, Object unused) {
        if ((defaultsMask & 1) != 0) {
            preferences = scanConfig.preferences;
        }
        scanConfig.saveGenderRect(preferences);
    }

    /**
     * Bit 2 of defaultsMask set means logConfig was omitted, and it then defaults to true.
     */
    public ScanConfig(Preferences preferences, boolean logConfig, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: a mask of 2 gives logConfig true whatever was passed; a mask of 0 keeps the
        // passed value.
        this(preferences, (defaultsMask & 2) != 0 ? true : logConfig);
    }


    /**
     * Holds the static-style members; its only state is none, so any instance behaves the same.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            // The marker parameter is ignored.
            this();
        }

        private Companion() {
        }

        public final String getTag() {
            // Forwards to the static getter.
            return ScanConfig.getTag();
        }

        public final void setTokenResetFlag(Preferences preferences) {
            Intrinsics.checkNotNullParameter(preferences, "preferences");
            // The constructor of the next ScanConfig on this store then runs resetCompleteConfig
            // and removes the key.
            preferences.putLong("token_reset_scan_config", 1L);
        }
    }
}
