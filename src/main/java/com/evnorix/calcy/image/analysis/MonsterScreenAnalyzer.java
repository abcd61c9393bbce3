/*
 * Reads a monster's detail screen from one or more screenshots and turns the pixels into a status
 * per field plus the scanned values. analyzeMonsterScreens goes through the screenshots in order.
 * On each one it runs a fixed chain of readers: grey lines and first box, candy name, dust, arc
 * level, evo cost with monster ids, HP, CP, name fallbacks, catch date, favorite, CP/HP
 * plausibility checks, moves, gender, height and weight. Values and statuses carry over from
 * screen to screen, so later screens only retry what is still unresolved. The loop stops early
 * once the required statuses pass. Afterwards the method reconciles gender, level and evo state,
 * may save learned layout back into ScanConfig, and wraps the outcome in a MonsterScreenResult.
 */
package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.ColorUtil;
import app.bitmap.pixels.MutableRect;
import app.bitmap.pixels.BitmapSurface;
import app.bitmap.pixels.Rect2;
import app.bitmap.pixels.RectUtils;
import app.capture.ImageSource;
import app.config.AppSettings;
import app.database.ScanLogEntry;
import app.gamedata.MovesResult;
import evnorix.calcy.R;
import app.resources.ResourceProvider;
import app.scan2.Analytics;
import app.scan2.DeviceScanSettings;
import app.scan2.ImageProcessor;
import app.scanlog.ScanLog;
import app.util.AppLog;
import app.util.DoubleInterval;
import app.util.IntInterval;
import app.util.datetime.SimpleDate;

import appraisal.Gender;
import appraisal.Height;
import appraisal.HeightTag;
import appraisal.KnownState;
import appraisal.LevelSet;
import appraisal.MultiMonster;
import appraisal.ThreeState;
import appraisal.Weight;
import appraisal.YesNoState;

import battle.MonsterMatcher;

import com.evnorix.calcy.calc.ArcCalc;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.ShadowForm;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import ocr.tesseract.TesseractHandler;

/**
 * The class keeps no per-scan fields; every call builds its state in locals. The ScanConfig passed
 * in, however, is read and updated in place during the scan.
 */
public final class MonsterScreenAnalyzer {
   public static final MonsterScreenAnalyzer INSTANCE = new MonsterScreenAnalyzer();
   /**
    * The class's simple name, taken through Kotlin reflection. It tags every log line and prefixes
    * the debug screen dumps, for example the DustInvalid and _debug names used below.
    */
   private static final String LOG_TAG = Reflection.getOrCreateKotlinClass(MonsterScreenAnalyzer.class).getSimpleName();

   /**
    * Private, so INSTANCE stays the single object.
    */
   private MonsterScreenAnalyzer() {
   }

   /**
    * luckyDiff is a vertical pixel offset added to the configured HP bar, HP rect and grey line
    * positions. whiteBoxShifts may be null, unlike the checked parameters. With an empty screens
    * array the loop body never runs, and the result is built from the default status and empty
    * values. If scanConfig is not configured, the loop breaks before reading anything.
    */
   public final MonsterScreenAnalyzer.MonsterScreenResult analyzeMonsterScreens(ImageSource[] screens, YesNoState lucky, int luckyDiff, boolean afterConfigRetrain, ScreenDecider.WhiteBoxShifts whiteBoxShifts, boolean ignoreAttacks, ScanConfig scanConfig, ScanLog scanLog, ResourceProvider resources, GameStats gameStats, TesseractHandler tesseractHandler, ImageProcessor imageProcessor, Analytics analytics, DebugBitmapSaver debugHelper, int trainerLevel, boolean allowClassical, DeviceScanSettings deviceScanSettings) {
      Intrinsics.checkNotNullParameter(screens, "screens");
      Intrinsics.checkNotNullParameter(lucky, "lucky");
      Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
      Intrinsics.checkNotNullParameter(scanLog, "scanLog");
      Intrinsics.checkNotNullParameter(resources, "resources");
      Intrinsics.checkNotNullParameter(gameStats, "gameStats");
      Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
      Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
      Intrinsics.checkNotNullParameter(analytics, "analytics");
      Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");
      Intrinsics.checkNotNullParameter(deviceScanSettings, "deviceScanSettings");
      // The verbose line is only built when logging is enabled, so the string concatenation costs
      // nothing in normal runs.
      if (AppLog.INSTANCE.shouldLog()) {
         AppLog.INSTANCE.logVerbose(LOG_TAG, "processMonsterScreen() called with: " + screens.length + " screen(s), lucky=" + lucky + ", luckyDiff=" + luckyDiff + ", afterConfig = " + afterConfigRetrain + ", whiteBoxShifts: " + whiteBoxShifts);
      }

      // Readers below run only while their field's status fails isOkOrSkip (for evo cost, while it
      // isUnset). Setting a status to a passing code therefore keeps later screenshots from
      // reading that field again.
      MonsterScanResult scanStatus = MonsterScanResult.Companion.createDefault();
      ScanValuesAnalyzer scanValues = new ScanValuesAnalyzer();
      boolean isLucky = lucky == YesNoState.YES;
      // luckyPlus is 10 for a lucky monster and 0 otherwise. It goes into the CP/HP range and
      // mega-level calls, and it is the minIv fallback in the backup search further down.
      int luckyPlus = isLucky ? 10 : 0;
      ThreeState isDynamax = ThreeState.False;
      int shadowForm = ShadowForm.Companion.getNormalFlag();
      ArcCalc.ArcTrainerLevelConfig configArcLevel = scanConfig.getArcTrainerLevelConfig(gameStats);
      int arcConfidence = scanConfig.getArcTrainerConfidence();
      List<ArcCalc.ArcTrainerLevelConfig> arcConfigs = gameStats.getArcConfigs();
      LevelSet levels = LevelSet.getUnknown();
      // When attacks are ignored, moves are marked known up front. movesRead starts true as well,
      // so the move-reading block never runs unless the backup path resets it.
      if (ignoreAttacks) {
         AppLog.INSTANCE.logInfoNow(LOG_TAG, "User wantIgnoring attack moves by user preference.");
         scanStatus.markMovesKnown();
      }

      Gender gender = Gender.ERROR;
      KnownState favorite = KnownState.UNKNOWN;
      SimpleDate catchDate = SimpleDate.Companion.unknown();
      Height height = Height.Companion.getInvalid();
      Weight weight = Weight.Companion.getInvalid();
      int heightTag = HeightTag.Companion.getDefault();
      List<OcrPostprocessor.MonsterCandidate> candidateList = new ArrayList<>();
      // Holds one CP crop per screenshot index, filled when CP reading runs on that screen. The
      // combined all-screens CP attempt needs every slot filled.
      BitmapSurface[] bufferedCpBoxes = new BitmapSurface[screens.length];
      boolean movesRead = ignoreAttacks;
      // firstGreyLine and lastGreyLine stay -1 until grey lines are placed on the first usable
      // screenshot. They are then reused for every later screen.
      int firstGreyLine = -1;
      int lastGreyLine = -1;
      Autoconfig.GreyLines greyLineResult = null;
      ScreenAutoConfigurator.FirstBoxMatch firstBoxConfig = null;
      MonsterFamily candiesFor = null;
      CandyNameReader.CandyNameResult candidateResult = null;
      boolean caughtCardFound = false;
      boolean screenIsHighlyVertShifted = false;
      // Used as a flag. It stays 1 while the grey lines come from the plain grey-line search, and
      // becomes 0 once the date box top had to supply them. The grey-line config override at the
      // end only happens while it is 1.
      int isGreyLineDefault = 1;
      // Stays 0 unless the first grey line sits above its configured position while being more
      // than a twelfth of the image height below the HP bar. In that case it holds that line's y,
      // a candidate for overwriting the configured grey line after a fully successful scan.
      int greyLineDebugSaved = 0;
      // The found* values stay -1 until read. foundFinalCP and foundFinalHP say whether the
      // current reading still stands, because the plausibility checks can discard a reading so
      // that the next screenshot tries again.
      int foundCP = -1;
      int foundHP = -1;
      int foundBaseDustBox = -1;
      int foundEvoCost = -1;
      boolean foundFinalCP = false;
      boolean foundFinalHP = false;
      boolean isMegaEvoScreen = false;
      boolean dustFoundFromArc = false;
      ScreenAutoConfigurator.DustConfig dustConfig = null;
      // ids is the monster result carried across screenshots. idsBackup is only filled by the
      // backup search, when the read CP and/or HP fit another member of a candidate family better.
      MultiMonster ids = null;
      MultiMonster idsBackup = null;
      boolean arcSuspicious = false;
      ScreenAutoConfigurator.MoveConfig moveConfig = null;
      Move move1 = null;
      Move move2 = null;
      Move move3 = null;
      // These hold the ids for which height and weight were last read. Those readings are repeated
      // only when the ids change.
      MultiMonster heightCheckMonster = null;
      MultiMonster weightCheckMonster = null;
      // hpBackup and cpBackup keep readings that fit some candidate family member even though they
      // do not fit the current ids. They stay -1 otherwise.
      int hpBackup = -1;
      int cpBackup = -1;

      for (int index = 0; index < screens.length; ++index) {
         // Without a configuration, neither this screenshot nor any later one is read. The method
         // then returns whatever earlier screens gathered.
         if (!scanConfig.isConfigured()) {
            AppLog.INSTANCE.logError(LOG_TAG, "Process monster screen has no config.");
            break;
         }

         BitmapSurface image = screens[index].getBitmap();
         int imgHeight = image.getHeight();
         Rect2 imageRect = ScreenAnalysisKt.getBounds(image);
         // A screenshot outside the configured regions is reported to analytics and skipped, but
         // the loop goes on with the next one. Its bufferedCpBoxes slot stays null, which rules
         // out the combined CP attempt later.
         if (!scanConfig.isWithinConfiguredRegions(imageRect)) {
            AppLog.INSTANCE.logDebugNow(LOG_TAG, "Received screenshot is empty or does not include the config, although this should have been checked beforehand, screenSize: " + imageRect);
            if (AppLog.INSTANCE.shouldLog()) {
               scanConfig.logConfiguration();
               scanConfig.describeRect(imageRect, false);
            }

            String configDescription = scanConfig.describeRect(imageRect, true);
            analytics.reportComment("Bad Config - Bad", "screen: " + imageRect + ", config: " + configDescription, false);
         } else {
            boolean lastScreenshot = index == screens.length - 1;
            // The bottom of the configured white box. Below, it serves as the limit for the
            // shifted type search rect, the first-box search, the evo read, the move search and
            // the move rect bounds checks.
            int firstPokemonScreenshot = scanConfig.getWhiteBox().getBottom();
            // Only the first screenshot updates the screenshot rect. Every later screen is cropped
            // with that same rect.
            if (index == 0) {
               scanConfig.updateScreenshotRect(imageRect);
            }

            ScreenAnalysisKt.cropToScreenshotRect(image, scanConfig.getScreenshotRect());
            // This ends the whole loop, not just this screen. Example: a configured HP bar y of
            // 1500 with luckyDiff 200 on a 1650-pixel image gives 1700 > 1650, so no further
            // screenshot is read.
            if (ScreenAnalysisKt.isScreenTooSmall(image) || luckyDiff > 0 && scanConfig.getHpBarY() + luckyDiff > imgHeight) {
               break;
            }

            debugHelper.saveDebugBitmap(image, "trimmed#" + index);
            debugHelper.setLastScreen(image, scanConfig);
            PokemonScreenReader reader = PokemonScreenReader.INSTANCE;
            // The gps status is overwritten on every screen: -1 if a red error box shows over the
            // CP rect, 2 otherwise. CP reading further down runs only while this status passes
            // isOkOrSkip.
            if (reader.hasRedErrorBox(image, scanConfig.getCpRect())) {
               AppLog.INSTANCE.logErrorNow(LOG_TAG, "Screenshot #" + index + " has red error box at the top of the screen");
               scanStatus.setGps(-1);
            } else {
               scanStatus.setGps(2);
            }

            // Each screen starts from the HP rect shifted by luckyDiff. The extra grey-line
            // correction below is applied only on the screen where the grey lines are first found.
            // Later screens use the rect without it.
            Rect2 typeSearchRect = scanConfig.getHpRect().shiftedBy(luckyDiff);
            int hpBarYDynamic = scanConfig.getHpBarY() + luckyDiff;
            // Grey lines are searched once, on the first screenshot that gets this far.
            // greyLineResult is non-null from then on, which the getLines call after this block
            // relies on.
            if (greyLineResult == null) {
               int maxY = imgHeight - 1;
               // The expected first grey line is the configured y plus luckyDiff, clamped to the
               // last pixel row so it stays inside the image.
               int assumedFirstGreyLine = Math.min(scanConfig.getGreyLineY() + luckyDiff, maxY);
               greyLineResult = Autoconfig.INSTANCE.findGreyLines(image, hpBarYDynamic, scanConfig.getWhiteBox(), gameStats);
               caughtCardFound = greyLineResult.hasCaughtBox();
               // If this search found no caught box but an earlier scan recorded a blue caught
               // card, the top of the date box is searched instead. When found, its lines are
               // added and the grey-line flag drops to 0.
               if (!caughtCardFound && scanConfig.isFoundBlueCaughtCard()) {
                  Integer dateBoxTop = reader.findDateBoxTop(image, typeSearchRect, scanConfig.getWhiteBox());
                  if (dateBoxTop != null) {
                     greyLineResult = greyLineResult.withExtraLines(image, dateBoxTop);
                     caughtCardFound = true;
                     isGreyLineDefault = 0;
                  }
               }

               // With no lines at all, the date-box search is tried once more, whether or not a
               // caught card was ever recorded. If that also fails, firstGreyLine falls back to
               // the expected position.
               if (greyLineResult.isEmpty()) {
                  AppLog.INSTANCE.logErrorNow(LOG_TAG, "Did not find grey line(s) -- try finding lower catchDate tag.");
                  Integer dateBoxTop = reader.findDateBoxTop(image, typeSearchRect, scanConfig.getWhiteBox());
                  if (dateBoxTop != null) {
                     greyLineResult = greyLineResult.withExtraLines(image, dateBoxTop);
                     caughtCardFound = true;
                     isGreyLineDefault = 0;
                  }

                  if (greyLineResult.isEmpty()) {
                     AppLog.INSTANCE.logDebugNow(LOG_TAG, "Did not find grey lines or lower catchDate tag -- bad.");
                  }
               }

               // The first time a caught card is seen, this is recorded in the config and the
               // stored HP bar y is reset.
               if (caughtCardFound && !scanConfig.isFoundBlueCaughtCard()) {
                  scanConfig.markFoundBlueCaughtCard();
                  scanConfig.resetHpBarY();
               }

               Integer firstLine = greyLineResult.getFirstLine();
               firstGreyLine = firstLine != null ? firstLine : assumedFirstGreyLine;
               // Example: on a 1920-pixel image, maxLineDist is 320. Lines more than 320 pixels
               // below the first one count as too low.
               int maxLineDist = imgHeight / 6;
               if (AppLog.INSTANCE.shouldLog()) {
                  Integer lastLine = greyLineResult.getLastLine();
                  if ((lastLine != null ? lastLine : firstGreyLine) - firstGreyLine > maxLineDist) {
                     AppLog.INSTANCE.logError(LOG_TAG, "greyLines: last GreyLine appears to be too low (firstGreyLine " + firstGreyLine + ", lastGreyLine " + lastGreyLine + ", maxDist: " + maxLineDist + ",luckyShift: " + luckyDiff);
                  }
               }

               // lastGreyLine is the line findLineBefore reports for a bound of firstGreyLine +
               // maxLineDist, capped at the last row. Example: firstGreyLine 700 on a 1920-pixel
               // image gives a bound of 1020. With no such line, lastGreyLine equals
               // firstGreyLine.
               Integer lineBefore = greyLineResult.findLineBefore(Math.min(maxLineDist + firstGreyLine, maxY));
               lastGreyLine = lineBefore != null ? lineBefore : firstGreyLine;
               int diffToExpected = firstGreyLine - assumedFirstGreyLine;
               // A gap of more than 4 pixels from the expected line counts as shifted. A gap above
               // a twentieth of the height counts as highly shifted. Example: 1920 pixels gives a
               // 96-pixel limit. A highly shifted screen blocks saving the optional configs at the
               // end.
               boolean isShifted = Math.abs(diffToExpected) > 4;
               screenIsHighlyVertShifted = Math.abs(diffToExpected) > imgHeight / 20;
               if (isShifted) {
                  AppLog.INSTANCE.logVerbose(LOG_TAG, "Grey line seems shifted: firstGreyLine " + firstGreyLine + ", assumedFirstGreyLine " + assumedFirstGreyLine);
                  if (diffToExpected < 0) {
                     int distToHpBar = firstGreyLine - hpBarYDynamic;
                     AppLog.INSTANCE.logErrorNow(LOG_TAG, "Grey line shift smaller than 0: " + diffToExpected + ", distToHpBar: " + distToHpBar + ", screen height/12: " + image.getHeight() / 12);
                     // Example: with 1920 pixels, a first grey line that is above its expected y
                     // but more than 160 pixels below the HP bar is kept as a candidate for the
                     // grey-line config.
                     if (distToHpBar > imgHeight / 12) {
                        greyLineDebugSaved = firstGreyLine;
                     }
                  }

                  // The type search rect follows the grey-line offset. If it ends up fully above
                  // the image or starts below the white box bottom, it is clipped to the screen
                  // instead of being used as is.
                  MutableRect shiftedRect = typeSearchRect.shiftedBy(diffToExpected).toMutable();
                  if (shiftedRect.getBottom() < 0 || shiftedRect.getTop() > firstPokemonScreenshot) {
                     AppLog.INSTANCE.logDebugNow(LOG_TAG, " typeSearchRect after grey line correction is highly undefined: " + shiftedRect);
                     AppLog.INSTANCE.logDebugNow(LOG_TAG, " typeSearchRect after grey line correction is highly undefined: " + shiftedRect);
                     ScreenAnalysisKt.clipToScreen(shiftedRect, image);
                  }

                  typeSearchRect = shiftedRect;
               }
            }

            AppLog.INSTANCE.logVerbose(LOG_TAG, "Assumed start of typeSearchRect on this screen: " + typeSearchRect.getBottom());
            // When a showcase box is present, its top replaces the first grey line as the top
            // offset passed to form deciding, height and weight reading.
            ColorUtil.LineBounds showcaseLine = reader.findShowcaseBox(image, scanConfig, firstGreyLine);
            int topSearchOffset = showcaseLine != null ? showcaseLine.getTop() : firstGreyLine;
            // The dynamax check needs at least two grey lines. It runs on each screen that has
            // them, and the last such screen's answer wins.
            if (greyLineResult.getLines().size() > 1) {
               if (AppLog.INSTANCE.shouldLog()) {
                  AppLog.INSTANCE.logVerbose(LOG_TAG, "found two or more grey lines, check for dynamax:");
               }

               boolean dynamax = reader.readIsDynamax(image, greyLineResult, scanConfig, resources, tesseractHandler, imageProcessor, gameStats).isDynamax();
               isDynamax = ThreeState.Companion.fromBoolean(dynamax);
            }

            // The first box is looked up once and then reused. Its presence gates dust reading and
            // the evo read, and its top feeds the candy reader.
            if (firstBoxConfig == null) {
               long startFirstBox = AppLog.INSTANCE.currentTime();
               firstBoxConfig = reader.findFirstBox(image, scanConfig, true, lastGreyLine, firstPokemonScreenshot);
               if (firstBoxConfig != null) {
                  firstBoxConfig.mark();
               }

               if (AppLog.INSTANCE.shouldLog()) {
                  AppLog.INSTANCE.logTiming(LOG_TAG, "First box reading or lookup: " + firstBoxConfig, startFirstBox);
               }

               // A purify box sets the shadow flag. The arc-level step below may still replace
               // shadowForm with a value derived from dust or with the normal flag.
               if (firstBoxConfig != null && firstBoxConfig.isPurifyBox()) {
                  AppLog.INSTANCE.logVerbose(LOG_TAG, "found purified box, set shadowForm to shadow");
                  shadowForm = ShadowForm.Companion.getShadowFlag();
               }
            }

            // Candy reading repeats on each screen until the candy status passes, either here or
            // through one of the name fallbacks further down.
            if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getCandy())) {
               AppLog.INSTANCE.logVerbose(LOG_TAG, "**** Analyzer Read Candy ****");
               long startCandy = AppLog.INSTANCE.currentTime();
               CandyNameReader.CandyNameStrings candyNames = new CandyNameReader.CandyNameStrings(resources);
               // Several numeric arguments depend on the screen index. Screen 0 passes 40, 2, 2,
               // 0, 2; screen 1 passes 40, 0, 2, 105, 2; later screens pass 0, 0, 2, 0, 2. The
               // first box's top is passed only when a first box was found.
               candidateResult = CandyNameReader.INSTANCE.readCandyName(image, scanConfig.getCandyConfig(), scanConfig, lastGreyLine, firstBoxConfig != null ? Integer.valueOf(firstBoxConfig.getTop()) : null, candyNames, index < 2 ? 40 : 0, index == 0 ? 2 : 0, 2, index == 1 ? 105 : 0, 2, tesseractHandler, imageProcessor, gameStats, debugHelper);
               candidateList = candidateResult.getCandidates();
               // A doubtful candy read calls mark() on the first box again, the same call made
               // right after the box was found.
               if (candidateResult.getDoubt() && firstBoxConfig != null) {
                  firstBoxConfig.mark();
               }

               candidateResult.getMega();
               // The candidate list is used in score order. Its first entry decides the candy
               // family, and the rest serve as fallbacks for form deciding and for the CP/HP
               // backup search.
               if (!candidateList.isEmpty()) {
                  candiesFor = candidateList.get(0).getMonster();
               } else {
                  candiesFor = null;
               }

               if (candiesFor != null) {
                  if (AppLog.INSTANCE.shouldLog()) {
                     AppLog.INSTANCE.logVerbose(LOG_TAG, "Found candy name: " + candiesFor.getName());
                  }

                  scanStatus.setCandy(2);
                  // For this family gender is read first, because adjustCandyMonster needs the
                  // gender to pick the family member. The gender status is set to 2 or -1 from the
                  // read.
                  if (MonsterRules.INSTANCE.isNidoranFamily(candiesFor)) {
                     gender = reader.readGender(image, luckyDiff, scanConfig, tesseractHandler, imageProcessor, gameStats, debugHelper);
                     scanStatus.setGender(gender.isKnown() ? 2 : -1);
                     candiesFor = reader.adjustCandyMonster(candiesFor, gender, gameStats);
                  }
               }

               AppLog.INSTANCE.logTiming(LOG_TAG, "Finding candy name", startCandy);
            }

            // Dust is read only when a first box exists and the dust status still fails. Otherwise
            // foundBaseDustBox keeps its earlier value.
            if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getDust()) && firstBoxConfig != null) {
               long startDust = AppLog.INSTANCE.nanoTime();
               // The flag argument is true when there is no candy result, the candy read saw mega,
               // or the candy was not mid-screen.
               PokemonScreenReader.DustResult dustData = reader.readDust(image, scanConfig, firstBoxConfig, lastGreyLine, candidateResult == null || candidateResult.getMega() || !candidateResult.getMidScreen(), tesseractHandler, imageProcessor, gameStats, analytics, debugHelper);
               int dustValue = dustData.getDust();
               dustConfig = dustData.getDustConfig();
               CpCalculator cpCalculator = CpCalculator.INSTANCE;
               // The dust value is scaled for lucky monsters where that is enabled. A value that
               // fails isReachableCp is stored as -1, so the dust-based shadow and cost logic
               // below see no dust. A debug dump is saved only for the first screen.
               foundBaseDustBox = cpCalculator.scaleIfEnabled(isLucky, dustValue, gameStats);
               if (cpCalculator.isReachableCp(foundBaseDustBox, gameStats)) {
                  scanStatus.setDust(2);
               } else {
                  AppLog.INSTANCE.logError(LOG_TAG, "Did not find valid dust cost");
                  if (index == 0) {
                     debugHelper.saveLastScreen(LOG_TAG + "DustInvalid#" + (index + 1));
                  }

                  foundBaseDustBox = -1;
               }

               AppLog.INSTANCE.logInfo(LOG_TAG, "Processing dust image took: " + (AppLog.INSTANCE.nanoTime() - startDust));
            }

            ArcScanner.ArcConfig arcConfig;
            // With a horizontal white-box shift, the arc config is corrected for this screen.
            // Otherwise the configured one is used, which may be null; in that case both the arc
            // level read and the suspicion check are skipped.
            if (whiteBoxShifts != null && whiteBoxShifts.hasShift()) {
               arcConfig = ArcScanner.INSTANCE.correctForHorizontalShift(image, whiteBoxShifts, scanConfig, gameStats);
            } else {
               arcConfig = scanConfig.getArcConfig();
            }

            if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getLevel()) && arcConfig != null) {
               ArcScanner arcScanner = ArcScanner.INSTANCE;
               ArcScanner.ArcLevelResult arcLevelResult = arcScanner.findLevelViaArc(image, scanConfig, trainerLevel, foundBaseDustBox, arcConfig, configArcLevel, deviceScanSettings, gameStats);
               // The found levels are validated only if their maximum exceeds half the arc value
               // at the trainer's level, and the result is neither buddy nor maxed. Example:
               // arcValueAt returning 40 requires a maxLevelValue above 20.0.
               int arc = configArcLevel.arcValueAt(trainerLevel, false);
               double maxArc = arcLevelResult.getMaxLevelValue();
               if (arcLevelResult.isLevelsFixed() && maxArc > arc / 2.0D && !arcLevelResult.isBuddy() && !arcLevelResult.isMaxed()) {
                  AppSettings appSettings = AppSettings.INSTANCE;
                  // This is a two-stage check. A quick 6-point ratio below 0.2 triggers a 50-point
                  // ratio up to endRad. If that one falls below 0.15, the arc result is replaced
                  // by an empty ArcLevelResult, so no level is taken from it.
                  double ratio = arcScanner.averageArcRatio(image, arcConfig, appSettings.getArcSettings(), 10, 3.173008580125691D, 4.71238898038469D, 1.0D, 6);
                  if (AppLog.INSTANCE.shouldLog()) {
                     AppLog.INSTANCE.logVerbose(LOG_TAG, "Ratio when validating arcConfig 1: " + ratio + " (checked 6 points).");
                  }

                  if (ratio < 0.2D) {
                     // endRad is the smaller of a fixed bound and 96% of the arc position that the
                     // maximum level maps to.
                     double endRad = Math.min(5.654866776461628D, ArcCalc.INSTANCE.arcRadFromLevelIndex(MonsterRules.INSTANCE.levelToIndex(maxArc), arc, false) * 0.96D);
                     double ratio2 = arcScanner.averageArcRatio(image, arcConfig, appSettings.getArcSettings(), 10, 3.173008580125691D, endRad, 1.0D, 50);
                     if (AppLog.INSTANCE.shouldLog()) {
                        AppLog.INSTANCE.logVerbose(LOG_TAG, "Ratio when validating arcConfig 2: " + ratio2 + " (checked 50 points).");
                     }

                     if (ratio2 < 0.15D) {
                        AppLog.INSTANCE.logError(LOG_TAG, "Arc validation failed - reset the level.");
                        arcLevelResult = new ArcScanner.ArcLevelResult();
                     }
                  }
               }

               // A missing trainer update from the arc keeps the update stored by an earlier
               // screen instead of clearing it.
               ScanValuesAnalyzer.TrainerLevelUpdate update = arcLevelResult.getTrainerUpdate();
               if (update == null) {
                  update = scanValues.getLevelUpdate();
               }

               scanValues.setLevelUpdate(update);
               // A maxed arc sets the level status to 1 and marks a mega evolution screen. This
               // later forces the evo cost to 9999, flattens the ids to megas and takes levels
               // from findLevelsForMegas.
               if (arcLevelResult.isMaxed()) {
                  scanStatus.setLevel(1);
                  AppLog.INSTANCE.logVerbose(LOG_TAG, "Found Mega Evo Screen, set evo cost = 0 later");
                  isMegaEvoScreen = true;
               } else if (arcLevelResult.isLevelsFixed()) {
                  levels = arcLevelResult.getLevels();
                  scanStatus.setLevel(2);
                  // With usable dust and levels that are not final, the shadow form is derived
                  // from dust and levels. Without dust, a level set that resolves to one value
                  // instead sets the normal flag and marks dust as found from the arc.
                  if (MonsterScanResult.Companion.isOkOrSkip(scanStatus.getDust()) && !arcLevelResult.isLevelsFinal()) {
                     shadowForm = CpCalculator.INSTANCE.getShadowFormTypeFromDust(foundBaseDustBox, levels, gameStats);
                     CpCalculator.INSTANCE.applyShadowScale(foundBaseDustBox, shadowForm, gameStats);
                  } else if (!levels.isResolvable(gameStats)) {
                     AppLog.INSTANCE.logDebug(LOG_TAG, "Found no dust and level is not unique.");
                  } else {
                     shadowForm = ShadowForm.Companion.getNormalFlag();
                     int baseDust = CpCalculator.INSTANCE.getTrainerCappedLevel(levels.getFirstLevel(), levels.isBuddy(), gameStats);
                     scanStatus.setDust(2);
                     AppLog.INSTANCE.logVerbose(LOG_TAG, "Found and set base dust via arc level (after potentially modifications): " + baseDust);
                     // The dust rect and box are reset and dustConfig is dropped, so they are not
                     // saved, when the arc level implies a cost below the trainer cap while a dust
                     // rect is configured. In that case a dust cost was expected but none was
                     // read.
                     if (baseDust < CpCalculator.INSTANCE.getTrainerCappedLevel(configArcLevel.maxArcAt(trainerLevel), false, gameStats) && scanConfig.hasDustRect()) {
                        scanConfig.resetDustRect();
                        scanConfig.resetDustBox();
                        AppLog.INSTANCE.logErrorNow(LOG_TAG, "Reset and do not save dust configs because we expect a read dust cost but read none.");
                        dustConfig = null;
                     }

                     // dustFoundFromArc is passed to both isMaxEvo and readEvoCost below.
                     if (CpCalculator.INSTANCE.isLevelAtBoundary(levels.getFirstLevel(), levels.isBuddy(), gameStats)) {
                        dustFoundFromArc = true;
                     }
                  }
               }
            }

            // Evo reading needs a passing candy status and a candy family. It repeats on each
            // screen until the evo status leaves the unset state.
            if (MonsterScanResult.Companion.isUnset(scanStatus.getEvoCost()) && MonsterScanResult.Companion.isOkOrSkip(scanStatus.getCandy()) && candiesFor != null) {
               AppLog.INSTANCE.logVerbose(LOG_TAG, "**** Analyzer Read Evo ****");
               long startEvo = AppLog.INSTANCE.nanoTime();
               // 9999 is the value used when no evo cost is read: when the box says max evo, or
               // when there is no first box or a mega screen. The evo-config check after the loop
               // skips 9999.
               if (firstBoxConfig != null && !isMegaEvoScreen) {
                  if (!reader.isMaxEvo(image, firstBoxConfig, dustFoundFromArc, candiesFor.hasShadowForm())) {
                     foundEvoCost = reader.readEvoCost(image, scanConfig, firstBoxConfig, dustFoundFromArc, dustConfig, firstPokemonScreenshot, tesseractHandler, debugHelper);
                  } else {
                     AppLog.INSTANCE.logVerbose(LOG_TAG, "Max evo - set evo cost to 9999");
                     foundEvoCost = 9999;
                  }
               } else {
                  AppLog.INSTANCE.logVerbose(LOG_TAG, "Max evo cause no dust box - set evo cost to 9999");
                  foundEvoCost = 9999;
               }

               if (foundEvoCost != -1) {
                  // The candy-boostable check reads gender before form deciding, so the decider
                  // receives the fresh gender.
                  if (MonsterRules.INSTANCE.isCandyBoostable(candiesFor)) {
                     gender = reader.readGender(image, luckyDiff, scanConfig, tesseractHandler, imageProcessor, gameStats, debugHelper);
                     scanStatus.setGender(gender.isKnown() ? 2 : -1);
                  }

                  // foundCP and foundHP come from earlier screens only, since HP and CP are read
                  // after this step. On the first screenshot both are still -1.
                  ids = MonsterFormDecider.INSTANCE.decideMonsterIdsForCandy(image, candiesFor, foundEvoCost, isLucky, foundCP, foundHP, levels, shadowForm, gender, scanConfig, typeSearchRect, topSearchOffset, analytics, imageProcessor, gameStats, isMegaEvoScreen);
                  if (ids == null) {
                     AppLog.INSTANCE.logErrorNow(LOG_TAG, "decideRealMonsterId found no match for candyName, cost, shadowForm: (" + candiesFor.getName() + ", " + foundEvoCost + ", " + ShadowForm.toStringImpl(shadowForm) + ") -> check candyName fallbacks");
                     int size = candidateList.size();
                     // If the top candy candidate gives no ids, later candidates with a score of
                     // at least 0.5 are tried in order. The first one that yields ids wins.
                     for (int i = 1; i < size; i++) {
                        OcrPostprocessor.MonsterCandidate candidateEvo = candidateList.get(i);
                        if (candidateEvo.getScore() >= 0.5D) {
                           MonsterFamily candyMonster = candidateEvo.getMonster();
                           AppLog.INSTANCE.logVerbose(LOG_TAG, "try decideRealMonsterId fallback: " + candyMonster.getName());
                           ids = MonsterFormDecider.INSTANCE.decideMonsterIdsForCandy(image, candyMonster, foundEvoCost, isLucky, foundCP, foundHP, levels, shadowForm, gender, scanConfig, typeSearchRect, topSearchOffset, analytics, imageProcessor, gameStats, isMegaEvoScreen);
                           if (ids != null) {
                              break;
                           }
                        }
                     }
                  }

                  if (ids != null) {
                     scanStatus.setMonsterId(2);
                     AppLog.INSTANCE.logVerbose(LOG_TAG, "Combined Evo and Candy to: " + ids);
                  }
               }

               // On the last screenshot without ids, a full form decision is tried with status 25,
               // then the family's primary form with status 22. The primary form comes from
               // fromForm with the shadow form, or from its variants if fromForm returns null.
               if (ids == null && lastScreenshot) {
                  AppLog.INSTANCE.logErrorNow(LOG_TAG, "Found no monsterId (combined with evo), fallback to candyName, hopefully this gets resolved by CP/HP checks; " + candiesFor.getName());
                  scanStatus.setEvoCost(25);
                  scanStatus.setMonsterId(25);
                  MultiMonster idsFull = MonsterFormDecider.INSTANCE.decideMonsterIds(image, scanConfig, typeSearchRect, topSearchOffset, candiesFor, foundCP, foundHP, levels, shadowForm, gender, analytics, imageProcessor, gameStats);
                  if (idsFull != null) {
                     ids = new MultiMonster(idsFull);
                     scanStatus.setMonsterId(2);
                     AppLog.INSTANCE.logVerbose(LOG_TAG, "Form decider for evo fallback detected: " + idsFull);
                  } else {
                     AppLog.INSTANCE.logDebugNow(LOG_TAG, "Found no useful evo cost, fallback to (smallest) base candyName (form distinction failed), hopefully this gets resolved by CP/HP checks; " + candiesFor.getName());
                     MonsterStats family = candiesFor.getPrimaryForm();
                     ids = MultiMonster.Companion.fromForm(family, shadowForm);
                     if (ids == null) {
                        ids = MultiMonster.Companion.fromVariants(family);
                     }

                     scanStatus.setEvoCost(22);
                     scanStatus.setMonsterId(22);
                  }
               }

               // Whenever an evo cost was read and ids exist, both statuses end as 2. This
               // includes ids from the last-screen fallback just above, so the 25 or 22 set there
               // are overwritten.
               if (foundEvoCost != -1 && ids != null) {
                  scanStatus.setEvoCost(2);
                  scanStatus.setMonsterId(2);
                  AppLog.INSTANCE.logInfo(LOG_TAG, "Finding evo cost and combining with candy took (ms): " + (AppLog.INSTANCE.nanoTime() - startEvo));
               }
            }

            // HP is read on every screen until a reading is accepted. It is read again after the
            // plausibility checks clear foundFinalHP.
            if (!foundFinalHP) {
               long startHp = AppLog.INSTANCE.nanoTime();
               Rect2 hpRect = scanConfig.getHpRect().shiftedBy(luckyDiff);
               // The reader is told both this screen's index and the last index, so it knows
               // whether more screenshots follow.
               foundHP = reader.readHp(image, index, screens.length - 1, hpRect, resources, tesseractHandler, imageProcessor, gameStats, debugHelper, analytics);
               if (foundHP != -1) {
                  foundFinalHP = true;
               } else {
                  AppLog.INSTANCE.logDebugNow(LOG_TAG, "Could not read HP");
               }

               AppLog.INSTANCE.logInfo(LOG_TAG, "Processing HP took: " + (AppLog.INSTANCE.nanoTime() - startHp));
            }

            if (!foundFinalCP && MonsterScanResult.Companion.isOkOrSkip(scanStatus.getGps())) {
               AppLog.INSTANCE.logVerbose(LOG_TAG, "**** Analyzer Read CP  ****");
               long startCp = AppLog.INSTANCE.nanoTime();
               // One screenshot gives 3 tries, two give 2, and three or more give 1.
               int cpTries = Math.max(1, 4 - screens.length);
               String cpLabel = resources.getString(R.string.cp_label);
               BitmapSurface cpBox = image.crop(RectUtils.toRect(scanConfig.getCpRect()));
               bufferedCpBoxes[index] = cpBox;
               for (int tryIndex = 0; tryIndex < cpTries; tryIndex++) {
                  int boxIndex = index + tryIndex;
                  // The threshold grows by 15 per box index, capped at 250. The final try on the
                  // last screen drops to 100. Example with one screenshot: 205, 220, then 100.
                  // With two: screen 0 tries 205 and 220, and screen 1 tries 220, then 100.
                  int threshold = Math.min(boxIndex * 15 + 205, 250);
                  if (tryIndex == cpTries - 1 && index == screens.length - 1) {
                     threshold = 100;
                  }

                  BitmapSurface cpScreen = reader.preprocessBmp(cpBox, boxIndex, threshold, isMegaEvoScreen, levels.isBuddy(), imageProcessor, deviceScanSettings);
                  // Only the first preprocessed crop is drawn onto the debug screen, at the CP
                  // rect's position.
                  if (tryIndex == 0) {
                     debugHelper.drawOnLastScreen(cpScreen, scanConfig.getCpRect().getLeft(), scanConfig.getCpRect().getTop());
                  }

                  foundCP = reader.readCp(cpScreen, tesseractHandler, cpLabel, gameStats, analytics);
                  if (foundCP != -1) {
                     foundFinalCP = true;
                  }

                  AppLog.INSTANCE.logInfo(LOG_TAG, "Processing CP image (" + index + ", " + tryIndex + ") (" + foundFinalCP + ") took: " + (AppLog.INSTANCE.nanoTime() - startCp));
                  if (foundFinalCP) {
                     break;
                  }
               }

               // As a last resort, the CP crops of all screens are merged with whitenMax and read
               // once more. This needs more than one screenshot, no empty slot, and neither a
               // buddy level nor a mega screen.
               if (foundCP == -1 && index > 0 && lastScreenshot && !ArraysKt.contains(bufferedCpBoxes, null) && !levels.isBuddy() && !isMegaEvoScreen) {
                  BitmapSurface[] cpBoxes = ArraysKt.requireNoNulls(bufferedCpBoxes);
                  AppLog.INSTANCE.logInfo(LOG_TAG, "Processing CP image (fail) took " + (AppLog.INSTANCE.nanoTime() - startCp) + "ms, now trying to combine all screens");
                  long startCombined = AppLog.INSTANCE.nanoTime();
                  BitmapSurface combinedCpBoxes = imageProcessor.whitenMax(cpBoxes, 220, false);
                  debugHelper.saveDebugBitmap(combinedCpBoxes, "cp_all_screens");
                  foundCP = reader.readCp(combinedCpBoxes, tesseractHandler, cpLabel, gameStats, analytics);
                  if (foundCP != -1) {
                     AppLog.INSTANCE.logInfo(LOG_TAG, "Processing CP (combining ALL screenshots) took: " + (AppLog.INSTANCE.nanoTime() - startCombined));
                     foundFinalCP = true;
                  }
               }
            }

            // The classical name fallback runs on the second and later screens, or on the only
            // screen when just one was given. Example: with three screenshots it first runs on
            // screen 1.
            if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getCandy()) && (lastScreenshot || index > 0)) {
               long startClassical = AppLog.INSTANCE.currentTime();
               AppLog.INSTANCE.logErrorNow(LOG_TAG, "Found no candy name, try name window.");
               boolean luckyWithoutShift = isLucky && luckyDiff == 0;
               // Same index-dependent pattern as the candy read, but with 60 instead of 40. A
               // lucky monster without a vertical shift is flagged to the reader.
               List<OcrPostprocessor.MonsterCandidate> nameCandidates = reader.readClassicalName(image, hpBarYDynamic, luckyWithoutShift, allowClassical, index < 2 ? 60 : 0, index == 0 ? 2 : 0, 2, index == 1 ? 105 : 0, 2, tesseractHandler, imageProcessor, gameStats, debugHelper);
               MonsterFamily namesFor;
               if (!nameCandidates.isEmpty()) {
                  namesFor = nameCandidates.get(0).getMonster();
               } else {
                  namesFor = null;
               }

               if (namesFor != null) {
                  AppLog.INSTANCE.logVerbose(LOG_TAG, "Found classical name: " + namesFor.getName());
                  MultiMonster idsFromName = MonsterFormDecider.INSTANCE.decideMonsterIds(image, scanConfig, typeSearchRect, topSearchOffset, namesFor, foundCP, foundHP, levels, shadowForm, gender, analytics, imageProcessor, gameStats);
                  if (idsFromName != null) {
                     AppLog.INSTANCE.logVerbose(LOG_TAG, "Form decider for classical name fallback detected: " + idsFromName);
                     candiesFor = idsFromName.getPrimaryMonster().getSpecies();
                     // On success, the candidate list is replaced by a single candidate with score
                     // 0.7 for the decided species. Only that one is then considered in the CP/HP
                     // backup searches.
                     candidateList = CollectionsKt.mutableListOf(new OcrPostprocessor.MonsterCandidate[]{new OcrPostprocessor.MonsterCandidate(candiesFor, 0.7D)});
                     scanStatus.setCandy(2);
                     scanStatus.setEvoCost(2);
                     scanStatus.setMonsterId(2);
                     ids = idsFromName;
                  } else {
                     AppLog.INSTANCE.logErrorNow(LOG_TAG, "decideForm after finding classical name failed.");
                  }
               }

               AppLog.INSTANCE.logTiming(LOG_TAG, "Classical name", startClassical);
            }

            MultiMonster currentIds;
            // The scan log fallback runs only on the last screenshot. It needs an accepted CP, an
            // accepted HP and a single level, because these three values are the lookup key.
            if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getCandy()) && lastScreenshot) {
               AppLog.INSTANCE.logError(LOG_TAG, "Found no candy name, try scan log match.");
               if (foundFinalCP && foundFinalHP && levels.isSingle()) {
                  ScanLogEntry scan = scanLog.findScan(foundCP, foundHP, levels.getFirstLevel());
                  MonsterStats scanStats;
                  MonsterFamily logFamily;
                  // The scan log entry is tried first and the scan history second. Either gives
                  // the base form's family, which is then passed through form deciding.
                  if (scan != null && (scanStats = gameStats.getMonster(scan.getId(), 0)) != null) {
                     logFamily = scanStats.getBaseForm();
                  } else {
                     logFamily = null;
                  }

                  if (logFamily == null) {
                     AppLog.INSTANCE.logVerbose(LOG_TAG, "Found no ScanLog entry for name fallback, trying ScanHistory");
                     HistoryItem historyItem = scanLog.findHistoryEntry(foundCP, foundHP, levels.getFirstLevel());
                     if (historyItem != null) {
                        AppLog.INSTANCE.logVerbose(LOG_TAG, "Found match in scan history");
                        logFamily = historyItem.getMonsterStats().getBaseForm();
                     }
                  }

                  if (logFamily != null) {
                     AppLog.INSTANCE.logVerbose(LOG_TAG, "Found (candy) name by Log fallback: " + logFamily.getName());
                     currentIds = MonsterFormDecider.INSTANCE.decideMonsterIds(image, scanConfig, typeSearchRect, topSearchOffset, logFamily, foundCP, foundHP, levels, shadowForm, gender, analytics, imageProcessor, gameStats);
                     if (currentIds != null) {
                        AppLog.INSTANCE.logVerbose(LOG_TAG, "Form decider for scan log name fallback detected: " + currentIds);
                        candiesFor = currentIds.getPrimaryMonster().getSpecies();
                        // This fallback empties the candidate list. The HP, CP and backup
                        // candidate loops below therefore have nothing to try.
                        candidateList = new ArrayList<>();
                        scanStatus.setCandy(2);
                        scanStatus.setEvoCost(2);
                        scanStatus.setMonsterId(2);
                     } else {
                        AppLog.INSTANCE.logErrorNow(LOG_TAG, "decideForm after finding scan log name failed.");
                        currentIds = ids;
                     }
                  } else {
                     AppLog.INSTANCE.logVerbose(LOG_TAG, "Found no ScanLog/History entry for name fallback");
                     currentIds = ids;
                  }
               } else {
                  AppLog.INSTANCE.logError(LOG_TAG, "Cannot check scan log match without cp, hp, and unique level.");
                  currentIds = ids;
               }
            } else {
               currentIds = ids;
            }

            if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getCatchDate())) {
               SimpleDate readDate;
               // With a caught card, the date is read from the card's box. A card without a caught
               // box sets status 1 and yields an unknown date.
               if (caughtCardFound) {
                  ScreenAutoConfigurator.BoxRange caughtBox = greyLineResult.getCaughtBox();
                  if (caughtBox != null) {
                     readDate = reader.readCatchDateFromCard(image, caughtBox, scanConfig, tesseractHandler, imageProcessor, debugHelper, analytics);
                  } else {
                     readDate = SimpleDate.Companion.unknown();
                     AppLog.INSTANCE.logError(LOG_TAG, " found caught card but no blue background --> skip reading catch date ");
                     scanStatus.setCatchDate(1);
                  }
               } else {
                  readDate = reader.readCatchDate(image, true, scanConfig, tesseractHandler, imageProcessor, debugHelper, analytics);
               }

               // With a caught card, a newly read date replaces the stored one only while the
               // stored one is not complete. Without a card, every read replaces it.
               if (!catchDate.isComplete() || !caughtCardFound) {
                  catchDate = readDate;
               }

               // A year of -1 means the date was not read, so the status becomes 1, which stops
               // further catch date reads only if isOkOrSkip accepts 1.
               if (catchDate.getYear() != -1) {
                  scanStatus.setCatchDate(2);
               } else {
                  scanStatus.setCatchDate(1);
               }
            }

            if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getFavorite())) {
               favorite = reader.readFavorite(image, scanConfig);
               if (favorite.isKnown()) {
                  scanStatus.setFavorite(2);
               } else {
                  scanStatus.setFavorite(1);
               }
            }

            // On a mega evolution screen, the ids are narrowed to their megas. If none exist, the
            // ids are dropped and the monster id status is set to -1.
            if (isMegaEvoScreen && currentIds != null) {
               MultiMonster mega = currentIds.flatten();
               if (mega == null) {
                  AppLog.INSTANCE.logDebug(LOG_TAG, "isMegaEvoScreen but no possible megas for " + currentIds + " -> something went wrong, so reset the ids.");
                  analytics.reportComment("Mega Screen but no Megas", "isMegaEvoScreen true but no possible megas for " + currentIds, false);
                  scanStatus.setMonsterId(-1);
                  currentIds = null;
               } else {
                  AppLog.INSTANCE.logVerbose(LOG_TAG, "possible megas: " + mega);
                  currentIds = mega;
               }
            }

            // For megas the levels are recomputed from the read CP and HP. Both must be positive.
            if (isMegaEvoScreen && currentIds != null && foundCP > 0 && foundHP > 0) {
               levels = CpCalculator.INSTANCE.findLevelsForMegas(currentIds, foundCP, foundHP, false, luckyPlus, gameStats);
               AppLog.INSTANCE.logVerbose(LOG_TAG, "possible mega levels: " + levels);
            }

            // The CP/HP plausibility checks need ids, a passing level status and a valid level
            // set. Mega screens accept CP and HP directly.
            if (currentIds != null && MonsterScanResult.Companion.isOkOrSkip(scanStatus.getLevel()) && levels.isValid()) {
               if (isMegaEvoScreen) {
                  scanStatus.setCp(2);
                  scanStatus.setHp(2);
               } else {
                  DoubleInterval levelRange = levels.getRange();
                  MonsterStats stats = currentIds.getPrimaryForm();
                  IntInterval hpRange;
                  // HP is checked against the level range with a floor of 0. hpRange stays null
                  // when HP is missing or already passed, and then the CP step builds its own
                  // range.
                  if (foundFinalHP && !MonsterScanResult.Companion.isOkOrSkip(scanStatus.getHp())) {
                     hpRange = CpCalculator.INSTANCE.getHpRangeForLevelRange(stats, levelRange, 0);
                     if (hpRange.contains(foundHP)) {
                        scanStatus.setHp(2);
                     } else {
                        DoubleInterval checkedLevelRange = levelRange;
                        // If more than one arc config is stored and confidence is below 10, the
                        // first stored config that differs from the current one gets a chance to
                        // explain the HP. This applies only when the HP misses the range.
                        if (arcConfigs.size() > 1 && arcConfidence < 10) {
                           // first stored arc config that differs from the current one
                           ArcCalc.ArcTrainerLevelConfig altConfig = null;
                           for (ArcCalc.ArcTrainerLevelConfig candidateConfig : arcConfigs) {
                              if (!candidateConfig.hasSameContent(configArcLevel)) {
                                 altConfig = candidateConfig;
                                 break;
                              }
                           }

                           if (altConfig != null && arcConfig != null) {
                              ArcScanner.ArcLevelResult altResult = ArcScanner.INSTANCE.findLevelViaArc(image, scanConfig, trainerLevel, foundBaseDustBox, arcConfig, altConfig, deviceScanSettings, gameStats);
                              LevelSet altArcLevels = altResult.isLevelsFixed() ? altResult.getLevels() : null;
                              if (altArcLevels != null && altArcLevels.isValid()) {
                                 DoubleInterval altLevelRange = altArcLevels.getRange();
                                 // The switch happens only if both HP and CP fit the alternative
                                 // level range. Then that config is saved with confidence 1, the
                                 // arc config is reset, HP and CP get status 2, and the
                                 // alternative levels replace the current ones.
                                 if (CpCalculator.INSTANCE.areHpAndCpValid(stats, altLevelRange, foundCP, foundHP, 0, gameStats)) {
                                    checkedLevelRange = altLevelRange;
                                    AppLog.INSTANCE.logError(LOG_TAG, "Analyzer: Found cp/hp match for alternative arcTrainerLevelConfig - switching configs from " + configArcLevel + " to " + altConfig);
                                    scanConfig.setArcTrainerLevelConfig(altConfig, 1);
                                    scanConfig.resetArcConfig();
                                    scanStatus.setHp(2);
                                    scanStatus.setCp(2);
                                    levels = altResult.getLevels();
                                 }
                              }
                           }
                        }

                        // An HP that only fits the alternative stats range gets status 3. This is
                        // allowed only if the monster can be caught on the read catch date.
                        if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getHp()) && MonsterRules.INSTANCE.isCatchableOnDate(stats, catchDate) && CpCalculator.INSTANCE.getAlternativeHpRangeForLevels(stats, checkedLevelRange, 0, 1).contains(foundHP)) {
                           AppLog.INSTANCE.logErrorNow(LOG_TAG, "Found hp that indicate alternative stats: " + foundHP);
                           scanStatus.setHp(3);
                        }

                        if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getHp())) {
                           AppLog.INSTANCE.logErrorNow(LOG_TAG, "HP " + foundHP + " incompatible with level(s) " + levels + " for monster " + stats + ", try other monsters of this family or other candy names");
                           // The search only runs while no backup ids exist. Status 8 records that
                           // HP fits a member of a candidate family. The getHp() != 8 test then
                           // stops the outer loop, while the inner break only leaves the member
                           // loop.
                           if (idsBackup == null) {
                              int size = candidateList.size();
                              for (int i = 0; i < size; i++) {
                                 // A candidate counts if it is the first one, if the top score is
                                 // below 0.85 and its own is above 0.6, or on the last screen if
                                 // it scores at least 0.5. Example scores 0.8, 0.65, 0.55: the
                                 // first two count, the third only on the last screen.
                                 if (scanStatus.getHp() != 8 && (i == 0 || candidateList.get(0).getScore() < 0.85D && candidateList.get(i).getScore() > 0.6D || lastScreenshot && candidateList.get(i).getScore() >= 0.5D)) {
                                    for (MonsterStats member : candidateList.get(i).getMonster().filterForms(isMegaEvoScreen)) {
                                       if (CpCalculator.INSTANCE.getHpRangeForLevelRange(member, checkedLevelRange, 0).contains(foundHP)) {
                                          AppLog.INSTANCE.logVerbose(LOG_TAG, "Hp " + foundHP + " compatible for monster " + member + " (" + member.getName() + "), ");
                                          scanStatus.setHp(8);
                                          hpBackup = foundHP;
                                          break;
                                       }
                                    }
                                 }
                              }
                           }
                        }

                        levelRange = checkedLevelRange;
                        // On screens before the last, an HP that still fails is discarded, so the
                        // next screenshot reads it again.
                        if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getHp()) && !lastScreenshot) {
                           foundHP = -1;
                           foundFinalHP = false;
                        }
                     }
                  } else {
                     hpRange = null;
                  }

                  // CP is checked whenever a reading exists and its status is not 2, including a
                  // status 3 or 8 from an earlier screen.
                  if (foundFinalCP && scanStatus.getCp() != 2) {
                     // When HP was checked, the range is narrowed to exactly the read HP. The CP
                     // range then follows from that one value instead of the whole level range.
                     if (hpRange != null) {
                        hpRange.setMin(foundHP);
                        hpRange.setMax(foundHP);
                     } else {
                        hpRange = CpCalculator.INSTANCE.getHpRangeForLevelRange(stats, levelRange, luckyPlus);
                     }

                     CpCalculator cpCalculator = CpCalculator.INSTANCE;
                     if (cpCalculator.getCpRangeForHpRange(stats, levelRange, hpRange, luckyPlus).contains(foundCP)) {
                        scanStatus.setCp(2);
                     } else {
                        // Like the HP case, a CP that only fits the alternative stats range gets
                        // status 3, but only when the monster is catchable on the catch date.
                        if (MonsterRules.INSTANCE.isCatchableOnDate(stats, catchDate) && cpCalculator.getCpRangeForLevels(stats, levelRange, cpCalculator.getAlternativeHpRangeForLevels(stats, levelRange, luckyPlus, 1), luckyPlus, 1).contains(foundCP)) {
                           AppLog.INSTANCE.logErrorNow(LOG_TAG, "Found cp that indicate alternative stats, hp,cp: " + foundHP + ", " + foundCP);
                           scanStatus.setCp(3);
                        }

                        if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getCp())) {
                           AppLog.INSTANCE.logErrorNow(LOG_TAG, "CP " + foundCP + " incompatible with HP range " + hpRange + " for level(s) " + levels + ",monster " + stats + "; try other monster of this family or other candy names");
                           if (idsBackup == null) {
                              int size = candidateList.size();
                              for (int i = 0; i < size; i++) {
                                 // Uses the same candidate rule as the HP search and records
                                 // status 8 with cpBackup. Here the CP range for the level range
                                 // is used, with luckyPlus.
                                 if (scanStatus.getCp() != 8 && (i == 0 || candidateList.get(0).getScore() < 0.85D && candidateList.get(i).getScore() > 0.6D || lastScreenshot && candidateList.get(i).getScore() >= 0.5D)) {
                                    for (MonsterStats member : candidateList.get(i).getMonster().filterForms(isMegaEvoScreen)) {
                                       if (CpCalculator.INSTANCE.getCpRangeForLevelRange(member, levelRange, luckyPlus).contains(foundCP)) {
                                          AppLog.INSTANCE.logVerbose(LOG_TAG, "CP " + foundCP + " compatible for monster " + member + " (" + member.getName() + "), ");
                                          scanStatus.setCp(8);
                                          cpBackup = foundCP;
                                          break;
                                       }
                                    }
                                 }
                              }
                           }
                        }

                        // On screens before the last, an unconfirmed CP is discarded so the next
                        // screenshot reads it again.
                        if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getCp()) && !lastScreenshot) {
                           foundCP = -1;
                           foundFinalCP = false;
                        }
                     }
                  }

                  // This runs when at least one of CP and HP has status 8 and neither fails
                  // outright. The value with status 2 is copied into its backup, so both backups
                  // hold readings for the combined check.
                  if ((scanStatus.getCp() == 8 && scanStatus.getHp() == 8 || scanStatus.getCp() == 2 && scanStatus.getHp() == 8 || scanStatus.getCp() == 8 && scanStatus.getHp() == 2) && idsBackup == null) {
                     if (scanStatus.getCp() == 2) {
                        cpBackup = foundCP;
                     }

                     if (scanStatus.getHp() == 2) {
                        hpBackup = foundHP;
                     }

                     int size = candidateList.size();
                     for (int i = 0; i < size; i++) {
                        OcrPostprocessor.MonsterCandidate candidate = candidateList.get(i);
                        if (idsBackup == null && (i == 0 || candidateList.get(0).getScore() < 0.85D && candidate.getScore() > 0.6D || lastScreenshot && candidate.getScore() >= 0.5D)) {
                           // The first pass requires an IV floor of 10 for a valid monster class,
                           // else luckyPlus. If no member passes, a second pass uses 0. The first
                           // candidate with compatible members decides idsBackup, and the loop
                           // stops there.
                           int minIv = stats.isValidMonsterClass() ? 10 : luckyPlus;
                           MonsterFamily candidateFamily = candidate.getMonster();
                           List<MonsterStats> familyMembers = candidateFamily.filterForms(isMegaEvoScreen);
                           List<MonsterStats> compatibleMembers = new ArrayList<>();
                           for (MonsterStats member : familyMembers) {
                              if (CpCalculator.INSTANCE.areHpAndCpValid(member, levelRange, cpBackup, hpBackup, minIv, gameStats)) {
                                 if (AppLog.INSTANCE.shouldLog()) {
                                    AppLog.INSTANCE.logVerbose(LOG_TAG, "HP " + hpBackup + " and CP " + cpBackup + " (backups, first try) are compatible for monster " + member + " (" + member.getName() + "), ");
                                 }

                                 compatibleMembers.add(member);
                              }
                           }

                           if (minIv > 0 && compatibleMembers.isEmpty()) {
                              for (MonsterStats member : familyMembers) {
                                 if (CpCalculator.INSTANCE.areHpAndCpValid(member, levelRange, cpBackup, hpBackup, 0, gameStats)) {
                                    if (AppLog.INSTANCE.shouldLog()) {
                                       AppLog.INSTANCE.logVerbose(LOG_TAG, "HP " + hpBackup + " and CP " + cpBackup + " (backups, no minIV) are compatible for monster " + member + " (" + member.getName() + "), ");
                                    }

                                    compatibleMembers.add(member);
                                 }
                              }
                           }

                           if (compatibleMembers.size() >= 1) {
                              idsBackup = MonsterFormDecider.INSTANCE.decideMonsterIdsFromCandidates(image, scanConfig, typeSearchRect, topSearchOffset, compatibleMembers, candidateFamily, isLucky, cpBackup, hpBackup, levels, shadowForm, gender, analytics, imageProcessor, gameStats);
                              break;
                           }
                        }
                     }

                     // When no backup ids were found, status 8 values are cleared on screens
                     // before the last. The last screen keeps them.
                     if (idsBackup == null) {
                        AppLog.INSTANCE.logErrorNow(LOG_TAG, "HP " + hpBackup + " and CP " + cpBackup + " backup incompatible for whole species-family and candy name alternatives of " + stats + ", ");
                        if (scanStatus.getCp() == 8 && !lastScreenshot) {
                           scanStatus.setCp(0);
                           foundFinalCP = false;
                           cpBackup = -1;
                           foundCP = -1;
                        }

                        if (scanStatus.getHp() == 8 && !lastScreenshot) {
                           scanStatus.setHp(0);
                           foundHP = -1;
                           foundFinalHP = false;
                           hpBackup = -1;
                        }
                     }
                  }
               }
            }

            if (lastScreenshot) {
               // On the last screenshot, unresolved CP or HP with backup ids switches to the
               // backup. CP, HP and monster id get status 25 and evo cost 27. The backup readings
               // take over, and the moves are cleared and marked unread so they are read again for
               // the new ids.
               if ((!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getCp()) || !MonsterScanResult.Companion.isOkOrSkip(scanStatus.getHp())) && idsBackup != null) {
                  AppLog.INSTANCE.logVerbose(LOG_TAG, "Found no fitting HP/CP-Range for " + currentIds + ", but found fallback --> use monsterIdBackup " + idsBackup + ", set states UNCERTAIN_50");
                  currentIds = new MultiMonster(idsBackup);
                  scanStatus.setCp(25);
                  scanStatus.setHp(25);
                  scanStatus.setMonsterId(25);
                  scanStatus.setEvoCost(27);
                  scanStatus.setMovesKnown(ignoreAttacks);
                  movesRead = ignoreAttacks;
                  foundHP = hpBackup;
                  foundCP = cpBackup;
                  move1 = null;
                  move2 = null;
                  move3 = null;
               }
            }

            if (currentIds != null && !movesRead) {
               // The move line is searched between the first grey line and the white box bottom. A
               // negative result skips move reading, but movesRead still becomes true.
               int moveLine = Autoconfig.INSTANCE.findMoveLine(image, firstGreyLine, firstPokemonScreenshot, 10);
               if (moveLine >= 0) {
                  if (!scanConfig.hasMoveConfig()) {
                     AppLog.INSTANCE.logVerbose(LOG_TAG, "Start Move-Config (move line: " + moveLine + ") for " + currentIds);
                     // Without a stored move config, up to three searches run, with the parameter
                     // set to 8, 11 and 14. The first config found is used and handed to
                     // scanConfig after the loop.
                     for (int attempt = 0; attempt < 3; attempt++) {
                        moveConfig = Autoconfig.INSTANCE.findMoveConfig(image, moveLine, scanConfig.getWhiteBox().getLeft(), firstPokemonScreenshot, attempt * 3 + 8, tesseractHandler, imageProcessor, gameStats, debugHelper);
                        if (moveConfig != null) {
                           break;
                        }
                     }
                  } else {
                     moveConfig = scanConfig.getMoveConfig();
                  }

                  if (moveConfig != null) {
                     Rect2 move1Rect = moveConfig.getFirstRect(moveLine);
                     Rect2 move2Rect = moveConfig.getSecondRect(moveLine);
                     Rect2 move3Rect = moveConfig.getThirdRect(moveLine);
                     if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getMove1())) {
                        if (reader.isRectInBounds(move1Rect, firstPokemonScreenshot)) {
                           MutableRect moveRect = new MutableRect(move1Rect);
                           ScreenAnalysisKt.clipToScreen(moveRect, image);
                           move1 = reader.readMove(image, currentIds, moveRect, 0, tesseractHandler, imageProcessor, gameStats, debugHelper);
                           if (move1 != null) {
                              scanStatus.setMove1(2);
                           }
                        }
                     }

                     boolean triedWithoutConfig = false;
                     // When the second move is not read through the config, a config-free read
                     // fills what it finds. move1 is replaced only if it is not a valid move. All
                     // three move statuses become 3, and the third-move step below is skipped.
                     if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getMove2())) {
                        if (reader.isRectInBounds(move2Rect, firstPokemonScreenshot)) {
                           MutableRect moveRect = new MutableRect(move2Rect);
                           ScreenAnalysisKt.clipToScreen(moveRect, image);
                           move2 = reader.readMove(image, currentIds, moveRect, 1, tesseractHandler, imageProcessor, gameStats, debugHelper);
                           if (move2 == null) {
                              AppLog.INSTANCE.logVerbose(LOG_TAG, "Found no special move, try without config.");
                              MovesResult movesResult = reader.readMovesWithoutConfig(image, currentIds, moveLine, scanConfig.getWhiteBox().getLeft(), firstPokemonScreenshot, 8, tesseractHandler, imageProcessor, gameStats, debugHelper);
                              if (movesResult.isFound()) {
                                 if (!MonsterRules.INSTANCE.isValidMove(move1) && movesResult.getFastMove() != null) {
                                    move1 = movesResult.getFastMove();
                                 }

                                 if (movesResult.getSpecMove() != null) {
                                    move2 = movesResult.getSpecMove();
                                 }

                                 if (movesResult.getThirdMove() != null) {
                                    move3 = movesResult.getThirdMove();
                                 }

                                 scanStatus.setMove1(3);
                                 scanStatus.setMove2(3);
                                 scanStatus.setMove3(3);
                              }

                              triedWithoutConfig = true;
                           } else {
                              scanStatus.setMove2(2);
                           }
                        }
                     }

                     if (!triedWithoutConfig && !MonsterScanResult.Companion.isOkOrSkip(scanStatus.getMove3())) {
                        if (reader.isRectInBounds(move3Rect, firstPokemonScreenshot)) {
                           MutableRect moveRect = new MutableRect(move3Rect);
                           ScreenAnalysisKt.clipToScreen(moveRect, image);
                           AppLog.INSTANCE.logVerbose(LOG_TAG, "**** Reading Third Move ****");
                           move3 = reader.readMove(image, currentIds, moveRect, 1, tesseractHandler, imageProcessor, gameStats, debugHelper);
                           if (move3 != null) {
                              scanStatus.setMove3(2);
                           } else if (reader.hasWeatherLine(image, moveRect)) {
                              AppLog.INSTANCE.logVerbose(LOG_TAG, "Found no third move but weather line, try without config.");
                              MovesResult movesResult = reader.readMovesWithoutConfig(image, currentIds, moveLine, scanConfig.getWhiteBox().getLeft(), firstPokemonScreenshot, 8, tesseractHandler, imageProcessor, gameStats, debugHelper);
                              if (movesResult.isFound()) {
                                 if (!MonsterRules.INSTANCE.isValidMove(move1) && movesResult.getFastMove() != null) {
                                    move1 = movesResult.getFastMove();
                                 }

                                 if (movesResult.getSpecMove() != null) {
                                    move2 = movesResult.getSpecMove();
                                 }

                                 if (movesResult.getThirdMove() != null) {
                                    move3 = movesResult.getThirdMove();
                                 }

                                 scanStatus.setMove1(3);
                                 scanStatus.setMove2(3);
                                 scanStatus.setMove3(3);
                              }
                           }
                        }
                     }

                     // The ids are narrowed to those compatible with the moves read.
                     currentIds = currentIds.filterByMoves(move1, move2, move3);
                  }
               }

               movesRead = true;
            }

            // Monsters not flagged in every member are treated as neutral without reading. Only
            // the gender value changes, not its status. The final success check accepts NEUTRAL in
            // place of a passing gender status.
            if (currentIds != null && scanStatus.getGender() != 2) {
               if (!currentIds.allFlagged()) {
                  AppLog.INSTANCE.logVerbose(LOG_TAG, "monster is (sometimes) neutral, so skip gender reading: " + currentIds);
                  gender = Gender.NEUTRAL;
               } else {
                  gender = reader.readGender(image, luckyDiff, scanConfig, tesseractHandler, imageProcessor, gameStats, debugHelper);
                  scanStatus.setGender(gender.isKnown() ? 2 : -1);
               }
            }

            // Height is read again only when the ids differ from those of the last height read. A
            // valid height sets status 2. The tag from the reader is kept alongside.
            if (currentIds != null && !MonsterScanResult.Companion.isOkOrSkip(scanStatus.getHeight()) && !Intrinsics.areEqual(currentIds, heightCheckMonster)) {
               Pair<Height, Integer> heightResult = reader.readHeight(image, currentIds, scanConfig, topSearchOffset, tesseractHandler, imageProcessor, debugHelper, analytics);
               height = heightResult.getFirst();
               heightTag = heightResult.getSecond();
               if (height.isValid()) {
                  scanStatus.setHeight(2);
               }

               heightCheckMonster = currentIds;
            }

            // Weight needs a valid height and is read again only when the ids change.
            if (height.isValid() && currentIds != null && !MonsterScanResult.Companion.isOkOrSkip(scanStatus.getWeight()) && !Intrinsics.areEqual(currentIds, weightCheckMonster)) {
               weight = reader.readWeight(image, height, currentIds, scanConfig, topSearchOffset, tesseractHandler, imageProcessor, debugHelper, analytics);
               if (weight.isKnown()) {
                  scanStatus.setWeight(2);
               }

               weightCheckMonster = currentIds;
            }

            if (lastScreenshot && currentIds != null) {
               // On the last screen, an HP status of 0 with a CP status of 2 and a passing level
               // tries reading each 3 in the HP as an 8. The first substituted value that fits
               // both HP and CP is kept with status 25.
               if (MonsterScanResult.Companion.isOkOrSkip(scanStatus.getCp()) && scanStatus.getHp() == 0 && levels.isValid()) {
                  MonsterStats stats = currentIds.getPrimaryForm();
                  if (StringsKt.contains(String.valueOf(foundHP), "3", false) && scanStatus.getCp() == 2 && MonsterScanResult.Companion.isOkOrSkip(scanStatus.getLevel())) {
                     AppLog.INSTANCE.logErrorNow(LOG_TAG, "Found no fitting HP/CP-Range for " + stats + ", but found a 3 in HP --> try some substitutions with 8");
                     String hpText = String.valueOf(foundHP);
                     // one bit per digit, set where the digit is a 3; lowest bit is the last digit
                     int threeMask = 0;
                     for (int i = 0; i < hpText.length(); i++) {
                        char digit = hpText.charAt(i);
                        threeMask <<= 1;
                        if (digit == '3') {
                           threeMask |= 1;
                        }
                     }

                     // Example: HP 303 gives a mask of binary 101, so subsets 1 through 5 are
                     // tried.
                     int subsetLimit = threeMask + 1;
                     for (int subset = 1; subset < subsetLimit; subset++) {
                        // Only subsets whose bits all lie on 3-digits pass. For 303, subsets 2 and
                        // 3 are skipped, and subsets 1, 4 and 5 give 308, 803 and 808.
                        if (subset == (subset & threeMask)) {
                           int substitutedHp = foundHP;
                           int digitFactor = 1;
                           for (int bits = subset; bits > 0; bits >>= 1) {
                              if (1 == (bits & 1)) {
                                 // Adding 5 at a digit's place turns a 3 into an 8 without
                                 // carrying, since 3 + 5 = 8.
                                 substitutedHp += digitFactor * 5;
                              }

                              digitFactor *= 10;
                           }

                           if (CpCalculator.INSTANCE.areHpAndCpValid(stats, levels.getRange(), foundCP, substitutedHp, 0, gameStats)) {
                              int previousHp = foundHP;
                              foundHP = substitutedHp;
                              AppLog.INSTANCE.logVerbose(LOG_TAG, "Substituted mHP " + previousHp + "by " + foundHP + " cause it works + set hp UNCERTAIN_50");
                              scanStatus.setHp(25);
                              break;
                           }
                        }
                     }
                  }
               }

               if (lastScreenshot) {
                  // A CP left failing on the last screen, not marked uncertain and positive, is
                  // kept. If the arc level config looks suspicious, the result is flagged through
                  // arcSuspicious.
                  if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getCp()) && !MonsterScanResult.Companion.isUncrtnCode(scanStatus.getCp()) && foundCP > 0) {
                     if (AppLog.INSTANCE.shouldLog()) {
                        AppLog.INSTANCE.logError(LOG_TAG, "CP " + foundCP + " are not matching level(s) " + levels + " (or hp " + foundHP + ") for " + currentIds + ", only going on cause we found no alternative");
                     }

                     if (arcConfig != null && ArcScanner.INSTANCE.isLevelConfigSuspicious(image, arcConfig, gameStats.getArcServerConfig())) {
                        arcSuspicious = true;
                     }
                  }

                  if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getHp()) && !MonsterScanResult.Companion.isUncrtnCode(scanStatus.getHp()) && foundHP > 0) {
                     if (AppLog.INSTANCE.shouldLog()) {
                        AppLog.INSTANCE.logError(LOG_TAG, "HP " + foundHP + " are not matching level(s) " + levels + " for " + currentIds + ", only going on cause we found no alternative");
                     }
                  }
               }
            }

            int screensUsed = index + 1;
            debugHelper.saveLastScreen(LOG_TAG + "_debug#" + screensUsed);
            // This is the early exit. CP, candy, HP, dust, level and moves 1 and 2 must pass, evo
            // cost must be set, and gender must pass or be neutral. Catch date, favorite, height,
            // weight and the third move are not required.
            if (MonsterScanResult.Companion.isOkOrSkip(scanStatus.getCp()) && MonsterScanResult.Companion.isOkOrSkip(scanStatus.getCandy()) && MonsterScanResult.Companion.isOkOrSkip(scanStatus.getHp()) && MonsterScanResult.Companion.isOkOrSkip(scanStatus.getDust()) && MonsterScanResult.Companion.isOkOrSkip(scanStatus.getLevel()) && !MonsterScanResult.Companion.isUnset(scanStatus.getEvoCost()) && MonsterScanResult.Companion.isOkOrSkip(scanStatus.getMove1()) && MonsterScanResult.Companion.isOkOrSkip(scanStatus.getMove2()) && (MonsterScanResult.Companion.isOkOrSkip(scanStatus.getGender()) || gender == Gender.NEUTRAL)) {
               AppLog.INSTANCE.logVerbose(LOG_TAG, "Analyzer found all values using " + screensUsed + " screenshots");
               ids = currentIds;
               break;
            }

            // ids always takes this screen's result, even when it is null. A later screen's
            // fallback path can therefore overwrite an earlier match.
            ids = currentIds;
         }
      }

      if (ids != null) {
         MonsterStats primaryStats = ids.getPrimaryForm();
         // For a strong form, gender comes from the form when the ids resolve to a single monster.
         // If several remain, gender becomes ERROR with status -1.
         if (MonsterRules.INSTANCE.isStrongForm(primaryStats)) {
            if (ids.isSingle()) {
               gender = PokemonScreenReader.INSTANCE.genderForForm(primaryStats, gender);
               scanStatus.setGender(2);
            } else {
               gender = Gender.ERROR;
               scanStatus.setGender(-1);
            }
         }
      }

      // Dust found only through a level is cleared back to 0 when the level did not pass and the
      // dust cost is not valid.
      if (!MonsterScanResult.Companion.isOkOrSkip(scanStatus.getLevel()) && MonsterScanResult.Companion.isOkOrSkip(scanStatus.getDust()) && !CpCalculator.INSTANCE.isValidDustCost(foundBaseDustBox)) {
         scanStatus.setDust(0);
      }

      scanValues.setAll(ids, foundCP, foundHP, levels, move1, move2, move3, gender, catchDate, favorite, lucky, weight, height, heightTag, isDynamax);
      // A read evo cost that matches no form of the ids resets the evo config. 9999 and -1 are
      // excluded.
      if (ids != null && (foundEvoCost >= 0 && foundEvoCost != 9999 && !MonsterMatcher.INSTANCE.hasMatchingForm(ids, foundEvoCost))) {
         AppLog.INSTANCE.logErrorNow(LOG_TAG, "Evo cost seems wrong --> reset evoConfig");
         scanConfig.resetEvoConfig();
      }

      // A group of candidates sets the monster id status to 3. Any level set that is not single,
      // including an unknown one, sets the level status to 3.
      if (ids != null && ids.isGroup()) {
         scanStatus.setMonsterId(3);
      }

      if (!levels.isSingle()) {
         scanStatus.setLevel(3);
      }

      // A move config, whether found now or loaded from scanConfig, is written back to scanConfig.
      if (moveConfig != null) {
         moveConfig.configure(scanConfig);
      }

      boolean candySawMegaEnergy = candidateResult != null && candidateResult.getMega();
      // This is true only when a candy result exists, it saw no mega energy, and the screen was
      // not a mega evolution screen.
      boolean candyReadWithoutMega = candidateResult != null && !candidateResult.getMega() && !isMegaEvoScreen;
      boolean hasMegaInFamily = ids != null && ids.getPrimaryForm().hasTempEvos();
      if (!hasMegaInFamily && isMegaEvoScreen) {
         AppLog.INSTANCE.logDebug(LOG_TAG, "End of Analyzer: ids have no mega in family but level saw a mega screen.");
      }

      if (!hasMegaInFamily && candySawMegaEnergy) {
         AppLog.INSTANCE.logDebug(LOG_TAG, "End of Analyzer: ids have no mega in family but candy saw mega energy.");
      }

      boolean fullSuccess = scanStatus.isFullSuccess();
      // Dust and candy configs are saved only after a full success on an unshifted,
      // non-lucky-offset screen, with a candy read without mega and ids without temporary
      // evolutions.
      boolean wantToSaveOptionalConfigs = !hasMegaInFamily && candyReadWithoutMega && fullSuccess && !screenIsHighlyVertShifted && luckyDiff == 0;
      if (AppLog.INSTANCE.shouldLog()) {
         AppLog.INSTANCE.logVerbose(LOG_TAG, "End of Analyzer (config save): fullSuccess " + fullSuccess + ", candySawMegaEnergy " + candySawMegaEnergy + ", hasMegaInFamily " + hasMegaInFamily + ",screenIsHighlyVertShifted " + screenIsHighlyVertShifted + " luckyShift " + luckyDiff + ", wantToSaveOptionalConfigs " + wantToSaveOptionalConfigs);
      }

      if (wantToSaveOptionalConfigs && dustConfig != null) {
         dustConfig.configure(scanConfig);
      }

      if (wantToSaveOptionalConfigs && candidateResult != null) {
         candidateResult.saveInConfig(scanConfig);
      }

      // A recorded grey-line candidate replaces the configured grey line y only after a full
      // success, and only if the date box was not needed to place the lines.
      if (fullSuccess && greyLineDebugSaved > 0 && isGreyLineDefault != 0) {
         AppLog.INSTANCE.logErrorNow(LOG_TAG, "Grey line shift smaller than 0 and screen successful, overwrite greyLine config with " + greyLineDebugSaved);
         scanConfig.setGreyLineY(greyLineDebugSaved, null);
         scanConfig.resetGreyLine();
      }

      return new MonsterScreenAnalyzer.MonsterScreenResult(scanStatus, scanValues, arcSuspicious);
   }

   /**
    * Analysis result for the monster screen. arcSuspicious holds the flag passed by
    * analyzeMonsterScreens, while success itself comes from the scan status.
    */
   public static final class MonsterScreenResult extends ScreenshotAnalyzer.AnalysisResult {
      /**
       * The per-field statuses gathered by analyzeMonsterScreens. The base class gets its success
       * flag from isValidMonster.
       */
      private final MonsterScanResult scanStatus;
      /**
       * The values collected across all screenshots, set in one setAll call after the loop.
       */
      private final ScanValuesAnalyzer scanValues;
      /**
       * Set when a CP mismatch on the last screen coincided with a suspicious arc level config.
       */
      private final boolean arcSuspicious;

      public MonsterScreenResult(MonsterScanResult scanStatus, ScanValuesAnalyzer scanValues, boolean arcSuspicious) {
         super(scanStatus.isValidMonster(), null);
         Intrinsics.checkNotNullParameter(scanStatus, "scanStatus");
         Intrinsics.checkNotNullParameter(scanValues, "scanValues");
         this.scanStatus = scanStatus;
         this.scanValues = scanValues;
         this.arcSuspicious = arcSuspicious;
      }

      public final boolean isArcSuspicious() {
         return this.arcSuspicious;
      }

      public final MonsterScanResult getScanStatus() {
         return this.scanStatus;
      }

      public final ScanValuesAnalyzer getScanValues() {
         return this.scanValues;
      }

      @Override
      public String toString() {
         // Shows the base success flag together with the full description of the scanned values.
         return "MonsterScreen(successful=" + this.isSuccessful() + ", scanValues=" + this.scanValues.describeFull() + ")";
      }
   }
}
