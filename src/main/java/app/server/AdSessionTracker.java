/*
 * Collects one session's usage and ad statistics into a SessionData record and exposes it to its
 * SessionReporter superclass through getSessionData; the superclass is built over a private
 * session_data directory and a ServerConnection. One shared tracker sits in the static current
 * field and is managed by TrackerHolder's synchronized methods, which close the previous tracker
 * whenever it is replaced or cleared. Callbacks either bump a counter, overwrite a field, or start
 * or stop one of seven timers. A timer's stop callback adds the elapsed span and zeroes its start
 * time, and initSessionData folds every running span into a given record.
 */
package app.server;

import android.content.Context;
import android.os.SystemClock;

import app.ads.consent.ConsentStatus;
import app.device.DeviceInfo;
import app.prefs.ObservablePrefs;
import app.prefs.Preferences;
import app.rateme.RateMeController;
import app.report.ServerConnection;
import app.report.SessionReporter;
import app.trainer.GameLauncher;
import app.util.AppUtils;
import app.util.FileUtilKt;
import app.util.ThrowableFormatter;
import app.util.UpdateManager;

import com.evnorix.calcy.analytics.SessionData;
import com.evnorix.screencapture.ScreenCapture;

import app.util.StringsKt;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class AdSessionTracker extends SessionReporter implements SessionEvents {
	/**
	 * The shared tracker. TrackerHolder reads and replaces it under its lock, while the public
	 * static getCurrent and setCurrent touch it without locking.
	 */
	private static AdSessionTracker current;
	public static final TrackerHolder Companion = new TrackerHolder(null);
	private static final String TAG;

	/**
	 * Created once in the constructor and returned by getSessionData, so every callback mutates
	 * the same record for this tracker's whole lifetime.
	 */
	private final SessionData sessionData;

	// Start times from SystemClock.elapsedRealtime(); 0 while the timer is stopped.
	private long movesStartTime;
	/**
	 * Each of these start fields feeds exactly one accrue helper, is set by one start callback and
	 * is zeroed by one stop callback.
	 */
	private long gymStartTime;
	private long inAppStartTime;
	private long faqStartTime;
	private long scanOutputStartTime;
	private long ixdeVanStartTime;
	private long autoScanStartTime;
	/**
	 * Set true by reportSecurityFailure and never reset, so every later reportWarning context
	 * includes fgsFail=true.
	 */
	private boolean fgServiceFailed;

	static {
		// The tag is the class's simple name. Intrinsics.checkNotNull rejects a null name here rather than
		// later.
		String simpleName = Reflection.getOrCreateKotlinClass(AdSessionTracker.class).getSimpleName();
		Intrinsics.checkNotNull(simpleName);
		TAG = simpleName;
	}

	/**
	 * All four methods lock the holder object, so creating, clearing and lazily fetching the
	 * shared tracker cannot interleave with each other.
	 */
	public static final class TrackerHolder {
		/**
		 * Ignores the marker and delegates to the private constructor; the Companion field passes
		 * null.
		 */
		public TrackerHolder(DefaultConstructorMarker marker) {
			this();
		}

		private TrackerHolder() {
		}

		/**
		 * Clears the field before closing the old tracker, so current is already null even if
		 * close throws.
		 */
		public final synchronized void clearCurrent() {
			SessionReporter mSessionData = getCurrent();
			AdSessionTracker.setCurrent(null);
			if (mSessionData != null) {
				mSessionData.close();
			}
		}

		public final synchronized AdSessionTracker getCurrent() {
			return AdSessionTracker.getCurrent();
		}

		/**
		 * Always builds a fresh tracker and closes any existing one first; use getOrCreate to keep
		 * an existing tracker.
		 */
		public final synchronized AdSessionTracker createCurrent(Context context) {
			SessionReporter mSessionData;
			Intrinsics.checkNotNullParameter(context, "context");

			// The old tracker is closed before the factory constructs a new one over the same
			// session_data directory.
			mSessionData = getCurrent();
			if (mSessionData != null) {
				mSessionData.close();
			}
			final AdSessionTracker factoryResult = TrackerFactory.INSTANCE.createAdTracker(context);
			AdSessionTracker.setCurrent(factoryResult);
			return factoryResult;
		}

		/**
		 * Returns the existing tracker or creates one. It can call the synchronized createCurrent
		 * while already holding the same monitor because Java locks are reentrant.
		 */
		public final synchronized AdSessionTracker getOrCreate(Context context) {
			Intrinsics.checkNotNullParameter(context, "context");

			AdSessionTracker tracker;
			tracker = getCurrent();
			if (tracker == null) {
				tracker = createCurrent(context);
			}
			return tracker;
		}
	}

	/**
	 * Beyond the superclass setup, seeds sessionData with install-state and persisted user flags
	 * so they are present in the report from the start.
	 */
	public AdSessionTracker(Context context, ObservablePrefs preferences, ServerConnection serverConnection, DeviceInfo deviceInfo, int appVersion) {
		// Session files live in the app-private "session_data" directory.
		super(preferences, serverConnection, FileUtilKt.toTFile(context.getDir("session_data", Context.MODE_PRIVATE)), true, appVersion, deviceInfo);
		this.sessionData = new SessionData(appVersion, deviceInfo);
		final GameLauncher.GameInstallChecker installChecker = GameLauncher.GameInstallChecker.INSTANCE;
		final boolean isEmptyInstalled = installChecker.isEmptyPackageInstalled(context);
		final boolean isFallbackInstalled = installChecker.isFallbackInstalled(context);
		// Store code: 2 when both checks pass, 1 when only isFallbackInstalled does, 0 when only
		// isEmptyPackageInstalled does, and -1 when neither does. For example, fallback present
		// and empty package absent gives 1.
		if (isEmptyInstalled && isFallbackInstalled) {
			getSessionData().setStore(2);
		} else if (isFallbackInstalled) {
			getSessionData().setStore(1);
		} else if (isEmptyInstalled) {
			getSessionData().setStore(0);
		} else {
			getSessionData().setStore(-1);
		}

		final SessionData sessionData = getSessionData();
		final boolean anyInstalled = installChecker.isAnyPackageInstalled(context);
		sessionData.setWizard(anyInstalled);

		SessionData sessionData2 = getSessionData();
		final AppUtils instance2 = AppUtils.INSTANCE;
		final boolean cwuInstalled = instance2.isAppInstalled(context, "com.evnorix.calcywu");
		sessionData2.setCwu(cwuInstalled);

		final SessionData sessionData3 = getSessionData();
		// These flags carry across sessions through preferences: they are read here and written
		// true by onPrevious and onAutoScanStarted.
		final boolean gymUser = preferences.getBoolean("flag_gym_user", false);
		sessionData3.setGymUser(gymUser);

		final SessionData sessionData4 = getSessionData();
		final boolean autoScanUser = preferences.getBoolean("flag_autoscan_user", false);
		sessionData4.setAutoScanUser(autoScanUser);
		// Rated is the negation of RateMeStorage eligibility, so an eligible user is recorded as
		// not rated.
		getSessionData().setRated(!RateMeController.RateMeStorage.INSTANCE.isEligible(preferences));
	}

	/**
	 * Plain static accessors for current, without locking; TrackerHolder wraps them in its
	 * synchronized methods.
	 */
	public static final AdSessionTracker getCurrent() {
		return current;
	}

	public static final void setCurrent(AdSessionTracker tracker) {
		current = tracker;
	}

	/**
	 * Maps a free-form network name to a code by substring tests in this order: applovin gives 0,
	 * admob or google gives 1, and facebook or audience gives 2. Anything else is reported as
	 * Unknown Ad Network and gives -1, and null gives null. Because of the order, a name
	 * containing both applovin and google yields 0.
	 */
	private final Integer parseAdNetwork(String adNetwork) {

		Integer network;
		if (adNetwork == null) {
			return null;
		} else {
			// Lowercasing with Locale.ROOT keeps the match independent of the device language;
			// under a Turkish locale, APPLOVIN would lowercase with a dotless i and miss applovin.
			String string = adNetwork.toLowerCase(Locale.ROOT);
			Intrinsics.checkNotNullExpressionValue(string, "this as java.lang.String).toLowerCase(Locale.ROOT)");
			if (kotlin.text.StringsKt.contains(string, "applovin", false)) {
				network = Integer.valueOf(0);
			} else if (kotlin.text.StringsKt.contains(string, "admob", false) || kotlin.text.StringsKt.contains(string, "google", false)) {
				network = Integer.valueOf(1);
			} else if (kotlin.text.StringsKt.contains(string, "facebook", false) || kotlin.text.StringsKt.contains(string, "audience", false)) {
				network = Integer.valueOf(2);
			} else {
				reportComment("Unknown Ad Network", adNetwork, false);
				network = Integer.valueOf(-1);
			}
		}

		return network;
	}

	/**
	 * Each accrue helper adds now minus the start time to one SessionData total, only while that
	 * timer runs, and leaves the start untouched; the stop callbacks zero it afterwards. Example:
	 * started at 5,000 ms and accrued at 12,500 ms, it adds 7,500 ms. This one is driven by
	 * onAutoScanStarted and onAutoScanStopped.
	 */
	private final void accrueAutoScanTime(SessionData sessionData) {
		if (this.autoScanStartTime > 0) {
			long elapsedRealtime = SystemClock.elapsedRealtime() - this.autoScanStartTime;
			sessionData.setAutoScanTime(sessionData.getAutoScanTime() + elapsedRealtime);
		}
	}

	/**
	 * Driven by startFaqTimer and stopFaqTimer.
	 */
	private final void accrueFaqTime(SessionData sessionData) {
		if (this.faqStartTime > 0) {
			long elapsedRealtime = SystemClock.elapsedRealtime() - this.faqStartTime;
			sessionData.setFaqTime(sessionData.getFaqTime() + elapsedRealtime);
		}
	}

	/**
	 * Driven by onRefresh and onCancel.
	 */
	private final void accrueIxdeVanOutputTime(SessionData sessionData) {
		if (this.ixdeVanStartTime > 0) {
			long elapsedRealtime = SystemClock.elapsedRealtime() - this.ixdeVanStartTime;
			sessionData.setIxdeVanOutputTime(sessionData.getIxdeVanOutputTime() + elapsedRealtime);
		}
	}

	/**
	 * Driven by onPrevious and onShowDetails.
	 */
	private final void accrueGymTime(SessionData sessionData) {
		if (this.gymStartTime > 0) {
			long elapsedRealtime = SystemClock.elapsedRealtime() - this.gymStartTime;
			sessionData.setGymOverlayTime(sessionData.getGymOverlayTime() + elapsedRealtime);
		}
	}

	/**
	 * Driven by startInAppTimer and stopInAppTimer.
	 */
	private final void accrueInAppTime(SessionData sessionData) {
		if (this.inAppStartTime > 0) {
			long elapsedRealtime = SystemClock.elapsedRealtime() - this.inAppStartTime;
			sessionData.setInappTime(sessionData.getInappTime() + elapsedRealtime);
		}
	}

	/**
	 * Driven by onReset and onClose.
	 */
	private final void accrueMovesTime(SessionData sessionData) {
		if (this.movesStartTime > 0) {
			long elapsedRealtime = SystemClock.elapsedRealtime() - this.movesStartTime;
			sessionData.setMovesOverlayTime(sessionData.getMovesOverlayTime() + elapsedRealtime);
		}
	}

	/**
	 * Driven by onConfirm and onNext.
	 */
	private final void accrueScanOutputTime(SessionData sessionData) {
		if (this.scanOutputStartTime > 0) {
			long elapsedRealtime = SystemClock.elapsedRealtime() - this.scanOutputStartTime;
			sessionData.setScanOutputTime(sessionData.getScanOutputTime() + elapsedRealtime);
		}
	}

	/**
	 * Adds the running part of all seven timers to data but keeps the start fields. The timers
	 * therefore keep running after this call, and their stop callbacks still measure from the
	 * original start.
	 */
	@Override
	public void initSessionData(SessionData data) {
		Intrinsics.checkNotNullParameter(data, "data");

		accrueInAppTime(data);
		accrueFaqTime(data);
		accrueAutoScanTime(data);
		accrueScanOutputTime(data);
		accrueIxdeVanOutputTime(data);
		accrueGymTime(data);
		accrueMovesTime(data);
	}

	/**
	 * Counts one interstitial request. If the stored loading time is still 0, it writes
	 * 10,000,000, which recordServerAd replaces with the measured time once an ad loads; a nonzero
	 * stored time is left as is.
	 */
	@Override
	public void recordSessionStart() {
		SessionData sessionData = getSessionData();
		sessionData.setRequestInterstitial(sessionData.getRequestInterstitial() + 1);
		if (getSessionData().getInterstitialLoadingTime() == 0) {
			getSessionData().setInterstitialLoadingTime(10000000L);
		}
	}

	@Override
	public SessionData getSessionData() {

		return this.sessionData;
	}

	/**
	 * The value setters each overwrite one SessionData field, often under a different name:
	 * setPlaytime goes to setMlsdua, setLatency to setAlsd, setSessionLength to
	 * setAppGlobalStateLoadingTime, setScanCount to setClickedVar, setGymUser to setAutostart,
	 * setBackgroundMillis to setAdchk, setInterstitialCount to setStartCount, and setAdCount to
	 * setInfoVar.
	 */
	@Override
	public void setPlaytime(long ms) {
		getSessionData().setMlsdua(ms);
	}

	@Override
	public void setLatency(long latencyMs) {
		getSessionData().setAlsd(latencyMs);
	}

	/**
	 * Counts one loaded interstitial, replaces the loading time written by recordSessionStart, and
	 * stores the code from parseAdNetwork, which is null when adNetwork is null.
	 */
	@Override
	public void recordServerAd(long loadingTimeMs, String adNetwork) {
		SessionData sessionData = getSessionData();
		sessionData.setAdLoadedInterstitial(sessionData.getAdLoadedInterstitial() + 1);
		getSessionData().setInterstitialLoadingTime(loadingTimeMs);
		getSessionData().setAdNetwork(parseAdNetwork(adNetwork));
	}

	/**
	 * Starts the ixdeVan timer. A second call before onCancel overwrites the start, so the earlier
	 * span is never accrued.
	 */
	@Override
	public void onRefresh() {
		this.ixdeVanStartTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Adds the span since onRefresh and stops the timer; when no timer is running it adds nothing.
	 */
	@Override
	public void onCancel() {
		accrueIxdeVanOutputTime(getSessionData());
		this.ixdeVanStartTime = 0L;
	}

	@Override
	public void startInAppTimer() {
		this.inAppStartTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void stopInAppTimer() {
		accrueInAppTime(getSessionData());
		this.inAppStartTime = 0L;
	}

	/**
	 * Same start and stop pattern as the in-app timer; stopFaqTimer without a prior start adds
	 * nothing.
	 */
	public void startFaqTimer() {
		this.faqStartTime = SystemClock.elapsedRealtime();
	}

	public void stopFaqTimer() {
		accrueFaqTime(getSessionData());
		this.faqStartTime = 0L;
	}

	/**
	 * One-way flag: sets rsFail true, and nothing in this class sets it back.
	 */
	@Override
	public void markFirstRun() {
		getSessionData().setRsFail(true);
	}

	/**
	 * Each counter callback adds one to a single field: onDismissed to fade, resetState to mpKill,
	 * recordGymVisit to msod, recordMovesVisit to msstop, flush to mpTimeout, and clear to
	 * mpRequests.
	 */
	@Override
	public void onDismissed() {
		SessionData sessionData = getSessionData();
		sessionData.setFade(sessionData.getFade() + 1);
	}

	@Override
	public void resetState() {
		SessionData sessionData = getSessionData();
		sessionData.setMpKill(sessionData.getMpKill() + 1);
	}

	/**
	 * Every video ad increments maod; only a fully viewed one also increments maodf.
	 */
	@Override
	public void recordVideoAd(boolean fullyViewed) {
		SessionData sessionData = getSessionData();
		sessionData.setMaod(sessionData.getMaod() + 1);
		if (fullyViewed) {
			SessionData sessionData2 = getSessionData();
			sessionData2.setMaodf(sessionData2.getMaodf() + 1);
		}

	}

	/**
	 * Adds one to the loaded counter of the given placement. Interstitial throws
	 * IllegalArgumentException instead of counting; in this class, interstitial loads reach
	 * adLoadedInterstitial only through recordServerAd.
	 */
	@Override
	public void onAdLoaded(AdEventListener.AdParent adParent) {
		Intrinsics.checkNotNullParameter(adParent, "adParent");

		switch (adParent) {
			case MovesOverlay:
				SessionData sessionData = getSessionData();
				sessionData.setAdLoadedMovesOverlay(sessionData.getAdLoadedMovesOverlay() + 1);
				return;
			case GymOverlay:
				SessionData sessionData2 = getSessionData();
				sessionData2.setAdLoadedGymOverlay(sessionData2.getAdLoadedGymOverlay() + 1);
				return;
			case InApp:
				SessionData sessionData3 = getSessionData();
				sessionData3.setAdLoadedInApp(sessionData3.getAdLoadedInApp() + 1);
				return;
			case Faq:
				SessionData sessionData4 = getSessionData();
				sessionData4.setAdLoadedFaq(sessionData4.getAdLoadedFaq() + 1);
				return;
			case Interstitial:
				throw new IllegalArgumentException("Deprecated call - use interstitialLoaded() instead!");
		}
	}

	/**
	 * Unlike onAdLoaded, every AdParent value here has its own counter, including Interstitial, as
	 * in the impression and fallback handlers below.
	 */
	@Override
	public void onAdClicked(AdEventListener.AdParent adParent) {
		Intrinsics.checkNotNullParameter(adParent, "adParent");

		switch (adParent) {
			case MovesOverlay:
				SessionData sessionData = getSessionData();
				sessionData.setAdClicksMovesOverlay(sessionData.getAdClicksMovesOverlay() + 1);
				return;
			case GymOverlay:
				SessionData sessionData2 = getSessionData();
				sessionData2.setAdClicksGymOverlay(sessionData2.getAdClicksGymOverlay() + 1);
				return;
			case InApp:
				SessionData sessionData3 = getSessionData();
				sessionData3.setAdClicksInApp(sessionData3.getAdClicksInApp() + 1);
				return;
			case Faq:
				SessionData sessionData4 = getSessionData();
				sessionData4.setAdClicksFaq(sessionData4.getAdClicksFaq() + 1);
				return;
			case Interstitial:
				SessionData sessionData5 = getSessionData();
				sessionData5.setAdClicksInterstitial(sessionData5.getAdClicksInterstitial() + 1);
				return;
		}
	}

	@Override
	public void onAdImpression(AdEventListener.AdParent adParent) {
		Intrinsics.checkNotNullParameter(adParent, "adParent");

		switch (adParent) {
			case MovesOverlay:
				SessionData sessionData = getSessionData();
				sessionData.setAdImpressionsMovesOverlay(sessionData.getAdImpressionsMovesOverlay() + 1);
				return;
			case GymOverlay:
				SessionData sessionData2 = getSessionData();
				sessionData2.setAdImpressionsGymOverlay(sessionData2.getAdImpressionsGymOverlay() + 1);
				return;
			case InApp:
				SessionData sessionData3 = getSessionData();
				sessionData3.setAdImpressionsInApp(sessionData3.getAdImpressionsInApp() + 1);
				return;
			case Faq:
				SessionData sessionData4 = getSessionData();
				sessionData4.setAdImpressionsFaq(sessionData4.getAdImpressionsFaq() + 1);
				return;
			case Interstitial:
				SessionData sessionData5 = getSessionData();
				sessionData5.setAdImpressionsInterstitial(sessionData5.getAdImpressionsInterstitial() + 1);
				return;
		}
	}

	/**
	 * Fallback impressions are counted apart from the real-ad impressions of onAdImpression.
	 */
	@Override
	public void onFallbackImpression(AdEventListener.AdParent adParent) {
		Intrinsics.checkNotNullParameter(adParent, "adParent");

		switch (adParent) {
			case MovesOverlay:
				SessionData sessionData = getSessionData();
				sessionData.setFallbackAdImpressionsMovesOverlay(sessionData.getFallbackAdImpressionsMovesOverlay() + 1);
				return;
			case GymOverlay:
				SessionData sessionData2 = getSessionData();
				sessionData2.setFallbackAdImpressionsGymOverlay(sessionData2.getFallbackAdImpressionsGymOverlay() + 1);
				return;
			case InApp:
				SessionData sessionData3 = getSessionData();
				sessionData3.setFallbackAdImpressionsInApp(sessionData3.getFallbackAdImpressionsInApp() + 1);
				return;
			case Faq:
				SessionData sessionData4 = getSessionData();
				sessionData4.setFallbackAdImpressionsFaq(sessionData4.getFallbackAdImpressionsFaq() + 1);
				return;
			case Interstitial:
				SessionData sessionData5 = getSessionData();
				sessionData5.setFallbackAdImpressionsInterstitial(sessionData5.getFallbackAdImpressionsInterstitial() + 1);
				return;
		}
	}

	@Override
	public void onFallbackClicked(AdEventListener.AdParent adParent) {
		Intrinsics.checkNotNullParameter(adParent, "adParent");

		switch (adParent) {
			case MovesOverlay:
				SessionData sessionData = getSessionData();
				sessionData.setFallbackClicksMovesOverlay(sessionData.getFallbackClicksMovesOverlay() + 1);
				return;
			case GymOverlay:
				SessionData sessionData2 = getSessionData();
				sessionData2.setFallbackClicksGymOverlay(sessionData2.getFallbackClicksGymOverlay() + 1);
				return;
			case InApp:
				SessionData sessionData3 = getSessionData();
				sessionData3.setFallbackClicksInApp(sessionData3.getFallbackClicksInApp() + 1);
				return;
			case Faq:
				SessionData sessionData4 = getSessionData();
				sessionData4.setFallbackClicksFaq(sessionData4.getFallbackClicksFaq() + 1);
				return;
			case Interstitial:
				SessionData sessionData5 = getSessionData();
				sessionData5.setFallbackClicksInterstitial(sessionData5.getFallbackClicksInterstitial() + 1);
				return;
		}
	}

	@Override
	public void setSessionLength(long sessionLengthMs) {
		getSessionData().setAppGlobalStateLoadingTime(sessionLengthMs);
	}

	/**
	 * Stores the personalized choice through setUserWantsBannerAds; setConsentFlag below stores
	 * adFree.
	 */
	@Override
	public void setPersonalized(boolean isPersonalized) {
		getSessionData().setUserWantsBannerAds(isPersonalized);
	}

	/**
	 * Another one-way flag; reportWarning later includes it as killed=.
	 */
	@Override
	public void markKilled() {
		getSessionData().setKilled(true);
	}

	@Override
	public void setScanCount(int scanCount) {
		getSessionData().setClickedVar(scanCount);
	}

	@Override
	public void setGymUser(boolean gymSet) {
		getSessionData().setAutostart(gymSet);
	}

	@Override
	public void recordGymVisit() {
		SessionData sessionData = getSessionData();
		sessionData.setMsod(sessionData.getMsod() + 1);
	}

	@Override
	public void recordMovesVisit() {
		SessionData sessionData = getSessionData();
		sessionData.setMsstop(sessionData.getMsstop() + 1);
	}

	@Override
	public void flush() {
		SessionData sessionData = getSessionData();
		sessionData.setMpTimeout(sessionData.getMpTimeout() + 1);
	}

	@Override
	public void setBackgroundMillis(long millis) {
		getSessionData().setAdchk(millis);
	}

	@Override
	public void clear() {
		SessionData sessionData = getSessionData();
		sessionData.setMpRequests(sessionData.getMpRequests() + 1);
	}

	@Override
	public void setInterstitialCount(int count) {
		getSessionData().setStartCount(count);
	}

	@Override
	public void setAdCount(int count) {
		getSessionData().setInfoVar(count);
	}

	@Override
	public void setConsentFlag(boolean isAdFree) {
		getSessionData().setAdFree(isAdFree);
	}

	/**
	 * PERSONALIZED maps to consentGiven and NON_PERSONALIZED to consentRefused; every other status
	 * falls to the default branch and maps to consentNotSet.
	 */
	@Override
	public void onConsentStatusChanged(ConsentStatus consentType) {
		Intrinsics.checkNotNullParameter(consentType, "consentType");

		switch (consentType) {
			case PERSONALIZED:
				getSessionData().setConsent(SessionData.Companion.getConsentGiven());
				return;

			case NON_PERSONALIZED:
				getSessionData().setConsent(SessionData.Companion.getConsentRefused());
				return;

			default:
				getSessionData().setConsent(SessionData.Companion.getConsentNotSet());
				return;
		}
	}

	/**
	 * Reports a comment titled with during. Its body holds the ScreenCapture device check result
	 * and the full cause chain from ThrowableFormatter, with each newline turned into a <br> tag.
	 */
	@Override
	public void reportFailure(String during, Exception exception) {
		Intrinsics.checkNotNullParameter(during, "during");
		Intrinsics.checkNotNullParameter(exception, "exception");

		final boolean xiaomiDevice = ScreenCapture.DeviceInfo.INSTANCE.isKnownXiaomiDevice();
		reportComment("getMediaProjection - NPE - " + during, "Xiaomi device: " + xiaomiDevice + "<br>" + kotlin.text.StringsKt.replace(ThrowableFormatter.INSTANCE.formatWithCauses(exception), "\n", "<br>", false), true);
	}


	/**
	 * Only during reaches the report; the exception is null-checked but not included.
	 */
	@Override
	public void reportError(String during, Exception exception) {
		Intrinsics.checkNotNullParameter(during, "during");
		Intrinsics.checkNotNullParameter(exception, "exception");

		reportComment("getMediaProjection - Expired Bundle", during, true);
	}

	/**
	 * Adds context to the exception report: firstStart is true when UpdateManager's start count is
	 * at most 1, and anyScans when at least one scan attempt was recorded, followed by the killed,
	 * store and fgsFail values.
	 */
	@Override
	public void reportWarning(String during, Exception exception) {
		Intrinsics.checkNotNullParameter(during, "during");

		final boolean firstStart = UpdateManager.INSTANCE.getStartCount() <= 1;
		final boolean anyScans = getSessionData().getScanAttempts() > 0;
		reportException("FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION - " + during, exception, "firstStart=" + firstStart + "; anyScans=" + anyScans + "; killed=" + getSessionData().isKilled() + "; store=" + getSessionData().getStore() + "; fgsFail=" + this.fgServiceFailed + "; ", true);
	}

	/**
	 * (runCount + 9) / 10 rounds runCount/10 up for non-negative counts: 0 gives 0, 1 through 10
	 * give 1, and 11 gives 2.
	 */
	@Override
	public void reportSecurityFailure(SecurityException exception, Boolean adFree, Boolean hasOverlay, int runCount) {
		Intrinsics.checkNotNullParameter(exception, "exception");

		this.fgServiceFailed = true;
		final int firstTime = (runCount + 9) / 10;
		reportException("startForeground", exception, "adFree=" + adFree + ", lazyCapPerm=" + hasOverlay + ", firstTime=" + firstTime, true);
	}

	@Override
	public void onSessionPaused() {
		getSessionData().setTessFail(true);
	}

	/**
	 * Starts the auto-scan timer and records the user as an auto-scan user both in this session
	 * and in preferences, where the next tracker's constructor reads it back.
	 */
	@Override
	public void onAutoScanStarted() {
		this.autoScanStartTime = SystemClock.elapsedRealtime();
		getSessionData().setAutoScanUser(true);
		getPreferences().putBoolean("flag_autoscan_user", true);
	}

	@Override
	public void onAutoScanStopped() {
		accrueAutoScanTime(getSessionData());
		this.autoScanStartTime = 0L;
	}

	@Override
	public void onPathChanged(int mRatePath) {
		getSessionData().setRateMePath(mRatePath);
	}

	/**
	 * Counts one moves overlay use and starts the moves timer that onClose stops; a repeated call
	 * restarts the timer without accruing.
	 */
	@Override
	public void onReset() {
		SessionData sessionData = getSessionData();
		sessionData.setMovesOverlayUses(sessionData.getMovesOverlayUses() + 1);
		this.movesStartTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void onClose() {
		accrueMovesTime(getSessionData());
		this.movesStartTime = 0L;
	}

	/**
	 * Starts the scan-output timer; onNext accrues and stops it.
	 */
	@Override
	public void onConfirm() {
		this.scanOutputStartTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void onNext() {
		accrueScanOutputTime(getSessionData());
		this.scanOutputStartTime = 0L;
	}

	/**
	 * Counts a gym overlay use, starts the gym timer that onShowDetails stops, and persists the
	 * gym-user flag for later sessions.
	 */
	@Override
	public void onPrevious() {
		SessionData sessionData = getSessionData();
		sessionData.setGymOverlayUses(sessionData.getGymOverlayUses() + 1);
		this.gymStartTime = SystemClock.elapsedRealtime();
		getSessionData().setGymUser(true);
		getPreferences().putBoolean("flag_gym_user", true);
	}

	@Override
	public void onShowDetails() {
		accrueGymTime(getSessionData());
		this.gymStartTime = 0L;
	}

}
