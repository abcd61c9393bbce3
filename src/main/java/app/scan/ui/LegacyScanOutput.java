/*
 * Builds an HTML summary of one scanned item and shows it as a side toast through the hot button
 * controller. showOldIVScanOutput gets the item's IV combinations from the combination cache and
 * stops with an error message when there are none. Otherwise it adds one HTML fragment per enabled
 * display preference, using the CP, DPS and level-up calculators for values and ColorUtil or
 * AppSettings for colours. The finished string becomes a Spanned, is shown as a history or scan
 * toast, and the level arc is redrawn. Any exception is logged and sent to the exception reporter
 * along with the serialized item.
 */
package app.scan.ui;

import app.util.AppLog;
import app.util.AppUtils;
import app.util.IntInterval;
import app.util.NumberFormatter;
import app.util.TextFormatter;

import app.bitmap.pixels.ColorUtil;

import app.config.AppSettings;
import app.config.PreferenceConverter;

import app.core.HotButtonController;
import app.core.ToastSettings;

import app.gamedata.CombLevelStats;

import app.resources.ResourceProvider;

import app.server.ExceptionReporter;

import app.trainer.TrainerSettings;

import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.calc.DpsCalculator;
import com.evnorix.calcy.calc.IvCpAnalyzer;
import com.evnorix.calcy.calc.PvpStatCalculator;

import com.evnorix.calcy.features.history.HistoryFormatRegistry;
import com.evnorix.calcy.features.history.HistoryItem;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.MonsterStats;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import overlay.ToastOverlay;

import evnorix.calcy.R;

public final class LegacyScanOutput {

	private static final String TAG = Reflection.getOrCreateKotlinClass(LegacyScanOutput.class).getSimpleName();

	private LegacyScanOutput() {
	}

	/**
	 * Stateless singleton; the private constructor above keeps callers on this one instance.
	 */
	public static final LegacyScanOutput INSTANCE = new LegacyScanOutput();

	/**
	 * Passes TextFormatter a copy of the varargs array rather than the caller's array.
	 */
	private String format(String pattern, Object... args) {
		return TextFormatter.INSTANCE.format(pattern, Arrays.copyOf(args, args.length));
	}

	public final void showOldIVScanOutput(HistoryItem item, ToastSettings stylePrefs, DisplayPrefs outputPrefs, TrainerSettings playerProfile, ResourceProvider resources, GameStats gameStats, CombinationCache combinationStorage, HotButtonController overlayManager, ExceptionReporter exceptionReporter) {
		Intrinsics.checkNotNullParameter(item, "item");
		Intrinsics.checkNotNullParameter(stylePrefs, "stylePrefs");
		Intrinsics.checkNotNullParameter(outputPrefs, "outputPrefs");
		Intrinsics.checkNotNullParameter(playerProfile, "playerProfile");
		Intrinsics.checkNotNullParameter(resources, "resources");
		Intrinsics.checkNotNullParameter(gameStats, "gameStats");
		Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
		Intrinsics.checkNotNullParameter(overlayManager, "overlayManager");
		Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
		// Taken before the try so the elapsed time logged at the end also covers runs that throw.
		// The early return for an empty combination list leaves the method before that log is
		// written.
		long startTime = System.currentTimeMillis();
		try {
			// Each CombLevelStats is one IV and level combination that still fits the scan. Every
			// range computed below is the minimum and maximum over this list.
			List<CombLevelStats> combinationList = (List<CombLevelStats>) (List) combinationStorage.getInternCombinations(item);
			if (combinationList.isEmpty()) {
				AppLog.INSTANCE.logDebugNow(TAG, "showOldIVScanOutput: no combinations from ScanResults");
				// With no combinations there is nothing to show, so only an error message is
				// posted and no toast or arc is drawn.
				overlayManager.postMessage(resources.getString(R.string.error_no_combinations), true);
				return;
			}
			boolean hideResult = false;
			// hideResult stays false, so the arc shows the result. It is drawn again after the
			// toast is posted.
			overlayManager.getArcOverlay().drawArcForLevels(item.getLevelSet(), playerProfile.getTrainerLevel(), hideResult);
			String appendHTMLText = "";
			// Holds the lowest and highest combined IV ratio. If they differ, a range coloured by
			// its midpoint is shown: 0.8 and 0.9 give the colour for 0.85 and the text "80% -
			// 90%". If they are equal, one value with one decimal is shown.
			double[] ivRange = CpCalculator.INSTANCE.getCombinationStatRange(combinationList);
			if (ivRange[0] != ivRange[1]) {
				Object[] ivRangeArgs = {"#ffffff", ColorUtil.INSTANCE.ratioToHexColor((ivRange[0] + ivRange[1]) / 2.0d), Double.valueOf(ivRange[0] * 100.0d), Double.valueOf(ivRange[1] * 100.0d)};
				appendHTMLText = appendHTMLText + format("<big><font color=%s >IV: </font><big><font color=%s>%.0f%% - %.0f%%</font></big></big>", ivRangeArgs);
			} else {
				Object[] exactIvArgs = {"#ffffff", ColorUtil.INSTANCE.ratioToHexColor(ivRange[0]), Double.valueOf(ivRange[0] * 100.0d)};
				appendHTMLText = appendHTMLText + format("<big><font color=%s>IV: </font><big><font color=%s>%.1f%%</font></big></big>", exactIvArgs);
			}
			if (outputPrefs.getShowCp()) {
				// This line is prepended, and the name line below is prepended after it, so the
				// toast reads name and level first, then HP and CP, then IV.
				appendHTMLText = format("<font color=%s>%s %d</font>, <font color=%s>%s %d</font><br>", "#ffffff", resources.getString(R.string.hp), Integer.valueOf(item.getHp()), "#ffffff", resources.getString(R.string.cp), Integer.valueOf(item.getCp())) + appendHTMLText;
			}
			if (outputPrefs.getShowPvpRank()) {
				appendHTMLText = format("<font color=%s>%s </font><font color=%s>Lvl %s</font><br>", "#ffffff", item.localizeName(MoveEffectText.instance.unknownMoveLabel(resources), MoveEffectText.instance.unknownTargetLabel(resources)), "#ffffff", item.getLevelString()) + appendHTMLText;
			}
			if (outputPrefs.getShowLevel()) {
				// Adds the attack, defense and HP IV ranges as reported by the item, each in
				// doubled big text.
				appendHTMLText = appendHTMLText + format("<font color=%s><br>%s<big><big>%s</big></big> %s<big><big>%s</big></big> %s<big><big>%s</big></big></font>", "#ffffff", resources.getString(R.string.iv_attack), item.getAttackIvRange(), resources.getString(R.string.iv_defense), item.getDefenseIvRange(), resources.getString(R.string.hp), item.getHpIvRange());
			}
			if (outputPrefs.getShowDps()) {
				// The rating is computed before the dex check, even though the Ditto branch does
				// not use it.
				int currentDR = item.calculateDr(gameStats);
				// dex number 132 (Ditto) gets no numeric rating
				if (item.getSpecies().getDexNumber() == 132) {
					Object[] dittoDrArgs = {"#ffffff", ColorUtil.INSTANCE.percentToHexRange(0.5d, 0.0d, 0.95d, true)};
					appendHTMLText = appendHTMLText + format("<big><font color=%s><br>DR: </font><big><font color=%s>Ditto</font></big></big>", dittoDrArgs);
				} else {
					// DR is divided by the reference rating at the game's max level. That ratio is
					// mapped onto a colour ramp from 0 to 0.95.
					double performance = (double) currentDR / DpsCalculator.instance.referenceRating(gameStats.getMaxLevel(), gameStats);
					Object[] drArgs = {"#ffffff", ColorUtil.INSTANCE.percentToHexRange(performance, 0.0d, 0.95d, true), Integer.valueOf(currentDR)};
					appendHTMLText = appendHTMLText + format("<big><font color=%s><br>DR: </font><big><font color=%s>%d</font></big></big>", drArgs);
				}
			}
			if (outputPrefs.getShowAttackRank()) {
				if (item.getSpecies().getDexNumber() == 132) {
					Object[] dittoSpeciesArgs = {"#ffffff", ColorUtil.INSTANCE.toHexString(AppSettings.INSTANCE.getColorForPercent(0.65d)), item.getSpeciesLabel()};
					appendHTMLText = appendHTMLText + format("<font color=%s><br>Species: </font><font color=%s>%s</font>", dittoSpeciesArgs);
				} else {
					// The species rating is a ratio; it sets the colour and is shown as a
					// percentage with one decimal.
					double speciesPerformance = item.calculateSpeciesRating(gameStats);
					Object[] speciesArgs = {"#ffffff", ColorUtil.INSTANCE.toHexString(AppSettings.INSTANCE.getColorForPercent(speciesPerformance)), Double.valueOf(speciesPerformance * 100.0d)};
					appendHTMLText = appendHTMLText + format("<font color=%s><br>Species: </font><font color=%s>%.1f%%</font>", speciesArgs);
				}
			}
			if (outputPrefs.getShowTypes()) {
				// This target level is used for every CP in this section and is printed after
				// "@Lvl" at the end.
				double level = PreferenceConverter.INSTANCE.getLevelValue(outputPrefs.getPrefMaxCpTargetLevel(), playerProfile.getTrainerLevel(), item, gameStats);
				MonsterStats monsterStats = item.getSpeciesCopy();
				// Min starts at 500000 and max at 0, so the first combination sets both bounds.
				IntInterval maxCPTrainer = new IntInterval(500000, 0);
				for (CombLevelStats stats : combinationList) {
					int maxCpForCombination = CpCalculator.INSTANCE.calculateCpForCombinationIv(monsterStats, stats, level);
					if (maxCpForCombination < maxCPTrainer.getMin()) {
						maxCPTrainer.setMin(maxCpForCombination);
					}
					if (maxCpForCombination > maxCPTrainer.getMax()) {
						maxCPTrainer.setMax(maxCpForCombination);
					}
				}
				AppLog.INSTANCE.logVerbose(TAG, "maxCPTrainer " + maxCPTrainer.getMin() + " - " + maxCPTrainer.getMax());
				// Sets the colour scale. The best CP is divided by the 15/15/15 CP of the game's
				// max-CP evolution at the same level.
				double normalizationFactor = CpCalculator.INSTANCE.calculateCpForMonster(gameStats.getMaxCpMonEvolution(), 15, 15, 15, level);
				String maxCpHtml = format("<font color=%s><br>Max%s </font>", "#ffffff", resources.getString(R.string.cp));
				String rangeColor = AppSettings.INSTANCE.getFormatColor(maxCPTrainer.getMax() / normalizationFactor);
				// A spread under 10 collapses to the single max value unless PvpStatCalculator
				// puts the interval in a standard CP range. For example, 2501 to 2505 shows as
				// 2505.
				if (maxCPTrainer.getMax() - maxCPTrainer.getMin() < 10 && !PvpStatCalculator.instance.isInStandardCpRange(maxCPTrainer)) {
					maxCpHtml = maxCpHtml + format("<big><font color=%s>%d</font></big>", rangeColor, Integer.valueOf(maxCPTrainer.getMax()));
				} else {
					maxCpHtml = maxCpHtml + format("<big><font color=%s>%d-%d</font></big>", rangeColor, Integer.valueOf(maxCPTrainer.getMin()), Integer.valueOf(maxCPTrainer.getMax()));
				}
				if (outputPrefs.getShowDefense()) {
					// The 0/0/0 and 15/15/15 CPs at this level bound the item's possible CP. The
					// three formats below measure against them.
					int levelMin = CpCalculator.INSTANCE.calculateCpForMonster(monsterStats, 0, 0, 0, level);
					int levelMax = CpCalculator.INSTANCE.calculateCpForMonster(monsterStats, 15, 15, 15, level);
					String maxCpFormat = outputPrefs.getMaxCpPotentialFormat();
					// The hash picks a candidate format and equals confirms it. A format that
					// matches none of the three adds nothing.
					switch (maxCpFormat.hashCode()) {
						case -1577257372:
							if (maxCpFormat.equals("3000 (-250)")) {
								// Shows how far the best CP falls short of 15/15/15; a top CP of
								// 3250 and a best CP of 3000 give "(-250)".
								maxCpHtml = maxCpHtml + format("<big><font color=%s> (-%d)</font></big>", rangeColor, Integer.valueOf(levelMax - maxCPTrainer.getMax()));
								break;
							}
							break;
						case 364998628:
							if (maxCpFormat.equals("3000 (50%)")) {
								// position of the range between the 0/0/0 and the 15/15/15 CP, in percent
								int percentageLow = (int) (((((maxCPTrainer.getMin() - levelMin) * 100.0d) / (levelMax - levelMin)) + 0.5d));
								int percentageHigh = (int) (((((maxCPTrainer.getMax() - levelMin) * 100.0d) / (levelMax - levelMin)) + 0.5d));
								// For example, min 2800, max 2850, levelMin 2000 and levelMax 3000
								// give 80 and 85. The spread of 5 is under 7, so a single value
								// (80+85)/2 = 82 is shown, using integer division.
								if (percentageHigh - percentageLow < 7) {
									int percentage = (percentageLow + percentageHigh) / 2;
									maxCpHtml = maxCpHtml + format("<big><font color=%s> (%d%%)</font></big>", rangeColor, Integer.valueOf(percentage));
									break;
								} else {
									maxCpHtml = maxCpHtml + format("<big><font color=%s> (%d-%d%%)</font></big>", rangeColor, Integer.valueOf(percentageLow), Integer.valueOf(percentageHigh));
									break;
								}
							}
							break;
						case 1134330604:
							if (maxCpFormat.equals("3000/3250")) {
								maxCpHtml = maxCpHtml + format("<big><font color=%s>/%d</font></big>", rangeColor, Integer.valueOf(levelMax));
								break;
							}
							break;
					}
				}
				appendHTMLText = appendHTMLText + (maxCpHtml + format("<font color=%s> @Lvl %.1f </font>", "#ffffff", Double.valueOf(level)));
			}
			if (outputPrefs.getShowWeakness() && item.canEvolve(false)) {
				IntInterval evoRange = new IntInterval(500000, 0);
				String evoText = format("<font color=%s><br>Evo %s:</font>", "#ffffff", resources.getString(R.string.cp));
				// Each available form gets its own CP range at the item's current level. The
				// bounds are reset before each form so one form's range does not carry into the
				// next.
				for (MonsterStats alternative : (List<MonsterStats>) CpCalculator.INSTANCE.getAvailableForms(item, false)) {
					evoRange.setMin(50000);
					evoRange.setMax(0);
					for (CombLevelStats stats : combinationList) {
						int evoCpForCombination = CpCalculator.INSTANCE.calculateCpForCombinationIv(alternative, stats, item.getLevel());
						if (evoCpForCombination < evoRange.getMin()) {
							evoRange.setMin(evoCpForCombination);
						}
						if (evoCpForCombination > evoRange.getMax()) {
							evoRange.setMax(evoCpForCombination);
						}
					}
					// Same narrow-spread rule as Max CP, except that the single value shown is the
					// minimum.
					if (evoRange.getMax() - evoRange.getMin() < 10 && !PvpStatCalculator.instance.isInStandardCpRange(evoRange)) {
						evoText = evoText + format("<font color=%s> <big>%d</big></font>", "#ffffff", Integer.valueOf(evoRange.getMin()));
					} else {
						evoText = evoText + format("<font color=%s> <big>%d-%d</big></font>", "#ffffff", Integer.valueOf(evoRange.getMin()), Integer.valueOf(evoRange.getMax()));
					}
				}
				appendHTMLText = appendHTMLText + evoText;
			}
			if (item.hasMoveset() && outputPrefs.getShowLeagueRank()) {
				Move fastMove = item.getFastMove();
				// hasMoveset was checked above; a null fast move would still throw here and end up
				// in the catch below.
				Intrinsics.checkNotNull(fastMove);
				String append = "";
				// Fast move id 137 skips the DPS calculation and shows that move's name in the
				// colour for a full ratio.
				if (fastMove.getId() == 137) {
					Object[] fixedAttackArgs = {"#ffffff", resources.getString(R.string.moves_proper_tag), ColorUtil.INSTANCE.ratioToHexColor(1.0d), gameStats.getMoveById(137).getName()};
					append = format("<font color=%s><br>A-%s: </font><font color=%s>%s</font>", fixedAttackArgs);
				} else {
					PreferenceConverter preferenceConverter = PreferenceConverter.INSTANCE;
					String attackSetting = outputPrefs.getPrefDpsTargetLevel();
					double qualityValue = preferenceConverter.getCombinedPrefValue(attackSetting, playerProfile.getTrainerLevel(), item, combinationStorage, gameStats);
					// A value of zero or below leaves append empty, so no attack line is added.
					if (qualityValue > 0.0d) {
						IvCpAnalyzer.DpsResult dpsResult = IvCpAnalyzer.instance.calcDps(item, qualityValue, false, gameStats);
						double weaveDps = dpsResult.getWeaveDps();
						double movePerformance = dpsResult.getMovePerf();
						double realDps = dpsResult.getRealDps();
						AppLog appLog = AppLog.INSTANCE;
						String logTag = TAG;
						NumberFormatter numberFormatter = NumberFormatter.INSTANCE;
						double roundedWeaveDps = numberFormatter.round(weaveDps);
						double roundedRealDps = numberFormatter.round(realDps);
						StringBuilder sb = new StringBuilder();
						sb.append("A-Moves: weaveDps, realDps, movePerformance: ").append(roundedWeaveDps).append(", ").append(roundedRealDps).append(", ").append(numberFormatter.round(movePerformance));
						appLog.logVerbose(logTag, sb.toString());
						// Move performance is coloured on a ramp from 0.65 to 1.0 and shown as a
						// whole percentage next to the real DPS.
						Object[] attackArgs = {"#ffffff", resources.getString(R.string.moves_proper_tag), ColorUtil.INSTANCE.percentToHexRange(movePerformance, 0.65d, 1.0d, true), Double.valueOf(movePerformance * 100.0d), Double.valueOf(realDps)};
						append = format("<font color=%s><br>A-%s: </font><font color=%s>%.0f%% (%.1f DPS)</font>", attackArgs);
					}
				}
				if (append.length() > 0) {
					appendHTMLText = appendHTMLText + append;
				}
			}
			Move defenseFastMove = item.getFastMove();
			Move chargeMove = item.getChargeMove();
			// Needs both a fast and a charge move; unlike the attack line, hasMoveset is not
			// consulted.
			if (defenseFastMove != null && chargeMove != null && outputPrefs.getShowEvoInfo()) {
				String dMoves = "";
				if (defenseFastMove.getId() == 137) {
					Object[] fixedDefenseArgs = {"#ffffff", resources.getString(R.string.moves_proper_tag), ColorUtil.INSTANCE.ratioToHexColor(1.0d), gameStats.getMoveById(137).getName()};
					dMoves = format("<font color=%s><br>D-%s: </font><font color=%s>%s</font>", fixedDefenseArgs);
				} else {
					DpsCalculator dpsCalculator = DpsCalculator.instance;
					// Fast and charge ratings share a colour ramp from 0.5 to 1.0. The fast move
					// is shown as a percentage and the charge move as the grade returned by
					// ratingGrade.
					double fastUsage = dpsCalculator.fastMoveRating(item.getMonsterWithFlag(), defenseFastMove, gameStats);
					double chargeUsage = dpsCalculator.specialMoveRating(item.getMonsterWithFlag(), chargeMove, gameStats);
					String chargeType = dpsCalculator.ratingGrade(chargeUsage);
					ColorUtil colorUtil = ColorUtil.INSTANCE;
					String quickColor = colorUtil.percentToHexRange(fastUsage, 0.5d, 1.0d, true);
					String chargeColor = colorUtil.percentToHexRange(chargeUsage, 0.5d, 1.0d, true);
					Object[] defenseArgs = {"#ffffff", resources.getString(R.string.moves_proper_tag), quickColor, Double.valueOf(fastUsage * 100.0d), "#ffffff", chargeColor, chargeType};
					dMoves = format("<font color=%s><br>D-%s: </font><font color=%s>Fast %.0f%%</font><font color=%s>, </font><font color=%s>Charge %s </font>", defenseArgs);
				}
				appendHTMLText = appendHTMLText + dMoves;
			}
			// The trainer level, clamped by game data with buddy status taken into account. The
			// cost line appears only when the lowest possible level is below it.
			double maxLevel = gameStats.getClampedLevel(playerProfile.getTrainerLevel(), item.getBuddy());
			if (outputPrefs.getShowEvoCp() && item.getLowestLevel() < maxLevel) {
				CpCalculator.UpgradeCost levelUpCost = CpCalculator.INSTANCE.calculateLevelUpCost(item.getLowestLevel(), maxLevel, item.isLucky(), item.getShadowFlagId(), item.getBuddy(), gameStats);
				AppLog.INSTANCE.logVerbose(TAG, "maxLevel, levelUpCost candy, dust: " + maxLevel + ", " + levelUpCost);
				// Candy, XL and dust come from one UpgradeCost covering every step from the lowest
				// level up to maxLevel.
				appendHTMLText = appendHTMLText + format("<font color=%s><br><br>%s %s lvl %.1f: </font><font color=%s><br>%d %s, %d %s, %d %s </font>", "#ffffff", resources.getString(R.string.cost), resources.getString(R.string.to_reach), Double.valueOf(maxLevel), "#ffffff", Integer.valueOf(levelUpCost.getCandy()), resources.getString(R.string.candy_short_proper_tag), Integer.valueOf(levelUpCost.getXl()), "xl", Integer.valueOf(levelUpCost.getDust()), resources.getString(R.string.dust));
			}
			if (item.isHistoryEntry() || item.isSavedEntry()) {
				String historyText = format("<big>%s</big><br>", resources.getString(R.string.toast_history_entry)) + appendHTMLText;
				// History and saved entries get a header line and the HISTORY toast type. The
				// toast auto-hides after the configured duration, or gets -1 when auto-hide is
				// off.
				overlayManager.showSideToast(AppUtils.INSTANCE.htmlToSpanned(historyText), stylePrefs.getHideAutomatically() ? stylePrefs.getDurationMillis() : -1L, ToastOverlay.Type.HISTORY);
			} else {
				overlayManager.showSideToast(AppUtils.INSTANCE.htmlToSpanned(appendHTMLText), stylePrefs.getHideAutomatically() ? stylePrefs.getDurationMillis() : -1L, ToastOverlay.Type.SCAN);
			}
			overlayManager.getArcOverlay().drawArcForLevels(item.getLevelSet(), playerProfile.getTrainerLevel(), hideResult);
			overlayManager.restoreHotButtonVisibility();
		} catch (Exception ex) {
			AppLog.INSTANCE.logDebugNow(TAG, "Error: Exception while assembling scan output:");
			overlayManager.logMessage(resources.getString(R.string.error));
			ex.printStackTrace();
			// The item is serialized with format id 11 and sent as the report's tag, so the
			// failing input travels with the exception.
			String tag = HistoryFormatRegistry.INSTANCE.serializeItem(item, 11);
			exceptionReporter.reportException("Legacy Output", ex, tag, false);
		}
		long timeUsed = System.currentTimeMillis() - startTime;
		AppLog log = AppLog.INSTANCE;
		String logTag = TAG;
		log.logInfo(logTag, "Assembling toast took " + timeUsed + "ms");
	}
}
