/*
 * Turns results of several kinds (plain messages, IxdeVan stats, appraisals, scan-history items,
 * raid counters, raw scans and form-picker results) into PreviewData and hands it to a
 * PreviewOutputView. Each show method first records which appraisal or history item is current, or
 * clears both, then builds the text, two color values, a border mode and a click listener, and
 * passes the result through showOutput, which remembers it as lastOutput. The remembered
 * appraisal, item or text sets a changed flag, the boolean passed just before the click listener.
 * Tapping a preview usually opens a fuller view through the view's HotButtonController and then
 * hides the preview. After release the view reference is null and later shows are dropped.
 */
package app.preview;

import app.ui.StyledText;

import android.text.Spanned;

import appraisal.AppraisalValues;
import appraisal.MultiMonster;
import appraisal.OwnedPokemon;
import appraisal.YesNoState;

import app.util.AppLog;
import app.util.IntInterval;

import com.evnorix.calcy.calc.CandidateFinder;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.features.arena.RaidCounters;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

import app.scan.ui.ArcDotOverlay;
import app.scan.ui.ScanOutputView;

import app.prefs.ObservablePrefs;

import java.util.List;

import app.core.HotButtonController;

import app.server.ExceptionReporter;

import overlay.LayoutOverlay2;

import app.trainer.TrainerSettings;

import app.gamedata.IvCombination;

import evnorix.calcy.R;

import app.config.AppSettings;

import app.resources.ResourceProvider;

import app.ixdevan.IxdeVanStats;

import app.overlay.ui.OverlayListener;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;


public final class PreviewDataPresenter {

    private static final String logTag = Reflection.getOrCreateKotlinClass(PreviewDataPresenter.class).getSimpleName();

    public static final class Companion {
        private Companion() {
        }

        // True when the previously shown data carries the same text, or when both are absent.
        private boolean isSameText(PreviewOutputView.PreviewData previousData, CharSequence text) {
            if (previousData == null) return text == null;
            // Compares plain characters via toString, so two texts with identical letters but
            // different spans, for example the same line in another color, count as the same.
            return text != null && Intrinsics.areEqual(previousData.getText().toString(), text.toString());
        }
    }

    public static final Companion Companion = new Companion();

    public enum BorderMode {
        NONE, NORMAL, LEGACY;

        public static final Companion Companion = new Companion();

        public static final class Companion {
            private Companion() {
            }

            /**
             * Picks NONE when there is no item or the item lacks a fast and charge move, otherwise
             * LEGACY when hasAnyValidMove reports true for the given game stats and NORMAL when it
             * does not; only showItem and showFormPicker use it, while the other previews pass
             * NONE directly.
             */
            public final BorderMode modeFor(HistoryItem item, GameStats gameStats) {
                Intrinsics.checkNotNullParameter(gameStats, "gameStats");
                if (item == null) {
                    return BorderMode.NONE;
                }
                if (!item.getHasFastAndCharge()) {
                    return BorderMode.NONE;
                }
                return item.hasAnyValidMove(gameStats) ? BorderMode.LEGACY : BorderMode.NORMAL;
            }
        }
    }

    private final TrainerSettings playerProfile;
    private final GameStats gameStats;
    private final CombinationCache combinationStorage;
    private final ResourceProvider resources;
    private final CandidateFinder pvpRankCalculator;
    private final RenamingFormatter renamingHandler;
    private final ScanHistory scanHistory;
    private final ExceptionReporter exceptionReporter;
    /**
     * Becomes null in release; showOutput checks it, so shows after release do nothing.
     */
    private PreviewOutputView previewOutput;
    /**
     * The data last passed to showPreview, used by the same-text checks and cleared together with
     * previewOutput in release, so it is non-null only while a view is attached.
     */
    private PreviewOutputView.PreviewData lastOutput;

    private final OutputPreferences outputPreferences;

    private final LayoutOverlay2.VisibilityListener overlayListener;

    /**
     * At most one of currentAppraisal and currentItem is non-null: storeAppraisal and storeItem
     * each clear the other, and every other show method clears both.
     */
    private AppraisalValues currentAppraisal;

    private HistoryItem currentItem;

    public PreviewDataPresenter(final PreviewOutputView previewOutput, final ArcDotOverlay arcDot, TrainerSettings playerProfile, GameStats gameStats, CombinationCache combinationStorage, ResourceProvider resources, CandidateFinder pvpRankCalculator, RenamingFormatter renamingHandler, ScanHistory scanHistory, ObservablePrefs preferences, ExceptionReporter exceptionReporter) {
        Intrinsics.checkNotNullParameter(previewOutput, "previewOutput");
        Intrinsics.checkNotNullParameter(arcDot, "arcDot");
        Intrinsics.checkNotNullParameter(playerProfile, "playerProfile");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(pvpRankCalculator, "pvpRankCalculator");
        Intrinsics.checkNotNullParameter(renamingHandler, "renamingHandler");
        Intrinsics.checkNotNullParameter(scanHistory, "scanHistory");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
        this.playerProfile = playerProfile;
        this.gameStats = gameStats;
        this.combinationStorage = combinationStorage;
        this.resources = resources;
        this.pvpRankCalculator = pvpRankCalculator;
        this.renamingHandler = renamingHandler;
        this.scanHistory = scanHistory;
        this.exceptionReporter = exceptionReporter;
        this.previewOutput = previewOutput;
        this.outputPreferences = new OutputPreferences(preferences);
        // Whenever the preview overlay appears, hides the arc dot unless the hot button controller
        // is missing or arena history, a side toast or a capture is showing, in which case the dot
        // is left alone.
        this.overlayListener = new LayoutOverlay2.VisibilityListener() {
            @Override
            public void onShown(LayoutOverlay2 overlay) {
                Intrinsics.checkNotNullParameter(overlay, "overlay");
                HotButtonController hotButtonController = previewOutput.getHotButtonController();
                if (hotButtonController == null || hotButtonController.isArenaHistoryShowing() || hotButtonController.isSideToastShowing() || hotButtonController.isCaptureShowing()) {
                    return;
                }
                arcDot.hide();
            }

            @Override
            public void onHidden(LayoutOverlay2 overlay) {
                Intrinsics.checkNotNullParameter(overlay, "overlay");
            }
        };
        // Registered on the view here and removed again in release, which must be called to detach
        // it.
        previewOutput.addVisibilityListener(this.overlayListener);
    }

    private final void storeAppraisal(AppraisalValues value) {
        this.currentItem = null;
        this.currentAppraisal = value;
    }

    private final void storeItem(HistoryItem item) {
        this.currentAppraisal = null;
        this.currentItem = item;
    }

    /**
     * Records the data as lastOutput only when a view is attached, so a show after release neither
     * displays anything nor leaves stale data for later same-text checks.
     */
    private final void showOutput(PreviewOutputView.PreviewData data) {
        PreviewOutputView previewOutputView = this.previewOutput;
        if (previewOutputView != null) {
            this.lastOutput = data;
            previewOutputView.showPreview(data);
        }
    }

    /**
     * Closes the preferences, clears the click listener, detaches the visibility listener, then
     * drops the view and lastOutput; the listener removal reads previewOutput, so it must come
     * before the reference is nulled.
     */
    public final void release() {
        this.outputPreferences.close();
        PreviewOutputView previewOutputView = this.previewOutput;
        if (previewOutputView != null) {
            previewOutputView.setClickListener(null);
        }
        PreviewOutputView previewOutputView2 = this.previewOutput;
        if (previewOutputView2 != null) {
            previewOutputView2.removeVisibilityListener(this.overlayListener);
        }
        this.previewOutput = null;
        this.lastOutput = null;
    }

    public final void showMessage(String message, final int color, final PreviewOutputView.PreviewClickListener previewClickListener) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.currentItem = null;
        this.currentAppraisal = null;
        // When the text matches the last preview, the existing view is shown again instead of
        // building new data; checkNotNull holds because lastOutput can only be non-null while
        // previewOutput is set.
        if (Companion.isSameText(this.lastOutput, message)) {
            PreviewOutputView previewOutputView = this.previewOutput;
            Intrinsics.checkNotNull(previewOutputView);
            previewOutputView.show();
            return;
        }
        // Uses the one color for both color slots and sets the changed flag; the tap handler runs
        // the caller's listener, if one was given, before hiding the preview, and save does
        // nothing.
        showOutput(new PreviewOutputView.PreviewData(message, color, color, BorderMode.NONE, false, false, null, true, new PreviewOutputView.PreviewClickListener() {
            @Override
            public void onSaveTapped(PreviewOutputView previewOutput) {
                Intrinsics.checkNotNullParameter(previewOutput, "previewOutput");
            }

            @Override
            public void onPreviewTapped(PreviewOutputView previewOutput) {
                Intrinsics.checkNotNullParameter(previewOutput, "previewOutput");
                if (previewClickListener != null) {
                    previewClickListener.onPreviewTapped(previewOutput);
                }
                previewOutput.hide();
            }
        }, 3600L));
    }

    public final void showIxdeVan(final IxdeVanStats ixdeVanData) {
        Intrinsics.checkNotNullParameter(ixdeVanData, "ixdeVanData");
        this.currentItem = null;
        this.currentAppraisal = null;
        // The level color fills both color slots, and the changed flag is true only when the text
        // differs from the last preview, so the same stats shown twice in a row give false the
        // second time.
        String strIxdeVanText = PreviewFormatter.INSTANCE.ixdeVanText(ixdeVanData, this.resources);
        int badgeColor = IxdeVanStats.Companion.getLevelColor(ixdeVanData.getLevel());
        showOutput(new PreviewOutputView.PreviewData(strIxdeVanText, badgeColor, badgeColor, BorderMode.NONE, false, false, null, !Companion.isSameText(this.lastOutput, strIxdeVanText), new PreviewOutputView.PreviewClickListener() {
            @Override
            public void onSaveTapped(PreviewOutputView previewOutput) {
                Intrinsics.checkNotNullParameter(previewOutput, "previewOutput");
            }

            @Override
            public void onPreviewTapped(PreviewOutputView previewOutput) {
                Intrinsics.checkNotNullParameter(previewOutput, "previewOutput");
                // Tapping opens the full IxdeVan view through the hot button controller, if
                // present, and hides the preview either way.
                HotButtonController hotButtonController = previewOutput.getHotButtonController();
                if (hotButtonController != null) {
                    hotButtonController.showIxdeVan(ixdeVanData);
                }
                previewOutput.hide();
            }
        }, 3600L));
    }

    public final void showAppraisal(final AppraisalValues appraisalValues) {
        Intrinsics.checkNotNullParameter(appraisalValues, "appraisalValues");
        // The comparison must run before storeAppraisal replaces currentAppraisal; it is skipped
        // when the previous preview was not an appraisal, since every other show method nulls
        // currentAppraisal.
        AppraisalValues previousAppraisal = this.currentAppraisal;
        boolean sameAsPrevious = false;
        if (previousAppraisal != null) {
            MonsterStats family = appraisalValues.getFamily();
            MonsterFamily baseForm = family != null ? family.getBaseForm() : null;
            MonsterStats previousFamily = previousAppraisal.getFamily();
            // Counts as the same appraisal when base forms, levels, the levels-known flag and IV
            // combinations all match, and a null family on both sides compares equal. Example:
            // rescanning the same monster with unchanged levels and combinations gives
            // sameAsPrevious true, so the changed flag is false.
            if (Intrinsics.areEqual(baseForm, previousFamily != null ? previousFamily.getBaseForm() : null) && Intrinsics.areEqual(appraisalValues.getLevels(), previousAppraisal.getLevels()) && appraisalValues.isLevelsKnown() == previousAppraisal.isLevelsKnown() && Intrinsics.areEqual(appraisalValues.getIvCombs(), previousAppraisal.getIvCombs())) {
                sameAsPrevious = true;
            }
        }
        storeAppraisal(appraisalValues);
        PreviewFormatter previewFormatter = PreviewFormatter.INSTANCE;
        StyledText styledTextAppraisalText = previewFormatter.appraisalText(appraisalValues, this.resources);
        IntInterval intervalAppraisalIvRange = previewFormatter.appraisalIvRange(appraisalValues);
        // Maximum and minimum of the IV range fill the two color slots; the lucky marker is set
        // only when the scan reads YES, so any other state shows as not lucky.
        showOutput(new PreviewOutputView.PreviewData(styledTextAppraisalText.asSpanned(), intervalAppraisalIvRange.getMax(), intervalAppraisalIvRange.getMin(), BorderMode.NONE, appraisalValues.getScanValues().getLucky() == YesNoState.YES, false, null, !sameAsPrevious, new PreviewOutputView.PreviewClickListener() {
            @Override
            public void onSaveTapped(PreviewOutputView previewOutput) {
                Intrinsics.checkNotNullParameter(previewOutput, "previewOutput");
            }

            @Override
            public void onPreviewTapped(PreviewOutputView previewOutput) {
                Intrinsics.checkNotNullParameter(previewOutput, "previewOutput");
                previewOutput.hide();
            }
        }, 3600L));
    }

    public final void showItem(final HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Equality is taken before storeItem overwrites currentItem; it is false right after any
        // other kind of preview, because those clear currentItem.
        boolean sameItem = Intrinsics.areEqual(this.currentItem, item);
        storeItem(item);
        PreviewFormatter previewFormatter = PreviewFormatter.INSTANCE;
        // Text and stat range both receive the same output preferences, so line choices and PvP
        // filter settings feed into both the content and the colors.
        StyledText styledTextBuildPreviewLines = previewFormatter.buildPreviewLines(item, this.outputPreferences, this.resources, this.gameStats, this.pvpRankCalculator, this.combinationStorage, this.renamingHandler);
        IntInterval intervalPreviewStatRange = previewFormatter.previewStatRange(item, this.outputPreferences, this.gameStats, this.pvpRankCalculator, this.combinationStorage);
        showOutput(new PreviewOutputView.PreviewData(styledTextBuildPreviewLines.asSpanned(), intervalPreviewStatRange.getMax(), intervalPreviewStatRange.getMin(), BorderMode.Companion.modeFor(item, this.gameStats), item.isLucky(), item.getDynamax().isTrue(), item.getDirty(), !sameItem, new PreviewOutputView.PreviewClickListener() {
            @Override
            public void onSaveTapped(PreviewOutputView previewOutput) {
                Intrinsics.checkNotNullParameter(previewOutput, "previewOutput");
                // Toggles the captured item itself, sets the save button to its new dirty state
                // and then persists it through scanHistory, so each tap flips the state once and
                // saves it.
                item.toggleDirty();
                previewOutput.setSaveButtonState(item.getDirty());
                PreviewDataPresenter.this.scanHistory.saveItem(item);
            }

            @Override
            public void onPreviewTapped(PreviewOutputView previewOutput) {
                Intrinsics.checkNotNullParameter(previewOutput, "previewOutput");
                HotButtonController hotButtonController = previewOutput.getHotButtonController();
                // Shows the item in the result overlay when the hot button controller provides
                // one; the preview hides either way.
                ScanOutputView resultOverlay = hotButtonController != null ? hotButtonController.getMonsterResultOutput() : null;
                if (resultOverlay != null) {
                    resultOverlay.showItem(item);
                }
                previewOutput.hide();
            }
        }, 3600L));
    }

    public final void showArenaCounters(final RaidCounters counters, int currentMonsterIndex) {
        Intrinsics.checkNotNullParameter(counters, "counters");
        this.currentItem = null;
        this.currentAppraisal = null;
        // The tier's getChargeMoveBonus value fills both color slots, and currentMonsterIndex
        // chooses which counter list is formatted.
        int tierColor = counters.getTier().getChargeMoveBonus();
        StyledText styledTextBattleResultText = PreviewFormatter.INSTANCE.battleResultText(counters.getCounterList(currentMonsterIndex), this.resources);
        // The changed flag is always false here, unlike in the other show methods.
        showOutput(new PreviewOutputView.PreviewData(styledTextBattleResultText.asSpanned(), tierColor, tierColor, BorderMode.NONE, false, false, null, false, new PreviewOutputView.PreviewClickListener() {
            @Override
            public void onSaveTapped(PreviewOutputView previewOutput) {
                Intrinsics.checkNotNullParameter(previewOutput, "previewOutput");
            }

            @Override
            public void onPreviewTapped(PreviewOutputView previewOutput) {
                Intrinsics.checkNotNullParameter(previewOutput, "previewOutput");
                HotButtonController hotButtonController = previewOutput.getHotButtonController();
                if (hotButtonController != null) {
                    hotButtonController.showRaidCounters(counters);
                }
                previewOutput.hide();
            }
        }, 6000L));
    }

    public final void showScan(OwnedPokemon scanValues) {
        Intrinsics.checkNotNullParameter(scanValues, "scanValues");
        this.currentItem = null;
        this.currentAppraisal = null;
        String strString;
        // An unknown CP yields a three-line message: species name, a question mark with the CP
        // label, and a dash line. Any other scan reaching this method is treated as an error: it
        // is logged, reported with the scan's full description, and shown as the generic error
        // string.
        if (scanValues.isCpUnknown()) {
            MultiMonster monsters = scanValues.getMonsters();
            strString = monsters.getSpeciesName() + "\n? " + this.resources.getString(R.string.cp) + "\n  -  ";
        } else {
            AppLog.INSTANCE.logDebug(logTag, "showOutputErrorForIvScan unspecified error");
            this.exceptionReporter.reportComment("PreviewDataPresenter unspecified error", scanValues.describeFull(), false);
            strString = this.resources.getString(R.string.error);
        }
        // Goes through showMessage with no listener, so tapping the result only hides it, and
        // identical text repeated re-shows the existing preview.
        showMessage(strString, AppSettings.INSTANCE.getMessageColor(), null);
    }

    public final void showFormPicker(HistoryItem item, final MonsterFamily formPickerBase, final List<MonsterShadow> list, final IvCombination ivCombination, final OverlayListener formPickerCallback) {
        Spanned spanned;
        IntInterval intervalOptionalIvRange;
        Intrinsics.checkNotNullParameter(formPickerBase, "formPickerBase");
        Intrinsics.checkNotNullParameter(formPickerCallback, "formPickerCallback");
        // A null item means there is no history entry: text and range come from the IV combination
        // alone, and further down the border is NONE and the lucky and dynamax markers are off.
        if (item == null) {
            PreviewFormatter previewFormatter = PreviewFormatter.INSTANCE;
            spanned = previewFormatter.autoscanErrorText(ivCombination, this.resources).asSpanned();
            intervalOptionalIvRange = previewFormatter.optionalIvRange(ivCombination);
        } else {
            PreviewFormatter previewFormatter = PreviewFormatter.INSTANCE;
            spanned = previewFormatter.buildHeadedPreview(item, this.outputPreferences, this.resources, this.gameStats, this.pvpRankCalculator, this.combinationStorage, this.renamingHandler).asSpanned();
            intervalOptionalIvRange = previewFormatter.previewStatRange(item, this.outputPreferences, this.gameStats, this.pvpRankCalculator, this.combinationStorage);
        }
        // With a null item this clears both currentItem and currentAppraisal; with an item it
        // becomes currentItem, so a following showItem of an equal item counts as unchanged.
        storeItem(item);
        int max = intervalOptionalIvRange.getMax();
        int min = intervalOptionalIvRange.getMin();
        BorderMode borderMode = BorderMode.Companion.modeFor(item, this.gameStats);
        boolean lucky = item != null ? item.isLucky() : false;
        boolean dynamax = item != null ? item.getDynamax().isTrue() : false;
        // The changed flag compares against the last preview text rather than against currentItem,
        // and no dirty state is passed here.
        PreviewOutputView.PreviewData previewData = new PreviewOutputView.PreviewData(spanned, max, min, borderMode, lucky, dynamax, null, !Companion.isSameText(this.lastOutput, spanned), new PreviewOutputView.PreviewClickListener() {
            @Override
            public void onSaveTapped(PreviewOutputView previewOutput) {
                Intrinsics.checkNotNullParameter(previewOutput, "previewOutput");
            }

            @Override
            public void onPreviewTapped(PreviewOutputView previewOutput) {
                Intrinsics.checkNotNullParameter(previewOutput, "previewOutput");
                HotButtonController hotButtonController = previewOutput.getHotButtonController();
                if (hotButtonController != null) {
                    // Tapping opens the monster configuration with the form base, form list, IV
                    // combination and callback captured from this call.
                    hotButtonController.showMonsterConfig(formPickerBase, list, ivCombination, formPickerCallback);
                }
                previewOutput.hide();
            }
        }, 3600L);
        showOutput(previewData);
    }

}
