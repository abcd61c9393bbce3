/*
 * Keeps an in-memory, newest-first list of scan entries mirrored in a database through ScanLogDao.
 * The constructor starts a background load that appends stored entries behind anything added
 * meanwhile. addScan drops a repeat of the last scan or of any logged scan, prepends the rest and
 * saves it off the calling thread. Saves, removals and clears run on BackgroundExecutor and do
 * nothing when the DAO reports it is unavailable. The list may grow to 2000 before being cut back
 * to 1000, and the cut entries are deleted from the database.
 */
package app.scanlog;

import app.database.ScanLogEntry;
import app.concurrent.BackgroundExecutor;
import app.util.AppLog;
import app.util.Refreshable;
import app.util.datetime.Clock;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.gamestats.MonsterFamily;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.collections.ArraysKt;

public final class ScanLog implements Refreshable
{
    /**
     * Only its scansEqual is used, for the duplicate checks in addScan and logContains.
     */
    public static final ScanEquality Companion = new ScanEquality();

    private static final String TAG = ScanLog.class.getSimpleName();

    private final ScanLogDao dbAccess;
    private final ScanHistory historyRepository;
    /**
     * Index 0 is the newest entry; after construction it is read and changed only while holding
     * this object's lock.
     */
    private List<ScanLogEntry> entries;
    /**
     * Last candidate that differed from the one before it, set even when logContains then rejects
     * it; clearLog resets it to null.
     */
    private ScanLogEntry lastScan;

    public ScanLog(ScanLogDao dbAccess, ScanHistory historyRepository)
    {
        this.dbAccess = dbAccess;
        this.historyRepository = historyRepository;
        entries = new ArrayList<>();
        // Loading runs off the constructor's thread, so with one scan added during the load and 5
        // stored, the new scan sits at index 0 and the stored ones at 1 to 5.
        BackgroundExecutor.INSTANCE.execute(() -> loadEntries());
    }

    // keeps the newest 1000 entries; the older ones at the end are removed from the db
    private void trimLog()
    {
        AppLog.INSTANCE.logVerbose(TAG, "trimLogToTargetSize() called");
        if (entries.size() <= 1000)
            return;

        // With 2001 entries numToRemove is 1001: the last 1001, the oldest, are deleted and
        // indexes 0 to 999 stay.
        int numToRemove = entries.size() - 1000;
        List<ScanLogEntry> removed = CollectionsKt.takeLast(entries, numToRemove);
        // A new ArrayList is made because subList is only a view backed by the old list.
        entries = new ArrayList<>(entries.subList(0, 1000));
        removeFromDb(removed);
    }

    private void writeToDb(ScanLogEntry... entries)
    {
        BackgroundExecutor.INSTANCE.execute(() -> {
            // When the database is unavailable the entry stays only in memory and the save is not
            // retried.
            if (!dbAccess.isAvailable()) {
                return;
            }

            long t1 = AppLog.INSTANCE.currentTime();
            dbAccess.saveAll(ArraysKt.asList(entries));

            AppLog.INSTANCE.logTiming(TAG, "ScanLog: writeToDb " + entries.length, t1);
        });
    }

    private void loadEntries()
    {
        long t1 = AppLog.INSTANCE.currentTime();
        List<ScanLogEntry> fromDb = dbAccess.loadAll();

        AppLog.INSTANCE.logTiming(TAG, "Loading scan log entries from db", t1);
        AppLog.INSTANCE.logVerboseNow(TAG, "Loaded " + fromDb.size() + " entries from DB");

        synchronized (this) {
            // addAll appends, so stored entries end up after anything addScan added during the
            // load.
            entries.addAll(fromDb);

            // Unlike addScan, the load trims as soon as the count passes 1000.
            if (entries.size() > 1000) {
                trimLog();
            }
        }
    }

    private void clearDbTask()
    {
        if (!dbAccess.isAvailable()) {
            return;
        }

        long t1 = AppLog.INSTANCE.currentTime();
        dbAccess.clear();
        AppLog.INSTANCE.logTiming(TAG, "ScanLog: clear", t1);
    }

    private boolean logContains(ScanLogEntry entry)
    {
        long t1 = AppLog.INSTANCE.currentTime();
        int size = entries.size();
        // Walks up to 2000 entries per call and returns on the first match without logging the
        // timing.
        for (int i = 0; i < size; i++) {
            if (Companion.scansEqual(entry, entries.get(i)))
                return true;
        }

        AppLog.INSTANCE.logTiming(TAG, "ScanLog: logContains", t1);
        return false;
    }

    private void removeFromDb(List<ScanLogEntry> entries)
    {
        BackgroundExecutor.INSTANCE.execute(() -> {
            if (!dbAccess.isAvailable()) {
                return;
            }

            long t1 = AppLog.INSTANCE.currentTime();
            dbAccess.removeAll(entries);

            AppLog.INSTANCE.logTiming(TAG, "ScanLog: removeFromDb " + entries.size(), t1);
        });
    }

    @Override
    public void refresh() {
        // refresh closes the DAO rather than reloading entries.
        dbAccess.close();
    }

    public final synchronized void addScan(MonsterFamily monster,
                              int cp, int hp, double level)
    {
        long timestamp = Clock.nowMillis();

        ScanLogEntry entry = ScanLogDao.Companion.create(
            timestamp, monster.getBaseDexNumber(), cp, hp, level);

        // Checking lastScan first skips the full log walk for a scan repeated back to back.
        if (lastScan != null && Companion.scansEqual(entry, lastScan)) {
            AppLog.INSTANCE.logVerbose(TAG, "Scan matches last scan -> not adding to log");
            return;
        }
        lastScan = entry;

        // check if this scan is already contained in the log
        if (logContains(entry)) {
            AppLog.INSTANCE.logVerbose(TAG, "Scan is already contained in log -> not adding");
            return;
        }

        // Prepending keeps the newest first, which is why trimLog cuts from the end.
        entries.add(0, entry);
        writeToDb(entry);

        // trim only once the log has grown to twice its target size
        if (entries.size() > 2000)
            trimLog();

        AppLog.INSTANCE.logVerbose(TAG, "ScanLog size: " + entries.size());
    }

    public final synchronized int clearLog()
    {
        int res = entries.size();
        entries = new ArrayList<>();
        // Resetting lastScan lets the same scan be logged again after a clear.
        lastScan = null;

        // The memory list is emptied at once while the database is cleared later on the executor;
        // res is the count before clearing.
        BackgroundExecutor.INSTANCE.execute(this::clearDbTask);

        return res;
    }

    /**
     * Closes the database behind the log; CalcyAppManager calls it when the app is destroyed.
     */
    public final void close()
    {
        dbAccess.close();
    }

    public final synchronized ScanLogEntry findScan(int cp, int hp, double level)
    {
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            ScanLogEntry e = entries.get(i);
            if (e.getCp() == cp && e.getHp() == hp && e.getLevel() == level)
                return e;
        }
        return null;
    }

    public final HistoryItem findHistoryEntry(int cp, int hp, double level)
    {
        // Returns null when no history repository was given; the scan log itself is not consulted.
        return historyRepository != null ? historyRepository.findByStats(cp, hp, level) : null;
    }

    public static final class ScanEquality {
        private ScanEquality() {
        }

        private boolean scansEqual(ScanLogEntry a, ScanLogEntry b) {
            // The id is compared too, so entries with equal stats but different ids count as
            // different.
            return a.getId() == b.getId() &&
                a.getCp() == b.getCp() &&
                a.getHp() == b.getHp() &&
                a.getLevel() == b.getLevel();
        }
    }
}
