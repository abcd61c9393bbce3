/*
 * Routes each incoming screen to one analysis path, chosen from current state. While a catch
 * session is active, a screen goes to a new CatchSessionAnalyzer. In raid boss mode (mode 1), five
 * cropped screens are collected for one combined analysis. In normal mode (0), each screen is
 * analyzed alone in a ScreenAnalysisSession. Every entry point checks isAnalysisRunning first, so
 * only one analysis runs at a time, and screens that arrive meanwhile are logged and dropped. The
 * catch-session and raid boss paths restart ScreenCapture with their own CaptureTiming schedules.
 * setResultCallback must be called before any screen analysis starts.
 */
package app.scan;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.GameStatsStore;
import com.evnorix.calcy.CurrentScanHolder;
import com.evnorix.calcy.features.pvptrainer.PvpTrainerViewModel;
import com.evnorix.calcy.image.analysis.AnalysisResult;
import com.evnorix.calcy.image.analysis.DebugBitmapSaver;
import com.evnorix.calcy.image.analysis.ScanConfig;
import com.evnorix.calcy.image.analysis.ScreenAnalysisKt;
import com.evnorix.calcy.image.analysis.ScreenScanner;
import com.evnorix.calcy.image.analysis.ScreenshotAnalyzer;

import app.bitmap.pixels.BitmapSurface;
import app.capture.ImageSource;
import app.resources.ResourceProvider;
import app.scan.ui.OutputDisplay;
import app.scan2.Analytics;
import app.scan2.DeviceScanSettings;
import app.scan2.ImageProcessor;
import app.scan2.ScanResultList;
import app.scan2.ScanSettingsStore;
import app.scan2.ScreenDeciderParams;
import app.scan2.UiOutputSettings;
import app.scanlog.ScanLog;
import app.trainer.TrainerSettings;
import app.util.AppLog;

import melbero.CatchSessionAnalyzer;
import melbero.CatchSessionPresenter;

import ocr.tesseract.TesseractHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * distributes incoming screens depending on current app status
 *
 */

public final class ScanDistributor implements ScreenAnalyzer {
	public static final class ScanDistributorCompanion {
		public ScanDistributorCompanion(DefaultConstructorMarker marker) {
			this();
		}

		private ScanDistributorCompanion() {
		}

		/**
		 * Crops the screen to the default name area used for raid boss analysis.
		 *
		 * @param screen - will be modified in place.
		 */
		public final void cropAndWrapRaidBossScreen(ImageSource screen) {

			// The screen is cropped in place to ScreenScanner's default name rectangle, scaled to
			// this bitmap's width and height.
			BitmapSurface tBitmap = screen.getBitmap();
			// nothing to crop if the bitmap is empty
			if (ScreenAnalysisKt.getBounds(tBitmap).isEmpty()) {
				AppLog.INSTANCE.logDebugNow(ScanDistributor.getLogTag(), "cropAndWrapRaidBossScreens: Received tBitmap is empty");
			} else {
				ScreenScanner instance = ScreenScanner.instance;

				screen.crop(instance.scaleDefaultNameRect(tBitmap.getWidth(), tBitmap.getHeight()));
			}
		}
	}

	public static final ScanDistributorCompanion Companion = new ScanDistributorCompanion(null);
	private static final String logTag;
	public static final String getLogTag() {
		return logTag;
	}

	private final GameStats gameStats;
	private final GameStatsStore picHolder;
	/**
	 * Unset after construction; getResultCallback throws while it is still null.
	 */
	public ScreenshotAnalyzer.ResultCallback analyzerResultCallback;
	private final CurrentScanHolder scanResults;
	private final TrainerSettings playerProfile;
	private final OutputDisplay outputManager;
	private final CatchSessionPresenter melbeRoViewModel;
	private final PvpTrainerViewModel pvpTrainerViewModel;
	private TesseractHandler tesseractHandler;
	private final ScanSettingsStore scanPreferences;
	private final ScanConfig scanConfig;
	private final ScreenCapture screenCapture;
	private final ScanLog scanLog;
	private final ScanResultList globalValueBuffer;
	private final ImageProcessor imageProcessor;
	private final Analytics analytics;
	private final DebugBitmapSaver debugHelper;
	private final ResourceProvider resources;
	private final DeviceScanSettings deviceScanSettings;
	/**
	 * Screens collected in raid boss mode. stopRaidBossMode clears them, and so does handing off
	 * the fifth one.
	 */
	private final List raidBossScreens;
	/**
	 * 0 means normal and 1 means raid boss. onAutoScanScreen throws IllegalStateException for any
	 * other value.
	 */
	private int mode;
	/**
	 * The last session started. It stays referenced after it finishes, until reset clears it or
	 * another session replaces it.
	 */
	private ScreenAnalysisSession currentSession;
	/**
	 * Non-null from startMelbeRo until the analyzer's finish callback clears it.
	 */
	private CatchSessionAnalyzer currentMelbeRo;

	public ScanDistributor(GameStats gameStats, GameStatsStore picHolder, CurrentScanHolder scanResults, TrainerSettings playerProfile, OutputDisplay outputManager, CatchSessionPresenter melbeRoViewModel, PvpTrainerViewModel pvpTrainerViewModel, TesseractHandler tesseractHandler, ScanSettingsStore scanPreferences, ScanConfig scanConfig, ScreenCapture screenCapture, ScanLog scanLog, ScanResultList globalValueBuffer, ImageProcessor imageProcessor, Analytics analytics, DebugBitmapSaver debugHelper, ResourceProvider resources, DeviceScanSettings deviceScanSettings) {
		Intrinsics.checkNotNullParameter(gameStats, "gameStats");
		Intrinsics.checkNotNullParameter(picHolder, "picHolder");
		Intrinsics.checkNotNullParameter(scanResults, "scanResults");
		Intrinsics.checkNotNullParameter(playerProfile, "playerProfile");
		Intrinsics.checkNotNullParameter(outputManager, "outputManager");
		Intrinsics.checkNotNullParameter(melbeRoViewModel, "melbeRoViewModel");
		Intrinsics.checkNotNullParameter(pvpTrainerViewModel, "pvpTrainerViewModel");
		Intrinsics.checkNotNullParameter(tesseractHandler, "tesseractHandler");
		Intrinsics.checkNotNullParameter(scanPreferences, "scanPreferences");
		Intrinsics.checkNotNullParameter(scanConfig, "scanConfig");
		Intrinsics.checkNotNullParameter(screenCapture, "screenCapture");
		Intrinsics.checkNotNullParameter(scanLog, "scanLog");
		Intrinsics.checkNotNullParameter(globalValueBuffer, "globalValueBuffer");
		Intrinsics.checkNotNullParameter(imageProcessor, "imageProcessor");
		Intrinsics.checkNotNullParameter(analytics, "analytics");
		Intrinsics.checkNotNullParameter(debugHelper, "debugHelper");
		Intrinsics.checkNotNullParameter(resources, "resources");
		Intrinsics.checkNotNullParameter(deviceScanSettings, "deviceScanSettings");
		this.gameStats = gameStats;
		this.picHolder = picHolder;
		this.scanResults = scanResults;
		this.playerProfile = playerProfile;
		this.outputManager = outputManager;
		this.melbeRoViewModel = melbeRoViewModel;
		this.pvpTrainerViewModel = pvpTrainerViewModel;
		this.tesseractHandler = tesseractHandler;
		this.scanPreferences = scanPreferences;
		this.scanConfig = scanConfig;
		this.screenCapture = screenCapture;
		this.scanLog = scanLog;
		this.globalValueBuffer = globalValueBuffer;
		this.imageProcessor = imageProcessor;
		this.analytics = analytics;
		this.debugHelper = debugHelper;
		this.resources = resources;
		this.deviceScanSettings = deviceScanSettings;
		this.raidBossScreens = new ArrayList();
	}

	/**
	 * isBusy forwards to the analyzer's isResultReported, so a session counts as active from its
	 * creation until its result has been reported.
	 */
	private final boolean isSessionActive() {
		ScreenAnalysisSession session = this.currentSession;
		if (session != null) {
			Intrinsics.checkNotNull(session);
			if (!session.isBusy()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Active until the analyzer reports ready, or until its finish callback clears
	 * currentMelbeRo.
	 */
	private final boolean isMelbeRoRunning() {
		CatchSessionAnalyzer catchSessionAnalyzer = this.currentMelbeRo;
		if (catchSessionAnalyzer != null) {
			Intrinsics.checkNotNull(catchSessionAnalyzer);
			if (!catchSessionAnalyzer.isReady()) {
				return true;
			}
		}
		return false;
	}

	private final void onMelbeRoAnalysisFinished() {
		this.currentMelbeRo = null;
	}

	private final void startMelbeRo(ImageSource src, ScreenshotParams screenshotParams) {
		// While the OCR is not ready, the screen is dropped and only logged. The user is told so
		// only for screens not taken by continuous capture.
		if (this.tesseractHandler.isNotReady()) {
			// AutoScan screens carry permaCap true, so a stream of them does not repeat the
			// message.
			if (!screenshotParams.getPermaCapScreen()) {
				this.outputManager.showOcrNotReady();
			}
			AppLog.INSTANCE.logDebugNow(logTag, "melbeRoProcessingDuringSession: OCR not loaded yet.");
			return;
		}
		this.outputManager.hideOutputs();
		// A new analyzer is built for every screen. The catch state and flags come from the view
		// model, so progress carries over from one screen to the next.
		this.currentMelbeRo = new CatchSessionAnalyzer(
				this.melbeRoViewModel.getCatchState(),
				this.melbeRoViewModel.getCatchFlags(),
				this.melbeRoViewModel,
				this.playerProfile,
				this.scanConfig,
				this.resources,
				this.tesseractHandler,
				this.imageProcessor,
				this.gameStats,
				this.debugHelper,
				this.analytics);

		// Clearing currentMelbeRo on finish lets isAnalysisRunning accept new screens.
		this.currentMelbeRo.startAnalysis(src, () -> {
			onMelbeRoAnalysisFinished();
			return Unit.INSTANCE;
		});
	}

	private final void startScreenAnalysis(ImageSource[] screens, boolean uiEnabled, AnalysisResult screenType, ScreenshotParams screenshotParams) {
		// Same OCR gate as startMelbeRo. No session is created, so isAnalysisRunning stays false
		// and the next screen is tried again.
		if (this.tesseractHandler.isNotReady()) {
			if (!screenshotParams.getPermaCapScreen()) {
				this.outputManager.showOcrNotReady();
			}
			AppLog.INSTANCE.logDebugNow(logTag, "Screenshot Processing: OCR not loaded yet.");
			return;
		}
		// Analytics records the start only for scans that really begin, after the OCR check.
		this.analytics.onScanStart();
		this.outputManager.hideOutputs();
		ScreenDeciderParams screenDeciderParams = new ScreenDeciderParams(this.scanResults.getCurrentScan(), this.pvpTrainerViewModel);
		ScreenAnalysisSession session = new ScreenAnalysisSession(
				getResultCallback(),
				this.scanConfig,
				this.deviceScanSettings,
				this.scanLog,
				this.globalValueBuffer,
				this.resources,
				this.gameStats,
				this.tesseractHandler,
				this.imageProcessor,
				this.picHolder,
				this.analytics,
				this.debugHelper,
				screenDeciderParams,
				this.playerProfile.getTrainerLevel(),
				this.scanPreferences,
				screenshotParams,
				new UiOutputSettings(uiEnabled, false, 2, null));
		// Stored before analyze runs, so isAnalysisRunning rejects other screens until the result
		// is reported.
		this.currentSession = session;
		// A null screenType is not forwarded; the session keeps whatever type its analyzer starts
		// with.
		if (screenType != null) {
			ScreenAnalysisSession screenAnalysisSession = this.currentSession;
			Intrinsics.checkNotNull(screenAnalysisSession);
			screenAnalysisSession.setScreenType(screenType);
		}
		ScreenAnalysisSession screenAnalysisSession = this.currentSession;
		Intrinsics.checkNotNull(screenAnalysisSession);
		screenAnalysisSession.analyze(Arrays.copyOf(screens, screens.length));
	}

	@Override
	public void reset() {
		// The session reference is dropped without calling stop on it. Leaving raid boss mode also
		// discards any screens collected so far.
		this.currentSession = null;
		if (this.mode == 1) {
			stopRaidBossMode();
		}
	}

	@Override
	public void startRaidBossMode() {
		AppLog.INSTANCE.logVerbose(logTag, "Starting Raid Boss Analysis mode");
		this.mode = 1;
		// parseTimingPairs turns the pair (100, 5) into five 100 ms delays; after those, nextDelay
		// returns the 2500 ms default. The last frame is not resent.
		this.screenCapture.startCapture(new CaptureTiming(2500L, 100L, 5L), false);
	}

	@Override
	public void analyzeScreenshots(ImageSource[] screens, boolean uiEnabled, AnalysisResult screenType, ScreenshotParams screenshotParams) {
		Intrinsics.checkNotNullParameter(screens, "screenshots");
		Intrinsics.checkNotNullParameter(screenshotParams, "screenshotParams");
		if (isAnalysisRunning()) {
			AppLog.INSTANCE.logErrorNow(logTag, "Ignoring screens since other analysis is running (after config)");
		} else {
			startScreenAnalysis(screens, uiEnabled, screenType, screenshotParams);
		}
	}

	public final void stopSession() {
		ScreenAnalysisSession screenAnalysisSession = this.currentSession;
		if (screenAnalysisSession != null) {
			screenAnalysisSession.stop();
		}
	}

	/**
	 * Throws UninitializedPropertyAccessException while the callback is unset, so the null return
	 * is never reached.
	 */
	public final ScreenshotAnalyzer.ResultCallback getResultCallback() {
		ScreenshotAnalyzer.ResultCallback resultCallback = this.analyzerResultCallback;
		if (resultCallback != null) {
			return resultCallback;
		}
		Intrinsics.throwUninitializedPropertyAccessException("analyzerResultCallback");
		return null;
	}

	public final void setResultCallback(ScreenshotAnalyzer.ResultCallback resultCallback) {
		Intrinsics.checkNotNullParameter(resultCallback, "<set-?>");
		this.analyzerResultCallback = resultCallback;
	}

	public final ScreenAnalysisSession getCurrentSession() {
		return this.currentSession;
	}

	/**
	 * True while a screen session has not reported its result or a catch-session analysis has not
	 * finished.
	 */
	public final boolean isAnalysisRunning() {
		return isSessionActive() || isMelbeRoRunning();
	}

	/**
	 * Unlike isSessionActive, this asks whether the analyzer is running at this moment, not
	 * whether its result is still pending.
	 */
	public final boolean isSessionScanning() {
		ScreenAnalysisSession session = this.currentSession;
		if (session != null) {
			Intrinsics.checkNotNull(session);
			if (session.isScanning()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Distributes a screen captured by AutoScan depending on the current mode.
	 */
	public final void onAutoScanScreen(ImageSource screen, boolean imageLoadedFromFile) {
		Intrinsics.checkNotNullParameter(screen, "screen");
		if (isAnalysisRunning()) {
			AppLog.INSTANCE.logErrorNow(logTag, "Ignoring screen since other analysis is running (AutoScan)");
			return;
		}
		// The second flag is true because AutoScan screens come from continuous capture.
		ScreenshotParams screenshotParams = new ScreenshotParams(imageLoadedFromFile, true);
		// An active catch session takes priority over the raid boss or normal mode.
		if (this.melbeRoViewModel.getCatchFlags().isCatchSessionActive()) {
			// Capture is restarted before analysis: six delays of 250 ms, then three of 1000 ms,
			// then 2500 ms per frame.
			this.screenCapture.startCapture(new CaptureTiming(2500L, 250L, 6L, 1000L, 3L), false);
			startMelbeRo(screen, screenshotParams);
		} else if (this.mode == 1) {
			// Raid boss pacing is two delays of 100 ms, then three of 1000 ms, then the 2500 ms
			// default. Each collected screen restarts this schedule.
			this.screenCapture.startCapture(new CaptureTiming(2500L, 100L, 2L, 1000L, 3L), false);
			Companion.cropAndWrapRaidBossScreen(screen);
			this.raidBossScreens.add(screen);
			// The list is copied into an array before stopRaidBossMode clears it. If OCR is not
			// ready, the five screens are still discarded and the mode goes back to 0.
			if (this.raidBossScreens.size() >= 5) {
				startScreenAnalysis((ImageSource[]) new ArrayList(this.raidBossScreens).toArray(new ImageSource[0]), false, new AnalysisResult.RaidBoss(true), screenshotParams);
				stopRaidBossMode();
			}
		} else if (this.mode == 0) {
			// Normal mode sends the single screen with UI output off and no preset screen type.
			startScreenAnalysis(new ImageSource[]{screen}, false, null, screenshotParams);
		} else {
			throw new IllegalStateException("Distributor: wrong mode");
		}
	}

	public final void analyzeCatchSessionScreen(ImageSource screen, boolean isPermaCapScreen) {
		Intrinsics.checkNotNullParameter(screen, "screen");
		if (isAnalysisRunning()) {
			AppLog.INSTANCE.logErrorNow(logTag, "Ignoring screens since other analysis is running (during catch session recording)");
		} else {
			// Catch-session screens are never marked as loaded from a file; the caller decides the
			// permaCap flag.
			startMelbeRo(screen, new ScreenshotParams(false, isPermaCapScreen));
		}
	}

	public final void analyzeClick2Scan(ImageSource[] screenshots, boolean uiEnabled, boolean imageLoadedFromFile) {
		Intrinsics.checkNotNullParameter(screenshots, "screenshots");
		if (isAnalysisRunning()) {
			AppLog.INSTANCE.logErrorNow(logTag, "Ignoring screens since other analysis is running (click2Scan)");
			return;
		}
		// Click2Scan screens are marked as not from continuous capture, so the OCR-not-ready
		// message is shown when OCR is not ready.
		startScreenAnalysis(screenshots, uiEnabled, null, new ScreenshotParams(imageLoadedFromFile, false));
	}

	/**
	 * Only the collected screens and the mode are reset; capture itself is not stopped here.
	 */
	public final void stopRaidBossMode() {
		this.raidBossScreens.clear();
		AppLog.INSTANCE.logVerbose(logTag, "Stopping Raid Boss Analysis mode");
		this.mode = 0;
	}

	static {
		Class<ScanDistributor> cls = ScanDistributor.class;
		String simpleName = Reflection.getOrCreateKotlinClass(cls).getSimpleName();
		Intrinsics.checkNotNull(simpleName);
		logTag = simpleName;
	}
}
