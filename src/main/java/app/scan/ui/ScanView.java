/*
 * Declares the display surface that a scan drives: clearing and hiding output, showing progress,
 * candidate lists, level and IV results, history entries, raid tiers and analysis errors, plus
 * queries for elapsed time and scanning state. It extends MessageSink for plain text output. The
 * nested ScanViewDefaults class forwards each text helper to MessageSink's default
 * implementations, so an implementing class can reuse them. ScanSource names what a scan was
 * started from, and ScanEvent values reach the view through showMessage and showEvent.
 */
package app.scan.ui;

import app.bitmap.pixels.BitmapSurface;
import app.gamedata.IvCombination;
import app.ixdevan.IxdeVanStats;
import app.overlay.ui.OverlayListener;
import app.trainer.BallType;
import app.ui.MessageSink;
import app.ui.StyledText;
import appraisal.AppraisalValues;
import appraisal.OwnedPokemon;
import melbero.CatchMedals;
import com.evnorix.calcy.calc.DefenderTier;
import com.evnorix.calcy.features.arena.RaidCounters;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.image.analysis.AnalysisResult;
import com.evnorix.calcy.image.analysis.MonsterScanResult;
import com.evnorix.calcy.image.analysis.PvpFightScreenAnalyzer;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;
import app.concurrent.ResultAction;
import app.resources.ResourceProvider;

import java.util.List;

public interface ScanView extends MessageSink {
    void clearResults();

    void dismiss2();

    long getElapsedMillis();

    void hide();

    void hideProgress();

    boolean isScanning();

    void onCancel();

    void onRetry();

    void setScanSource(ScanSource scanSource);

    void setToastVisible(boolean showToast, boolean instant);

    void showAnalysis(OwnedPokemon ownedPokemon, MonsterScanResult monsterScanResult, ResourceProvider resourceProvider);

    void showAnalysisError(PvpFightScreenAnalyzer.PvpTrainerScreenData pvpTrainerScreenData);

    void showArenaEntry(RaidCounters raidCounters);

    void showCandidate(OwnedPokemon ownedPokemon);

    void showCandidates(MonsterFamily monsterFamily, int level, BallType ballType, int candidateCount, boolean canRetry);

    void showError(IxdeVanStats stats);

    /**
     * Accepts only the trainer level event, whose yes and no callbacks travel with it. By
     * contrast, showMessage takes any ScanEvent.
     */
    void showEvent(ScanEvent.TrainerLevelUpEvent trainerLevelUpEvent);

    void showHistory(HistoryItem historyItem);

    void showHistoryEntry(HistoryItem historyItem, boolean selected);

    void showImage(AppraisalValues appraisalValues, boolean canRetry);

    void showIvResult(boolean success, ResultAction resultAction, CatchMedals.TypeMedalUpdate typeMedalUpdate);

    void showLevelCandidate(MonsterStats monsterStats, int level, int rowNum, double confidence);

    void showLoading();

    /**
     * Accepts any ScanEvent, including RaidScanError, which carries nothing but its name.
     */
    void showMessage(String text, int alphaRatioPercent, ScanEvent scanEvent);

    void showMonster(MonsterShadow monsterShadow);

    void showMonsterResult(MonsterFamily monsterFamily, List<OwnedPokemon> list, IvCombination ivCombination, OverlayListener actionListener);

    void showPreview(OwnedPokemon ownedPokemon, ResourceProvider resourceProvider);

    void showScanDetails(OwnedPokemon ownedPokemon);

    void showScanResult(MonsterScanResult monsterScanResult, AnalysisResult analysisResult, BitmapSurface bitmapSurface);

    void showScanSummary(HistoryItem historyItem, MonsterFamily monsterFamily, List<OwnedPokemon> list, IvCombination ivCombination, OverlayListener actionListener, boolean canRetry);

    void showStats(MonsterStats monsterStats, int level, int averageIvPercentage, double confidence);

    /**
     * Takes the same monster and tier pair that a RaidScanSuccess event holds, so that event's
     * getters can feed this call directly.
     */
    void showTier(MonsterShadow monsterShadow, DefenderTier tier);

    void showWarning(IxdeVanStats stats);

     /**
      * Passed to setScanSource; entries wraps values(), so the list keeps declaration order.
      */
     enum ScanSource {
        MONSTER,
        ARENA,
        ERROR_BAD_CONFIG;

        private static final EnumEntries<ScanView.ScanSource> entries = EnumEntriesKt.enumEntries(values());
    }

     /**
      * Static forwarders for MessageSink's default text methods, each taking the view as an
      * explicit first argument.
      */
     abstract class ScanViewDefaults {
        /**
         * Each forwarder checks only message for null before delegating. scanView is passed on
         * unchecked, and durationMillis, isImportant and requiresAck go through exactly as given.
         */
        public static void showStyledMessage(ScanView scanView, StyledText message, long durationMillis) {
            Intrinsics.checkNotNullParameter(message, "message");
            MessageSink.DefaultImpls.showStyledMessage(scanView, message, durationMillis);
        }

        public static void showText(ScanView scanView, CharSequence message) {
            Intrinsics.checkNotNullParameter(message, "message");
            MessageSink.DefaultImpls.showText(scanView, message);
        }

        public static void showTimedText(ScanView scanView, CharSequence message, long durationMillis) {
            Intrinsics.checkNotNullParameter(message, "message");
            MessageSink.DefaultImpls.showTimedText(scanView, message, durationMillis);
        }

        public static void showImportantText(ScanView scanView, CharSequence message, boolean isImportant) {
            Intrinsics.checkNotNullParameter(message, "message");
            MessageSink.DefaultImpls.showImportantText(scanView, message, isImportant);
        }

        /**
         * Differs from showImportantText only by the extra requiresAck flag; both flags go
         * straight to MessageSink.
         */
        public static void showImportantTextAcked(ScanView scanView, CharSequence message, boolean isImportant, boolean requiresAck) {
            Intrinsics.checkNotNullParameter(message, "message");
            MessageSink.DefaultImpls.showImportantTextAcked(scanView, message, isImportant, requiresAck);
        }
    }
}
