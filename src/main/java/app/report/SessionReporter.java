/*
 * Collects per-session usage counters, catch rate reports and CP value reports, and uploads them
 * through a ServerConnection. Research reports are buffered in memory and sent by
 * flushSessionData, gated by the research preference and by per-type server flags; reports from a
 * failed send go back into the buffers. Session data is stored as usage_data JSON files: with
 * autoSend, a background loop rewrites the current session's file every two minutes, close()
 * uploads a final clean copy, and flushes upload files left from earlier sessions.
 * sessionFilesInFlight marks files being uploaded, so the loop and the pending-file upload skip
 * them until a callback removes them.
 */
package app.report;

import app.concurrent.BackgroundExecutor;
import app.device.DeviceInfo;
import app.prefs.ObservablePrefs;
import app.prefs.Preferences;
import app.preferences.BooleanPreference;
import app.preferences.StringPreference;
import app.util.AppLog;
import app.util.JsonConfigs;
import app.util.TFile;
import app.util.TFileExtKt;
import app.util.datetime.Timestamp;
import appraisal.OwnedPokemon;

import com.evnorix.calcy.analytics.CatchRateReport;
import com.evnorix.calcy.analytics.CountedCpValueReport;
import com.evnorix.calcy.analytics.CpValueReport;
import com.evnorix.calcy.analytics.SessionData;

import kotlin.reflect.KProperty;

import kotlin.text.HexExtensionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlinx.serialization.json.Json;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.PropertyReference1Impl;

public abstract class SessionReporter extends ExceptionReporter implements ReportingHost {

    public static final Companion Companion = new Companion(null);
    private static final String TAG;

    private final ObservablePrefs preferences;
    private final ServerConnection serverConnection;
    /**
     * Holds one JSON file per session, named by sessionFileFor. The constructor creates it before
     * any file is written or listed.
     */
    private final TFile unsentSessionDataDirectory;
    /**
     * When true, the constructor starts the periodic session snapshot loop.
     */
    private final boolean autoSend;
    /**
     * Captured once, before the constructor sets the flag for this run. prepareSessionData writes
     * it into every session data object through setLsdns.
     */
    private final boolean firstSession;
    /**
     * Files whose upload is underway. It is read and changed from BackgroundExecutor tasks and
     * from send callbacks.
     */
    private final Set<TFile> sessionFilesInFlight;
    private final ComponentStartReporter usageTracker;
    private final BooleanPreference shareSessionData;
    private final StringPreference analyticsUrl;
    private final BooleanPreference collectResearchData;
    private final BooleanPreference collectCatchRatesServerFlag;
    private final BooleanPreference collectCpValuesServerFlag;
    /**
     * Buffer of catch rate reports. On each send it is replaced by a new list instead of being
     * cleared, so reports arriving during a send go to the new list.
     */
    private List<CatchRateReport> catchRateReports;
    /**
     * At most one CountedCpValueReport per set of stats, as checked with hasSameStats. Repeats
     * raise the entry's counts instead of adding entries.
     */
    private List<CountedCpValueReport> cpValueReports;

    /**
     * Once set by close(), scheduleSessionSend stops starting new snapshot runs.
     */
    private boolean closed;
    /**
     * Inner reports from successful CP sends. onCpValueReport drops any new report whose stats
     * match one of them.
     */
    private final List<CpValueReport> recentCpValueReports;

    /**
     * Descriptors passed to the preference getValue calls. The index order must match the four
     * getters near the end of the class.
     */
    static final KProperty[] PROPERTIES = {
            Reflection.property1(new PropertyReference1Impl(
                    SessionReporter.class,
                    "shareSessionData",
                    "getShareSessionData()Z",
                    0)),
            Reflection.property1(new PropertyReference1Impl(
                    SessionReporter.class,
                    "collectResearchData",
                    "getCollectResearchData()Z",
                    0)),
            Reflection.property1(new PropertyReference1Impl(
                    SessionReporter.class,
                    "collectCatchRatesServerFlag",
                    "getCollectCatchRatesServerFlag()Z",
                    0)),
            Reflection.property1(new PropertyReference1Impl(
                    SessionReporter.class,
                    "collectCpValuesServerFlag",
                    "getCollectCpValuesServerFlag()Z",
                    0))
    };

    public SessionReporter(
            ObservablePrefs preferences,
            ServerConnection serverConnection,
            TFile unsentSessionDataDirectory,
            boolean autoSend,
            int appVersionCode,
            DeviceInfo deviceInfo) {
        super(preferences, deviceInfo, serverConnection, appVersionCode);

        this.preferences = preferences;
        this.serverConnection = serverConnection;
        this.unsentSessionDataDirectory = unsentSessionDataDirectory;
        this.autoSend = autoSend;

        // Every preference below defaults to true when its key has never been written.
        BooleanPreference shareSessionData = new BooleanPreference(preferences, "pref_share_usage_data", true, null, 8, null);
        this.shareSessionData = shareSessionData;
        BooleanPreference collectResearchData =
                new BooleanPreference(preferences, "pref_share_research_data", true, null, 8, null);
        this.collectResearchData = collectResearchData;
        BooleanPreference collectCatchRatesServerFlag =
                new BooleanPreference(preferences, "server_flag_ccr", true, null, 8, null);
        this.collectCatchRatesServerFlag = collectCatchRatesServerFlag;
        BooleanPreference collectCpValuesServerFlag =
                new BooleanPreference(preferences, "server_flag_ccp", true, null, 8, null);
        this.collectCpValuesServerFlag = collectCpValuesServerFlag;
        this.catchRateReports = new ArrayList<>();
        this.cpValueReports = new ArrayList<>();
        this.recentCpValueReports = new ArrayList<>();
        usageTracker = new ComponentStartReporter(preferences, serverConnection, deviceInfo, appVersionCode);
        // Keeps insertion order. The synchronized wrapper covers single calls such as add, remove
        // and contains.
        sessionFilesInFlight = Collections.synchronizedSet(new LinkedHashSet<>());

        final class UrlChangeListener extends Lambda implements Function1 {
            UrlChangeListener() {
                super(1);
            }

            public final void onUrlChanged(String newValue) {
                Intrinsics.checkNotNullParameter(newValue, "newValue");
                getServerConnection(SessionReporter.this).setUrl(newValue);
            }

            @Override
            public Object invoke(Object newValue) {
                onUrlChanged((String) newValue);
                return Unit.INSTANCE;
            }
        }

        // The default URL comes from Companion.getDefaultUrl. Later changes to the key reach the
        // connection through UrlChangeListener.
        analyticsUrl =
                new StringPreference(preferences, "pref_analytics_url", Companion.getDefaultUrl(), new UrlChangeListener());

        // Sets the current value once here, so the connection has a URL before any send.
        serverConnection.setUrl((String) this.analyticsUrl.getCurrentValue());
        TFileExtKt.ensureDirectory(this.unsentSessionDataDirectory);
        // Must be read before the next line writes the flag. In the other order, firstSession
        // would always be true.
        firstSession = Companion.isSessionDataNotYetSent(preferences);
        preferences.putBoolean("flag_session_data_not_yet_sent", true);
        // The first snapshot runs 30000 ms (30 s) after construction. Each later one is scheduled
        // by sendSessionDataTask.
        if (this.autoSend) {
            BackgroundExecutor.INSTANCE.schedule(30000L, new Runnable() {
                                                          @Override
                                                          public final void run() {
                                                              rescheduleSessionSendDelayed(SessionReporter.this);
                                                          }
                                                      }
                                                     );
        }
    }

    private static final void rescheduleSessionSendDelayed(SessionReporter reporter) {
        Intrinsics.checkNotNullParameter(reporter, "this$0");
        reporter.scheduleSessionSend();
    }

    public abstract SessionData getSessionData();

    public abstract void initSessionData(SessionData sessionData);

    public final ObservablePrefs getPreferences() {
        return preferences;
    }

    /**
     * The closed flag is set first so the snapshot loop stops starting new runs. stopScheduling
     * then flushes any pending reports with force set, and only then is the final clean session
     * uploaded, if sharing is on.
     */
    public final void close() {
        closed = true;
        super.stopScheduling();
        if (getShareSessionData()) {
            usageTracker.sendPendingReports();
            uploadSessionData();
        }
    }

    /**
     * A case-sensitive check of the prefix and suffix. "usage_data_1_00000001.json" matches, while
     * "usage_data.tmp" does not.
     */
    private final boolean isUsageDataName(String name) {
        return (StringsKt.startsWith(name, "usage_data", false) && StringsKt.endsWith(name, ".json", false));
    }

    /**
     * Returns null when the file is missing or when decoding fails, after printing the stack
     * trace. Callers skip such files.
     */
    private final SessionData readSessionData(TFile sessionFile) {
        boolean exists = sessionFile.exists();
        Object sessionData = null;
        if (!exists) {
            AppLog.INSTANCE.logError(TAG, "File " + sessionFile + " does not exist");
            return null;
        }
        String text = TFileExtKt.readText(sessionFile);
        Json prettyJson = JsonConfigs.INSTANCE.getPrettyJson();
        try {
            sessionData = prettyJson.decodeFromString(SessionData.Companion.serializer(), text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return (SessionData) sessionData;
    }

    /**
     * For each new report, the first old entry with the same stats is removed and merged into the
     * new one, and the new one is appended. Example: old [A(s1), B(s2)] with new [C(s2)] gives [A,
     * C with B merged in].
     */
    private final void mergeCpValueReports(List<CountedCpValueReport> oldList, List<CountedCpValueReport> newList) {
        for (CountedCpValueReport newReport : newList) {
            Iterator iterator = oldList.iterator();

            int indexOfFirst = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    indexOfFirst = -1;
                    break;
                }
                if (((CountedCpValueReport) iterator.next()).getReport().hasSameStats(newReport.getReport())) {
                    break;
                }
                ++indexOfFirst;
            }
            if (indexOfFirst != -1) {
                newReport.merge(oldList.remove(indexOfFirst));
            }
            oldList.add(newReport);
        }
    }

    private final void recordCatchRateReport(CatchRateReport report) {
        AppLog appLog = AppLog.INSTANCE;
        if (appLog.shouldLog()) {
            appLog.logVerbose(TAG, "New catch rate report: " + report.toJson());
        }
        // Buffered until the next flush. scheduleIfIdle then sets up that flush unless one is
        // already pending.
        this.catchRateReports.add(report);
        this.scheduleIfIdle();
    }

    /**
     * A linear scan by hasSameStats. It returns the existing entry, or appends and returns a new
     * one, so the list never holds two entries with the same stats.
     */
    private final CountedCpValueReport findOrAddCountedReport(CpValueReport report) {
        Iterator iterator = this.cpValueReports.iterator();

        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            CountedCpValueReport countedReport = (CountedCpValueReport) iterator.next();
            if (countedReport.getReport().hasSameStats(report)) {
                break;
            }
            ++index;
        }
        CountedCpValueReport countedReport;
        if (index != -1) {
            countedReport = (CountedCpValueReport) this.cpValueReports.get(index);
        } else {
            CountedCpValueReport newReport = new CountedCpValueReport(report, 0, 0, 0L, 14, null);
            this.cpValueReports.add(newReport);
            countedReport = newReport;
        }

        return countedReport;
    }

    /**
     * pc is the isAfterPowerUp value from onCpValueReport and is passed on to increment.
     */
    private final void recordCpValueReport(CpValueReport report, boolean pc) {
        AppLog.INSTANCE.logVerboseLazy(TAG, new ReportLogMessage(report));
        CountedCpValueReport countedReport = this.findOrAddCountedReport(report);
        countedReport.increment(pc);
        this.scheduleIfIdle();
    }

    private final void sendCatchRateReports() {
        if (this.catchRateReports.isEmpty()) {
            return;
        }
        // The pending reports are taken out before sending. A failure appends them back after any
        // reports that arrived in the meantime.
        List pending = this.catchRateReports;
        this.catchRateReports = new ArrayList();
        final class CatchRateErrorHandler extends Lambda implements Function1 {
            CatchRateErrorHandler() {
                super(1);
            }

            public final void onError(String message) {
                Intrinsics.checkNotNullParameter(message, "error");
                AppLog.INSTANCE.logDebugNow(getLogTag(), "Could not send catch scan data to server: " + message);
                getCatchRateReports(SessionReporter.this).addAll((Collection) pending);
            }

            @Override
            public Object invoke(Object message) {
                onError((String) message);
                return Unit.INSTANCE;
            }
        }
        CatchRateErrorHandler errorHandler = new CatchRateErrorHandler();
        this.serverConnection.sendCatchRateReports(pending, errorHandler, NoOpAction.INSTANCE);
    }

    /**
     * With force set, every entry is sent. Otherwise only entries whose isExpired is true are
     * sent, and the rest stay buffered to keep counting. The buffer is then rebuilt without the
     * entries sent.
     */
    private final void sendCpValueReports(boolean force) {
        if (this.cpValueReports.isEmpty()) {
            return;
        }
        List transmitted;
        if (force) {
            transmitted = this.cpValueReports;
        } else {
            Iterable allReports = this.cpValueReports;
            transmitted = new ArrayList();
            for (Object report : allReports) {
                if (((CountedCpValueReport) report).isExpired()) {
                    transmitted.add(report);
                }
            }
        }

        // Keep only the reports that are not sent now
        this.cpValueReports = CollectionsKt.toMutableList((Collection) CollectionsKt.minus((Iterable) this.cpValueReports, (Iterable) CollectionsKt.toSet((Iterable) transmitted)));

        // The same list, captured for the callbacks below.
        final List pending = transmitted;
        final class CpValueErrorHandler extends Lambda implements Function1 {
            CpValueErrorHandler() {
                super(1);
            }

            public final void onError(String message) {
                Intrinsics.checkNotNullParameter(message, "error");
                AppLog.INSTANCE.logDebugNow(getLogTag(), "Could not send cp value data to server: " + message);
                // Merges the unsent entries into the current buffer, so their counts combine with
                // any entry with the same stats recorded since the send began.
                mergeCpValueReportsTask(SessionReporter.this, getCpValueReports(SessionReporter.this), pending);
            }

            @Override
            public Object invoke(Object message) {
                onError((String) message);
                return Unit.INSTANCE;
            }
        }
        CpValueErrorHandler errorHandler = new CpValueErrorHandler();

        final class RecentReportsAction extends Lambda implements Function0 {
            RecentReportsAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                recordRecent();
                return Unit.INSTANCE;
            }

            /**
             * Runs on success. It stores each sent entry's inner report, so later reports with the
             * same stats are ignored by onCpValueReport.
             */
            public final void recordRecent() {
                List recent = getRecentCpValueReports(SessionReporter.this);
                Iterable pendingIter = (Iterable) pending;
                Collection mapDestination = new ArrayList(CollectionsKt.collectionSizeOrDefault(pendingIter, 10));

                for (CountedCpValueReport pendingItem : (Iterable<CountedCpValueReport>) pendingIter) {
                    mapDestination.add(pendingItem.getReport());
                }

                recent.addAll(mapDestination);
            }
        }
        this.serverConnection.sendCpValueReports(transmitted, errorHandler, new RecentReportsAction());
    }

    /**
     * The final upload, run from close(). It writes the session file first so the data survives a
     * failed send, and marks the file in flight so the snapshot loop and the pending-file upload
     * leave it alone.
     */
    private final void uploadSessionData() {
        SessionData sessionData = this.getSessionData();
        // clean=true sets cleanEnd and clears cached, unlike the periodic snapshot.
        this.prepareSessionData(sessionData, true);
        TFile sessionFile = this.saveSessionFile(sessionData);
        this.sessionFilesInFlight.add(sessionFile);

        final class SessionErrorHandler extends Lambda implements Function1 {
            SessionErrorHandler() {
                super(1);
            }

            public final void onError(String message) {
                Intrinsics.checkNotNullParameter(message, "error");
                AppLog.INSTANCE.logDebugNow(getLogTag(), "Could not send session data to server: " + message);
                // The file stays on disk. Once it is out of the set, a later pending-file upload
                // can send it as cached data.
                getSessionFilesInFlight(SessionReporter.this).remove(sessionFile);
                getServerConnection(SessionReporter.this).stop();
            }

            @Override
            public Object invoke(Object message) {
                onError((String) message);
                return Unit.INSTANCE;
            }
        }

        SessionErrorHandler errorHandler = new SessionErrorHandler();

        this.serverConnection.sendSessionData(sessionData, errorHandler, new SessionSentCallback(sessionFile, this));
    }

    /**
     * Runs the scan of leftover files on BackgroundExecutor instead of the calling thread.
     */
    private final void uploadPendingSessionFiles() {
        BackgroundExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public final void run() {
                uploadPendingSessionFilesTask(SessionReporter.this);
            }
        });

    }

    /**
     * The loop's entry point. After close(), it returns without running a snapshot, which ends the
     * two-minute cycle.
     */
    private final void scheduleSessionSend() {
        if (closed) {
            return;
        }
        BackgroundExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public final void run() {
                sendSessionDataTask(SessionReporter.this);
            }
        });

    }

    /**
     * Research reports are sent only while research collection is on, each type also gated by its
     * server flag. Usage reports are always sent, and leftover session files only while sharing is
     * on. The ExceptionReporter part runs last.
     */
    @Override
    protected void flushSessionData(boolean shouldFlushServerReports) {
        if (getCollectResearchData()) {
            if (getCollectCatchRatesServerFlag()) {
                sendCatchRateReports();
            }
            if (getCollectCpValuesServerFlag()) {
                sendCpValueReports(shouldFlushServerReports);
            }
        }
        usageTracker.sendPendingReports();
        if (getShareSessionData()) {
            uploadPendingSessionFiles();
        }
        super.flushSessionData(shouldFlushServerReports);
    }

    /**
     * Not forced, so only expired CP entries are sent.
     */
    @Override
    public void flushReports() {
        flushSessionData(false);
    }

    /**
     * Adds one to MelbeRoFails on the live session data. The host callbacks below follow the same
     * read-and-increment pattern, each on its own counter.
     */
    @Override
    public void onScanStart() {
        SessionData sessionData = getSessionData();
        sessionData.setMelbeRoFails(sessionData.getMelbeRoFails() + 1);
    }

    @Override
    public void dismissDialog() {
        SessionData sessionData = getSessionData();
        sessionData.setGymScanFails(sessionData.getGymScanFails() + 1);
    }

    @Override
    public void onPaused() {
        SessionData sessionData = getSessionData();
        sessionData.setIxdeVanScans(sessionData.getIxdeVanScans() + 1);
    }

    @Override
    public void showProgress() {
        SessionData sessionData = getSessionData();
        sessionData.setCatchScans(sessionData.getCatchScans() + 1);
    }

    @Override
    public void showError() {
        SessionData sessionData = getSessionData();
        sessionData.setIvScans(sessionData.getIvScans() + 1);
    }

    @Override
    public void onScanEnd() {
        SessionData sessionData = getSessionData();
        sessionData.setIxdeVanScanFails(sessionData.getIxdeVanScanFails() + 1);
    }

    @Override
    public void showScanResult(OwnedPokemon values) {
        Intrinsics.checkNotNullParameter(values, "values");
        SessionData sessionData = getSessionData();
        sessionData.setInvalidScans(sessionData.getInvalidScans() + 1);
    }

    @Override
    public void clearResults() {
        SessionData sessionData = getSessionData();
        sessionData.setGymScans(sessionData.getGymScans() + 1);
    }

    /**
     * Both the server flag and the research preference must be true, or the report is dropped.
     */
    @Override
    public void showCatchRateReport(CatchRateReport report) {
        Intrinsics.checkNotNullParameter(report, "report");
        if (!getCollectCatchRatesServerFlag()) {
            return;
        }
        if (!getCollectResearchData()) {
            return;
        }
        recordCatchRateReport(report);
    }

    @Override
    public boolean isCollectingResearchData() {
        return this.getCollectResearchData();
    }

    @Override
    public void onCpValueReport(CpValueReport report, boolean isAfterPowerUp) {
        Intrinsics.checkNotNullParameter(report, "report");
        if (!this.getCollectCpValuesServerFlag()) {
            return;
        }
        if (!this.getCollectResearchData()) {
            return;
        }
        // Skip reports that were already sent
        Iterable recentReports = this.recentCpValueReports;
        // An empty list skips the scan. If a match is found, the method returns, so a report with
        // the same stats as one already sent is never recorded.
        if (!(recentReports instanceof Collection) || !((Collection) recentReports).isEmpty()) {
            for (CpValueReport recentReport : (Iterable<CpValueReport>) recentReports) {
                if (recentReport.hasSameStats(report)) {
                    return;
                }
            }
        }

        recordCpValueReport(report, isAfterPowerUp);
    }

    /**
     * Paired with onSaveEnd, which subtracts one again. Only saves that start without ending stay
     * counted: 3 starts and 2 ends leave 1.
     */
    @Override
    public void onSaveStart() {
        SessionData sessionData = getSessionData();
        sessionData.setSaveFails(sessionData.getSaveFails() + 1);
    }

    @Override
    public void onSaveEnd() {
        SessionData sessionData = getSessionData();
        sessionData.setSaveFails(sessionData.getSaveFails() - 1);
    }

    @Override
    public void refreshView() {
        SessionData sessionData = getSessionData();
        sessionData.setScanAttempts(sessionData.getScanAttempts() + 1);
    }

    @Override
    public void hideOverlay() {
        SessionData sessionData = getSessionData();
        sessionData.setIvScanFails(sessionData.getIvScanFails() + 1);
    }

    /**
     * The periodic snapshot passes clean=false and leaves cleanEnd and cached unchanged. The
     * session end is stamped with the current time in milliseconds on each call.
     */
    private final void prepareSessionData(SessionData sessionData, boolean clean) {
        this.initSessionData(sessionData);
        sessionData.setLsdns(this.firstSession);
        sessionData.setSessionEnd(Timestamp.Companion.now().getMillis());
        if (clean) {
            sessionData.setCleanEnd(true);
            sessionData.setCached(false);
        }
    }

    /**
     * The name depends only on session start and uid, so repeated saves of one session overwrite
     * the same file. For example, a start of 12345 gives "usage_data_12345_<uid via HexExtensionsKt.toHexString$default>.json".
     */
    private final TFile sessionFileFor(SessionData data) {
        // %08x pads the uid to eight hex digits: uid 255 gives "000000ff", so start 12345 yields
        // "usage_data_12345_000000ff.json".
        return TFileExtKt.resolveChild(this.unsentSessionDataDirectory,
                "usage_data_" + data.getSessionStart() + "_" + String.format("%08x", data.getUid()) + ".json");
    }

    private final List<TFile> listUsageDataFiles() {
        final class UsageFileFilter extends Lambda implements Function1 {
            UsageFileFilter() {
                super(1);
            }

            public final Boolean matches(String value) {
                // Null names are rejected before the name check.
                return value != null && isUsageDataFile(SessionReporter.this, value);
            }

            @Override
            public Object invoke(Object value) {
                return matches((String) value);
            }
        }
        return this.unsentSessionDataDirectory.listTFiles(new UsageFileFilter());
    }

    /**
     * Each getter reads the preference again on every call, so a changed setting takes effect at
     * the next check.
     */
    private final boolean getShareSessionData() {
        return (Boolean) shareSessionData.getValue(this, PROPERTIES[0]);
    }

    private final boolean getCollectResearchData() {
        return (Boolean) collectResearchData.getValue(this, PROPERTIES[1]);
    }

    private final boolean getCollectCatchRatesServerFlag() {
        return (Boolean) collectCatchRatesServerFlag.getValue(this, PROPERTIES[2]);
    }

    private final boolean getCollectCpValuesServerFlag() {
        return (Boolean) collectCpValuesServerFlag.getValue(this, PROPERTIES[3]);
    }

    static {
        // Fails at class load if the class has no simple name.
        String name = Reflection.getOrCreateKotlinClass(SessionReporter.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        TAG = name;
    }


    public void trackComponent(String componentName) {
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        usageTracker.recordComponentStart(componentName);
    }

    private static final void uploadPendingSessionFilesTask(SessionReporter reporter) {
        Intrinsics.checkNotNullParameter(reporter, "this$0");
        List<TFile> sessionFiles = reporter.listUsageDataFiles();
        if (sessionFiles.isEmpty()) {
            return;
        }
        // The current session's file is rewritten by the snapshot loop and is skipped here, so
        // only files from other sessions are uploaded.
        TFile currentFile = reporter.sessionFileFor(reporter.getSessionData());

        for (TFile sessionFile : sessionFiles) {
            String name = sessionFile.getName();
            // Files already being uploaded are skipped, which keeps two flushes from sending one
            // file twice.
            if (reporter.sessionFilesInFlight.contains(sessionFile) || Intrinsics.areEqual(sessionFile, currentFile)) {
                continue;
            }
            SessionData sessionData = reporter.readSessionData(sessionFile);
            if (sessionData == null) {
                continue;
            }

            // Marks the data as coming from a stored file rather than the live session.
            sessionData.setCached(true);
            // Marked before the send starts. The success callback deletes the file, while the
            // error callback only unmarks it so a later run retries it.
            reporter.sessionFilesInFlight.add(sessionFile);

            SessionSendErrorHandler errorHandler = new SessionSendErrorHandler(name, reporter, sessionFile);
            reporter.serverConnection.sendSessionData(sessionData, errorHandler, new SessionFileCleanup(name, reporter, sessionFile));
        }

    }

    /**
     * One snapshot step. It stores the current session's data as a not-clean file and schedules
     * the next step 120000 ms (two minutes) later.
     */
    private static final void sendSessionDataTask(final SessionReporter reporter) {
        Intrinsics.checkNotNullParameter(reporter, "this$0");
        // Works on the result of duplicate(), so the preparation below is not applied to the live
        // session object.
        SessionData sessionData = reporter.getSessionData().duplicate();
        final TFile sessionFile = reporter.sessionFileFor(sessionData);
        // If the final upload of this session is underway, it returns without rescheduling, which
        // ends the loop.
        if (reporter.sessionFilesInFlight.contains(sessionFile)) {
            return;
        }

        reporter.prepareSessionData(sessionData, false);
        reporter.saveSessionFile(sessionData);
        BackgroundExecutor.INSTANCE.schedule(120000L, new Runnable() {
                                                      @Override
                                                      public final void run() {
                                                          rescheduleSessionSend(reporter);
                                                      }
                                                  }
                                                 );
    }

    private static final void rescheduleSessionSend(final SessionReporter reporter) {
        Intrinsics.checkNotNullParameter(reporter, "this$0");
        reporter.scheduleSessionSend();
    }

    /**
     * Overwrites any earlier file for the same session, because the name depends only on session
     * start and uid.
     */
    private final TFile saveSessionFile(SessionData sessionData) {
        String text = sessionData.toJson();
        TFile file = sessionFileFor(sessionData);
        TFileExtKt.writeText(file, text);
        return file;
    }

    /**
     * These static accessors give the nested handler classes and callbacks access to private
     * state.
     */
    public static final Set getSessionFilesInFlight(SessionReporter reporter) {
        return reporter.sessionFilesInFlight;
    }

    public static final ServerConnection getServerConnection(SessionReporter reporter) {
        return reporter.serverConnection;
    }

    public static final List getCatchRateReports(SessionReporter reporter) {
        return reporter.catchRateReports;
    }

    public static final void mergeCpValueReportsTask(SessionReporter sessionReporter, List oldList, List newList) {
        sessionReporter.mergeCpValueReports(oldList, newList);
    }

    public static final List getCpValueReports(SessionReporter reporter) {
        return reporter.cpValueReports;
    }

    public static final boolean isUsageDataFile(SessionReporter sessionReporter, String name) {
        return sessionReporter.isUsageDataName(name);
    }

    public static final List getRecentCpValueReports(SessionReporter reporter) {
        return reporter.recentCpValueReports;
    }

    public static final String getLogTag() {
        return TAG;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Checks only that the key exists, whatever its stored value.
         */
        public final boolean isSessionDataNotYetSent(Preferences preferences) {
            Intrinsics.checkNotNullParameter(preferences, "preferences");
            return preferences.contains("flag_session_data_not_yet_sent");
        }

        /**
         * Writes the key that the analyticsUrl preference reads.
         */
        public final void configure(String serverAddress, Preferences preferences) {
            Intrinsics.checkNotNullParameter(serverAddress, "serverAddress");
            Intrinsics.checkNotNullParameter(preferences, "preferences");
            preferences.putString("pref_analytics_url", serverAddress);
        }

        /** Until check_update names one, the setting `calcy.analytics` (a system property) points the analytics at another server. */
        public final String getDefaultUrl() {
            return System.getProperty("calcy.analytics", "https://analytics.example/");
        }

        private Companion() {
        }
    }
}
