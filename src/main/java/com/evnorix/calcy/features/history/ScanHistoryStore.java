/*
 * Saves a list of scan history items to a text file and loads it back, spacing full saves apart in
 * time. saveOrSchedule writes at once when saveDelayMillis has passed since the last dispatched
 * save or the caller asks for it, and otherwise arms a single deferred PendingSave on the
 * TaskScheduler, which later re-enters saveOrSchedule. lastSaveMillis and saveScheduled are the
 * shared state behind that choice, and appendItem reads them too, to pick between appending one
 * line and a full save. Each full save runs a SaveTask. The SaveTask serializes a snapshot of the
 * list into a temporary file, hands the old file to the backup manager and then moves the
 * temporary file over it. Loading reads a version header, parses lines with the matching
 * HistoryFormat, re-derives levels, sorts newest first and filters by combinations, CP rank and
 * age, all using the preference values current at the call.
 */
package com.evnorix.calcy.features.history;

import app.backup.ActivityCallbacks;
import app.backup.BackupManager;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterRules;
import app.util.datetime.Clock;
import app.util.datetime.ClockProvider;
import app.util.datetime.Timestamp;
import kotlin.reflect.KProperty;
import app.gamedata.IvCombination;
import app.gamedata.IvSpread;
import kotlin.text.StringsKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import app.preferences.BooleanPreference;
import app.preferences.IntPreference;
import app.prefs.ObservablePrefs;
import app.server.ExceptionReporter;
import app.concurrent.BackgroundExecutor;
import app.concurrent.ResultAction;
import app.concurrent.TaskScheduler;
import app.trainer.TrainerSettings;
import app.util.AppLog;
import app.util.NumberFormatter;
import app.util.TFile;
import app.util.TFileExtKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.PropertyReference1Impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.math.MathKt;


public final class ScanHistoryStore {
   /**
    * Property references handed to the preference delegates' getValue. Index 0 is daysStored, 1
    * keepTopCpCount, 2 autoRevertTempEvos and 3 saveOnMainThread, and each getter must pass the
    * index that matches its preference.
    */
   static final KProperty[] properties = {
      Reflection.property1(new PropertyReference1Impl(ScanHistoryStore.class, "daysStored", "getDaysStored()I", 0)),
      Reflection.property1(new PropertyReference1Impl(ScanHistoryStore.class, "keepTopCpCount", "getKeepTopCpCount()I", 0)),
      Reflection.property1(new PropertyReference1Impl(ScanHistoryStore.class, "autoRevertTempEvos", "getAutoRevertTempEvos()Z", 0)),
      Reflection.property1(new PropertyReference1Impl(ScanHistoryStore.class, "saveOnMainThread", "getSaveOnMainThread()Z", 0))
   };
   /**
    * Stateless helper for file I/O and parsing; as a static field it is shared by every store, and
    * SaveTask reaches it without a store instance.
    */
   public static final ScanHistoryIo Companion = new ScanHistoryIo();
   private static final String TAG = ScanHistoryStore.class.getSimpleName();
   /**
    * Set when saveNow dispatches a save, not when the write finishes, so the throttle window
    * starts at dispatch; it starts at 0 and appendItem never updates it.
    */
   private long lastSaveMillis;
   /**
    * True from scheduleSave until saveNow clears it through cancelScheduledSave; while set,
    * saveOrSchedule arms no second timer and appendItem falls back to a full save.
    */
   private boolean saveScheduled;
   private final TFile historyDirectory;
   private final String historyFileName;
   private final boolean createIfMissing;
   /**
    * Minimum spacing in milliseconds between full saves that were not requested as immediate.
    */
   private long saveDelayMillis;
   private final ObservablePrefs preferences;
   private final GameStats gameStats;
   private final CombinationCache combinationStorage;
   private final TrainerSettings playerProfile;
   private final ActivityCallbacks progressListener;
   private final ExceptionReporter exceptionReporter;
   private final BackupManager backupManager;
   private final IntPreference daysStoredPref;
   private final IntPreference keepTopCpPref;
   private final BooleanPreference autoRevertTempEvosPref;
   private final BooleanPreference saveOnMainThreadPref;
   /**
    * Computed once in the constructor from isValidDirectory and not checked again afterwards.
    */
   private boolean directoryValid;
   private final TaskScheduler scheduler;
   /**
    * One reusable action; withItems overwrites its list, so at most one deferred list is held at a
    * time.
    */
   private final PendingSave pendingSave;

   public ScanHistoryStore(TFile directory, String fileName, boolean createIfMissing, long saveDelayMillis, ObservablePrefs preferences,
         GameStats gameStats, CombinationCache combinationStorage, TrainerSettings playerProfile, ActivityCallbacks progressListener,
         ExceptionReporter exceptionReporter) {
      this.historyDirectory = directory;
      this.historyFileName = fileName;
      this.createIfMissing = createIfMissing;
      this.saveDelayMillis = saveDelayMillis;
      this.preferences = preferences;
      this.gameStats = gameStats;
      this.combinationStorage = combinationStorage;
      this.playerProfile = playerProfile;
      this.progressListener = progressListener;
      this.exceptionReporter = exceptionReporter;
      this.backupManager = new BackupManager(directory, exceptionReporter);
      // Defaults used when nothing is stored: one day kept, the 150 highest CP values kept
      // regardless of age, temporary evolutions reverted, and saves not forced onto the main
      // thread.
      this.daysStoredPref = new IntPreference(preferences, "pref_scan_history_days_stored", 1, null, 8, null);
      this.keepTopCpPref = new IntPreference(preferences, "pref_scan_history_keep_top_cp", 150, null, 8, null);
      this.autoRevertTempEvosPref = new BooleanPreference(preferences, "pref_scan_history_revert_temp_evos", true, null, 8, null);
      this.saveOnMainThreadPref = new BooleanPreference(preferences, "pref_save_history_main_thread", false, null, 8, null);
      this.directoryValid = Companion.isValidDirectory(directory);
      this.scheduler = new TaskScheduler();
      this.pendingSave = new PendingSave();
   }

   public static final String getTAG() {
      return TAG;
   }

   /**
    * Cancels the scheduler's pending task and clears the flag, so a later call inside the delay
    * window can schedule again.
    */
   private final void cancelScheduledSave() {
      this.scheduler.cancel();
      this.saveScheduled = false;
   }

   private final boolean getSaveOnMainThread() {
      return (Boolean) this.saveOnMainThreadPref.getValue(this, properties[3]);
   }

   private final long millisSinceLastSave() {
      return Clock.currentTimeMillis() - this.lastSaveMillis;
   }

   /**
    * Builds the SaveTask first, which copies the list, so later changes to the caller's list don't
    * reach this write. The main-thread preference wins over immediately: with it set, even an
    * immediate save is posted to the main thread. Without it, immediately runs the write on the
    * caller's thread and blocks until it is done, and the default case posts it to the background
    * executor.
    */
   private final void saveNow(List<? extends HistoryItem> items, boolean immediately) {
      TFile file = new TFile(this.historyDirectory, this.historyFileName);
      SaveTask task = new SaveTask(items, file, this.backupManager, this.progressListener, this.exceptionReporter);
      if (this.getSaveOnMainThread()) {
         BackgroundExecutor.INSTANCE.executeOnMain(task);
      } else if (immediately) {
         task.run();
      } else {
         BackgroundExecutor.INSTANCE.executeInBackground(task);
      }

      // Recorded at dispatch, and the pending timer is dropped because this save already carries
      // the list passed in this call.
      this.lastSaveMillis = Clock.currentTimeMillis();
      this.cancelScheduledSave();
   }

   /**
    * The delay is whatever is left of the window. Example: saveDelayMillis 10000 and a save 4000
    * ms ago give 6000 ms; a save 12000 ms ago would give -2000, clamped to 0. The items are held
    * by pendingSave, which runs saveOrSchedule when the timer fires.
    */
   private final void scheduleSave(List<? extends HistoryItem> items) {
      long delay = Math.max(0L, this.saveDelayMillis - this.millisSinceLastSave());
      AppLog.INSTANCE.logVerbose(TAG, "Scheduling history save " + ClockProvider.INSTANCE.toSeconds(delay) + "s from now.");
      this.scheduler.schedule(delay, this.pendingSave.withItems(items));
      this.saveScheduled = true;
   }

   /**
    * Has no body, so calling it changes no state.
    */
   public final void prepare() {
   }

   public final boolean getAutoRevertTempEvos() {
      return (Boolean) this.autoRevertTempEvosPref.getValue(this, properties[2]);
   }

   public final int getDaysStored() {
      return ((Number) this.daysStoredPref.getValue(this, properties[0])).intValue();
   }

   /**
    * Whole days left before the age rule in isFreshEnough would drop the item, rounded up and
    * never negative. Example: daysStored 1 and 0.25 days since the last scan give ceil(0.75) = 1;
    * 3 days give max(0, -2) = 0. Dirty items and items in the top CP range are still kept on load
    * at 0.
    */
   public final int daysUntilExpiry(HistoryItem item) {
      double daysSinceScan = item.daysSinceLastScan(Timestamp.Companion.now());
      return (int) Math.ceil(Math.max(0.0, this.getDaysStored() - daysSinceScan));
   }

   public final List<TFile> getBackups() {
      return this.backupManager.listBackups();
   }

   public final int getKeepTopCpCount() {
      return ((Number) this.keepTopCpPref.getValue(this, properties[1])).intValue();
   }

   /**
    * Reads the preferences at call time, so changed settings apply from the next load.
    */
   public final LoadResult load() {
      return Companion.loadHistory(
         this.historyDirectory,
         this.historyFileName,
         this.createIfMissing,
         this.getKeepTopCpCount(),
         this.getDaysStored(),
         this.getAutoRevertTempEvos(),
         this.gameStats,
         this.playerProfile,
         this.combinationStorage,
         this.exceptionReporter
      );
   }

   /**
    * Synchronized so the throttle check, scheduling and dispatch act as one step against other
    * calls of this method, including the firing PendingSave. Example with saveDelayMillis 10000: a
    * non-immediate call 3000 ms after the last save arms one timer for 7000 ms and returns.
    * Further calls in that window return at once and do not replace the list pendingSave holds.
    * Once 10000 ms have passed, or when immediately is true, saveNow writes.
    */
   public final synchronized void saveOrSchedule(List<? extends HistoryItem> items, boolean immediately) {
      if (!immediately && this.millisSinceLastSave() < this.saveDelayMillis) {
         if (!this.saveScheduled) {
            this.scheduleSave(items);
         }
         return;
      }
      this.saveNow(items, immediately);
   }

   /**
    * With no full save pending or dispatched within saveDelayMillis, only the new item is appended
    * to the file. Otherwise the whole list goes through saveOrSchedule instead, as a save still
    * being written would replace the file with a list lacking the appended line.
    */
   public final void appendItem(HistoryItem item, List<? extends HistoryItem> items, boolean immediately) {
      if (!this.saveScheduled && this.millisSinceLastSave() >= this.saveDelayMillis) {
         // Runs synchronously on the caller's thread and leaves lastSaveMillis and saveScheduled
         // unchanged, so it does not push back the next full save.
         Companion.appendToFile(new TFile(this.historyDirectory, this.historyFileName), item);
      } else {
         this.saveOrSchedule(items, immediately);
      }
   }

   /**
    * Writes the list to another file in the same directory without throttling and without touching
    * lastSaveMillis or a scheduled save. createBackup is false, so old backups are not pruned
    * afterwards, though writeItemsAtomically still hands an existing file of that name to the
    * backup manager.
    */
   public final void saveCopy(String fileName, List<? extends HistoryItem> items) {
      TFile file = new TFile(this.historyDirectory, fileName);
      SaveTask task = new SaveTask(items, file, false, this.backupManager, this.progressListener, this.exceptionReporter);
      if (this.getSaveOnMainThread()) {
         BackgroundExecutor.INSTANCE.executeOnMain(task);
      } else {
         BackgroundExecutor.INSTANCE.executeInBackground(task);
      }
   }

   /**
    * Private constructor; the only instance is Companion.
    */
   public static final class ScanHistoryIo {
      private ScanHistoryIo() {
      }

      /**
       * A null directory is logged and yields false; otherwise the result of ensureDirectory
       * decides.
       */
      private final boolean isValidDirectory(TFile dir) {
         if (dir == null) {
            AppLog.INSTANCE.logDebugNow(getTAG(), "ERROR: dir is null");
            return false;
         }
         return TFileExtKt.ensureDirectory(dir);
      }

      /**
       * Writes what serializeItems makes of an empty list, which is only the version header line,
       * so a new file is not blank and loadHistory goes on to parse it. A false write result and a
       * thrown exception are both reported and return false.
       */
      private final boolean createHistoryFile(TFile file, ExceptionReporter exceptionReporter) {
         boolean created = false;
         try {
            String content = this.serializeItems(CollectionsKt.emptyList(), exceptionReporter).getFirst().toString();
            if (TFileExtKt.writeText(file, content)) {
               AppLog.INSTANCE.logInfoNow(getTAG(), "Created scan history file in " + file.getPath());
               created = true;
            } else {
               exceptionReporter.reportComment("history create", "Can't create", true);
            }
         } catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(getTAG(), "Error creating scan history file.");
            exceptionReporter.reportWithTrace("history create", e, true);
         }
         return created;
      }

      /**
       * Runs three passes over the parsed list, in order: drop items without valid combinations,
       * drop those that fail isFreshEnough, then finalize each survivor. minCp is the CP level
       * that shields items from the age rule.
       */
      private final List<HistoryItem> postProcessItems(List<HistoryItem> items, int keepTopCp, int daysStored, boolean revertTempEvos,
            GameStats gameStats, CombinationCache combinationStorage) {
         int minCp;
         // With no more items than keepTopCp, minCp 0 lets any item with non-negative CP pass the
         // CP test.
         if (items.size() <= keepTopCp) {
            minCp = 0;
         } else if (keepTopCp == 0) {
            // With keepTopCp 0, minCp is ten times getMaxCp, so the CP test passes only items
            // above that and the rest depend on being dirty or recent.
            minCp = gameStats.getMaxCp() * 10;
         } else {
            Collection<Integer> cps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
            for (HistoryItem item : items) {
               cps.add(item.getCp());
            }
            List<Integer> sortedCps = CollectionsKt.sortedDescending(cps);
            AppLog log = AppLog.INSTANCE;
            Object firstCp = CollectionsKt.first(sortedCps);
            Object lastCp = CollectionsKt.last(sortedCps);
            log.logVerbose(getTAG(), "CP of first item: " + firstCp + ", CP of last item: " + lastCp);
            // minCp is the keepTopCp-th highest CP. Example: 200 items and keepTopCp 150 take the
            // 150th value of the descending list; items tied with it also pass, so more than 150
            // may be kept by CP.
            minCp = sortedCps.get(keepTopCp - 1).intValue();
         }

         // One timestamp for the whole pass, so all items are aged against the same instant.
         Timestamp now = Timestamp.Companion.now();
         ArrayList<HistoryItem> validItems = new ArrayList<>();
         for (HistoryItem item : items) {
            // May recalculate combinations and so change the item in place.
            if (ScanHistoryStore.Companion.hasValidCombinations(item, gameStats, combinationStorage)) {
               validItems.add(item);
            }
         }

         ArrayList<HistoryItem> freshItems = new ArrayList<>();
         for (HistoryItem item : validItems) {
            if (ScanHistoryStore.Companion.isFreshEnough(item, minCp, daysStored, now)) {
               freshItems.add(item);
            }
         }

         Collection<HistoryItem> finalized = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(freshItems, 10));
         for (HistoryItem item : freshItems) {
            finalized.add(ScanHistoryStore.Companion.finalizeItem(item, now, revertTempEvos, gameStats, combinationStorage));
         }
         return CollectionsKt.toMutableList(finalized);
      }

      /**
       * Dirty items and items with CP at or above minCp are kept whatever their age. Any other
       * item is kept only while its days since last scan do not exceed maxDays. Example with
       * maxDays 1: 0.9 days keeps it, while 1.5 days drops it with a log line.
       */
      private final boolean isFreshEnough(HistoryItem item, int minCp, int maxDays, Timestamp now) {
         if (item.getDirty()) {
            return true;
         }
         if (item.getCp() >= minCp) {
            return true;
         }
         double days = item.daysSinceLastScan(now);
         if (days > maxDays) {
            AppLog log = AppLog.INSTANCE;
            if (log.shouldLog()) {
               log.logInfo(getTAG(), "Did not load item because it's too old (" + NumberFormatter.INSTANCE.roundTo(days, 2) + " days):\n" + item);
            }
            return false;
         }
         return true;
      }

      /**
       * A non-negative statsMax means combinations are already present. Legacy items pass
       * unchanged, because finalizeItem adjusts them later. Any other item gets its combinations
       * recalculated in place and is rejected if statsMax is still negative.
       */
      private final boolean hasValidCombinations(HistoryItem item, GameStats gameStats, CombinationCache combinationStorage) {
         boolean valid = true;
         if (item.getStatsMax() >= 0.0) {
            return true;
         }
         if (ScanHistory.Companion.isLegacyItem(item, gameStats)) {
            return true;
         }
         item.recalculateCombinations(combinationStorage);
         if (item.getStatsMax() < 0.0) {
            AppLog log = AppLog.INSTANCE;
            if (log.shouldLog()) {
               log.logInfo(getTAG(), "Did not load item because it has no valid combinations: " + item);
            }
            valid = false;
         }
         return valid;
      }

      /**
       * Expects a header such as "v11", which gives 11. A first line not starting with a lowercase
       * 'v' marks the headerless legacy format and gives 0. A 'v' followed by a non-number is
       * logged and also gives 0, which makes the caller parse that line as an item.
       */
      private final int parseVersion(String line) {
         int version = 0;
         if (StringsKt.startsWith(line, 'v', false)) {
            try {
               String number = line.substring(1);
               version = Integer.parseInt(number);
            } catch (Exception e) {
               AppLog.INSTANCE.logDebugNow(getTAG(), "Exception while reading data version: " + line);
            }
         } else {
            AppLog.INSTANCE.logErrorNow(getTAG(), "History stored in legacy format [line=" + line + "]");
         }

         AppLog log = AppLog.INSTANCE;
         if (log.shouldLog()) {
            log.logVerbose(getTAG(), "History format version: " + version + " [line=" + line + "]");
         }
         return version;
      }

      /**
       * Legacy items are adjusted first, with computeIfMissing true so a combination is derived
       * from the stored stats when none is set. Then, if reverting is on and at least 8 months
       * have passed since the last scan, tryRevertTempEvo may replace the item. Every returned
       * item is locked.
       */
      private final HistoryItem finalizeItem(HistoryItem item, Timestamp now, boolean revertTempEvos, GameStats gameStats,
            CombinationCache combinationStorage) {
         if (ScanHistory.Companion.isLegacyItem(item, gameStats)) {
            item = this.adjustLegacyItem(item, combinationStorage, true);
         }
         if (revertTempEvos && item.monthsSinceLastScan(now) >= 8.0) {
            item = item.tryRevertTempEvo(combinationStorage);
         }
         item.setLocked(true);
         return item;
      }

      /**
       * Returns false and changes nothing when possible levels are already set. A level of -1 or
       * -2 resets the item to -1 with no possible levels and no buddy flag. Every other path
       * returns true.
       */
      public final boolean refreshCombinations(HistoryItem item, int trainerLevel, GameStats gameStats, CombinationCache combinationStorage) {
         if (item.getPossibleLevels() != null) {
            return false;
         }
         double level = item.getLevel();
         double newLevel = -1.0;
         if (level == -1.0 || item.getLevel() == -2.0) {
            item.setLevel(-1.0);
            item.setPossibleLevels(null);
            item.setBuddy(false);
            return true;
         }
         // Levels are re-derived through getPossibleCatchLevels only when all of these hold: not
         // below the trainer level, below min(trainerLevel + 1, 30) plus the level cap, no
         // ancestor, and a first scan before the cutoff date. Example: trainer level 40 gives a
         // bound of 30 plus the level cap. Otherwise the stored level becomes the only possible
         // level.
         if (MathKt.roundToInt(item.getLevel()) == item.getLevel()
               && !(item.getLevel() < trainerLevel)
               && !(item.getLevel() >= Math.min(trainerLevel + 1, 30) + gameStats.getBaseLevelCap())
               && !item.hasAnyAncestor()
               && ScanHistory.Companion.isBeforeCutoffDate(item.getFirstScanDateCopy())) {
            // The catch levels decide the new level: exactly one gives that level, several give
            // -2, and a null result leaves newLevel at -1.
            item.setPossibleLevels(CpCalculator.INSTANCE.getPossibleCatchLevels(item.getLevel(), item.getBuddy(), gameStats));
            if (item.getPossibleLevels() != null) {
               double[] possibleLevels = item.getPossibleLevels();
               if (possibleLevels.length == 1) {
                  double[] levels = item.getPossibleLevels();
                  newLevel = levels[0];
               } else {
                  newLevel = -2.0;
               }
            }
            item.setLevel(newLevel);
            item.recalculateCombinations(combinationStorage);
            // After recalculation, possible levels are pinned to the current level only if
            // MonsterRules accepts it as valid; otherwise this step leaves them alone.
            if (MonsterRules.INSTANCE.isValidLevel(item.getLevel())) {
               item.setPossibleLevels(new double[]{item.getLevel()});
            }
         } else {
            item.setPossibleLevels(new double[]{item.getLevel()});
         }
         return true;
      }

      /**
       * Appends one item serialized as format 11, the version serializeItems writes in its header,
       * followed by a newline. A failure is only logged and gives false; the timing is logged only
       * on success.
       */
      public final boolean appendToFile(TFile file, HistoryItem item) {
         AppLog log = AppLog.INSTANCE;
         long start = log.currentTime();
         try {
            TFileExtKt.appendText(file, HistoryFormatRegistry.INSTANCE.serializeItem(item, 11) + "\n");
         } catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(getTAG(), "Error saving scan history to file");
            return false;
         }
         log.logTiming(getTAG(), "Appending history item", start);
         return true;
      }

      /**
       * Starts with the header "v11" and then writes the items in reverse order, so a newest-first
       * list lands oldest first and appended items continue that order at the end of the file. An
       * item whose serialization throws is reported and skipped, and the returned count covers
       * only written items. Example: five items with one failure give 4.
       */
      public final Pair<StringBuilder, Integer> serializeItems(List<? extends HistoryItem> items, ExceptionReporter exceptionReporter) {
         StringBuilder builder = new StringBuilder();
         builder.append("v" + 11);
         builder.append("\n");
         HistoryFormat format = HistoryFormatRegistry.INSTANCE.getLatest();
         int count = 0;
         for (HistoryItem item : CollectionsKt.reversed(items)) {
            try {
               builder.append(format.serialize(item));
               builder.append("\n");
               count++;
            } catch (Exception e) {
               exceptionReporter.reportException("generateFileContent", e, item.toString(), false);
               AppLog.INSTANCE.logDebugNow(getTAG(), "Error saving history item: " + item);
            }
         }
         return new Pair<>(builder, count);
      }

      /**
       * Returns NotLoaded when the file is missing and may not be created, when creating it fails,
       * when reading throws, when the content is blank, or when no format exists for the version.
       * Otherwise Success carries the version, the kept items, the discarded ones (parsed minus
       * kept, by element equality) and the lines that failed to parse.
       */
      public final LoadResult loadHistory(TFile dir, String fileName, boolean createIfMissing, int keepTopCp, int daysStored,
            boolean revertTempEvos, GameStats gameStats, TrainerSettings playerProfile, CombinationCache combinationStorage,
            ExceptionReporter exceptionReporter) {
         AppLog log = AppLog.INSTANCE;
         long start = log.currentTime();
         TFile file = new TFile(dir, fileName);
         if (log.shouldLog()) {
            log.logInfo(getTAG(), "Loading scan history from " + file.getAbsolutePath() + ".");
         }

         if (!file.exists()) {
            if (!createIfMissing) {
               log.logDebugNow(getTAG(), "Scan history file " + file.getPath() + " does not exist and option to create is false.");
               return LoadResult.NotLoaded.instance;
            }
            log.logInfoNow(getTAG(), "Scan history file does not exist yet.");
            if (!this.createHistoryFile(file, exceptionReporter)) {
               return LoadResult.NotLoaded.instance;
            }
         }

         long readStart = log.currentTime();
         String content;
         try {
            content = TFileExtKt.readText(file);
         } catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(getTAG(), "Error reading history file content");
            e.printStackTrace();
            exceptionReporter.reportWithTrace("History read", e, true);
            return LoadResult.NotLoaded.instance;
         }

         if (StringsKt.isBlank(content)) {
            log.logDebugNow(getTAG(), "TFile " + file.getPath() + " is empty");
            return LoadResult.NotLoaded.instance;
         }
         log.logTiming(getTAG(), "History load: File access", readStart);

         long parseStart = log.currentTime();
         // parseContent returns null only when the registry has no format for the version read.
         ParsedHistory parsed = this.parseContent(content, gameStats, playerProfile, combinationStorage);
         log.logTiming(getTAG(), "History load: Load items and sort by date", parseStart);
         if (parsed == null) {
            return LoadResult.NotLoaded.instance;
         }

         long postStart = log.currentTime();
         // Filtering and finalizing keep list order, so the kept items stay sorted newest first.
         List<HistoryItem> loadedItems = this.postProcessItems(parsed.getParsedItems(), keepTopCp, daysStored, revertTempEvos, gameStats, combinationStorage);
         log.logTiming(getTAG(), "History load: post processing", postStart);
         LoadResult.Success result = new LoadResult.Success(
            parsed.getVersion(), loadedItems, CollectionsKt.minus(parsed.getParsedItems(), loadedItems), parsed.getFailedLines()
         );
         log.logTiming(getTAG(), "Loading " + result.getLoadedItems().size() + " scan history items from file", start);
         return result;
      }

      /**
       * Reads the version from the first line and skips that header only when it parsed to a
       * non-zero version. Each non-blank line goes to the format: Success items are collected,
       * ParseFailure results are kept with their line, and a line whose parse throws is logged and
       * dropped with no record. Items with no possible levels and a valid level then get their
       * levels re-derived with the trainer level.
       */
      public final ParsedHistory parseContent(String contentOfFile, GameStats gameStats, TrainerSettings playerProfile,
            CombinationCache combinationStorage) {
         AppLog log = AppLog.INSTANCE;
         long start = log.currentTime();
         // split always yields at least one element, so lines.get(0) exists even for empty
         // content.
         List<String> lines = StringsKt.split(contentOfFile, new String[]{"\n"}, false, 0);
         log.logTiming(getTAG(), "History load: - split into lines", start);
         List<HistoryItem> parsedItems = new ArrayList<>();
         List<Pair<String, HistoryFormat.ParseResult>> failedLines = new ArrayList<>();
         long versionStart = log.currentTime();
         int lineIndex = 0;
         int version = this.parseVersion(lines.get(0));
         log.logTiming(getTAG(), "History load: - version parse", versionStart);
         // The first line only holds the format version when the file is not in the legacy format
         if (version != 0) {
            lineIndex = 1;
         }

         long itemsStart = log.currentTime();
         HistoryFormat format = HistoryFormatRegistry.INSTANCE.create(version);
         if (format == null) {
            return null;
         }

         // An exception while parsing a line skips only that line; later lines are still read.
         try {
            int size = lines.size();
            for (; lineIndex < size; lineIndex++) {
               String line = lines.get(lineIndex);
               try {
               if (!StringsKt.isBlank(line)) {
                  HistoryFormat.ParseResult result = format.parseItem(line, gameStats, combinationStorage);
                  if (result instanceof HistoryFormat.ParseResult.Success) {
                     parsedItems.add(((HistoryFormat.ParseResult.Success) result).getItem());
                  } else {
                     // A result that is neither Success nor ParseFailure throws, and the per-line
                     // catch turns that into a log line for this line only.
                     if (!(result instanceof HistoryFormat.ParseResult.ParseFailure)) {
                        throw new NoWhenBranchMatchedException();
                     }
                     AppLog.INSTANCE.logDebugNow(getTAG(), "Could not import item from file: " + ((HistoryFormat.ParseResult.ParseFailure) result).describe());
                     failedLines.add(TuplesKt.to(line, result));
                  }
               }
               } catch (Exception e) {
                  AppLog.INSTANCE.logDebugNow(getTAG(), "Could not import item from file: " + line);
               }
            }
            AppLog.INSTANCE.logTiming(getTAG(), "History load: - item parsing", itemsStart);
         } catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(getTAG(), "There was an error reading the scan history file");
         }

         for (HistoryItem item : parsedItems) {
            if (item.getPossibleLevels() == null && MonsterRules.INSTANCE.isValidLevel(item.getLevel())) {
               this.refreshCombinations(item, playerProfile.getTrainerLevel(), gameStats, combinationStorage);
            }
         }

         AppLog sortLog = AppLog.INSTANCE;
         long sortStart = sortLog.currentTime();
         // Reversing before the stable sort puts items with equal first scan dates in reverse file
         // order, so later lines come first. Example: lines A then B with the same date become B,
         // A and stay that way after sorting.
         CollectionsKt.reverse(parsedItems);
         CollectionsKt.sortWith(parsedItems, ByScanDateComparator.INSTANCE);
         sortLog.logTiming(getTAG(), "History load: - Sorting entries by scan date", sortStart);
         return new ParsedHistory(version, parsedItems, failedLines);
      }

      /**
       * Uses the item's stored IV combination, or with computeIfMissing derives one from the
       * stored attack, defense and HP stats. When there is still none, the item is returned
       * unchanged.
       */
      public final HistoryItem adjustLegacyItem(HistoryItem item, CombinationCache combinationStorage, boolean computeIfMissing) {
         IvCombination combination = item.getIvCombination();
         if (combination == null) {
            if (computeIfMissing) {
               combination = IvCombination.Companion.fromAverages(item.getStatAttack(), item.getStatDefense(), item.getHpStat());
            } else {
               combination = null;
            }
         }

         if (combination == null) {
            AppLog log = AppLog.INSTANCE;
            if (log.shouldLog()) {
               log.logVerbose(getTAG(), "Legacy entry has no unique comb, not adjusting: " + HistoryItem.toLogString$default(item, false, 1, null));
            }
            return item;
         }

         // Taken before any setter runs; this is what gets returned if the adjusted item ends up
         // without valid combinations.
         HistoryItem original = item.copyWithFlag(true);
         // CP and HP are recomputed from the species, the combination and the effective level,
         // replacing the stored values.
         int cp = CpCalculator.INSTANCE.calculateCpForCombination(item.getSpeciesCopy(), combination, item.getEffectiveLevel());
         int hp = IvSpread.Companion.computeHp(item.getSpeciesCopy().getStamina(), combination.getStamina(),
               MonsterRules.INSTANCE.getCpMultiplier(item.getEffectiveLevel()));
         item.setLastScanDate(Timestamp.Companion.now());
         item.setCp(cp);
         item.setHp(hp);

         // Every ancestor is marked hatched before combinations are recalculated.
         for (HistoryItem.Ancestor ancestor : (List<HistoryItem.Ancestor>) item.getAncestors()) {
            ancestor.setHatched(true);
         }

         item.recalculateCombinations(combinationStorage);
         if (item.getStatsMax() < 0.0) {
            AppLog.INSTANCE.logErrorNow(getTAG(), "Adjusting legacy entry failed although it has unique comb");
            return original;
         }

         AppLog log = AppLog.INSTANCE;
         if (log.shouldLog()) {
            log.logVerbose(getTAG(),
               "Legacy entry: " + HistoryItem.toLogString$default(item, false, 1, null)
               + "\nNew Entry: " + HistoryItem.toLogString$default(original, false, 1, null));
         }
         return item;
      }

      /**
       * Returns the number of items written, or -1 when the temporary file can't be created, -2
       * when serializing or writing throws, and -3 when the temporary file can't be moved over the
       * save file. The finally block pairs onSaveStart with onSaveEnd, so onSaveEnd runs on every
       * return path, including errors.
       */
      public final int writeItemsAtomically(List<? extends HistoryItem> items, TFile file, int expectedCount, BackupManager backupManager,
            ActivityCallbacks progressListener, ExceptionReporter exceptionReporter) {
         AppLog log = AppLog.INSTANCE;
         long start = log.currentTime();
         if (progressListener != null) {
            progressListener.onSaveStart();
         }
         try {

         // Items are written to a temporary file first, which then replaces the save file
         long timestamp = Clock.currentTimeMillis();
         // The name is the save file's name plus "_" and the current milliseconds, in the same
         // directory as the save file.
         TFile tempFile = new TFile(file.getParentFile(), file.getName() + "_" + timestamp);
         if (log.shouldLog()) {
            log.logVerbose(getTAG(), "Creating temporary file " + tempFile.getName());
         }

         // An existing temporary file is only logged and then written over; an exception from
         // createNewFile is reported and the write is still attempted.
         if (!tempFile.exists()) {
            try {
               if (!tempFile.createNewFile()) {
                  log.logDebugNow(getTAG(), "Could not create temporary history file");
                  exceptionReporter.reportComment("history save", "create new temp file", false);
                  return -1;
               }
            } catch (Exception e) {
               AppLog.INSTANCE.logDebugNow(getTAG(), "Could not create temporary file " + tempFile.getPath());
               exceptionReporter.reportException("history save", e, "temp file", false);
            }
         } else {
            log.logErrorNow(getTAG(), "Temporary history file already exists");
         }

         int savedCount;
         try {
            Pair<StringBuilder, Integer> serialized = this.serializeItems(items, exceptionReporter);
            StringBuilder builder = serialized.getFirst();
            savedCount = serialized.getSecond().intValue();
            String content = builder.toString();
            String absolutePath = tempFile.getAbsolutePath();
            TFileExtKt.writeTextToPath(content, absolutePath);
         } catch (Exception e) {
            exceptionReporter.reportException("history save", e, "write to file", false);
            AppLog.INSTANCE.logDebugNow(getTAG(), "Error saving scan history to file");
            return -2;
         }

         // The current save file goes to the backup manager only after the temporary file has been
         // written, so a failed write leaves the save file where it was.
         if (backupManager != null) {
            backupManager.moveToBackup(file);
         }

         // A false result from moveTo returns -3, after the backup step has already run.
         if (!tempFile.moveTo(file)) {
            AppLog.INSTANCE.logDebugNow(getTAG(), "Could not rename temp file to save file");
            exceptionReporter.reportComment("history save", "Could not rename temp file to save file", false);
            return -3;
         }

         AppLog doneLog = AppLog.INSTANCE;
         doneLog.logVerbose(getTAG(), "Moved temporary file to save file");
         if (doneLog.shouldLog()) {
            doneLog.logTiming(getTAG(), "Saving scan history (" + savedCount + "/" + expectedCount + ") items", start);
         }

         // expectedCount is the list size taken when the task was built, so a shortfall means
         // items failed to serialize, and it is reported with the number missing.
         if (savedCount < expectedCount) {
            exceptionReporter.reportComment("Saved too few history entries", String.valueOf(expectedCount - savedCount), false);
         }

         return savedCount;
         } finally {
            if (progressListener != null) {
               progressListener.onSaveEnd();
            }
         }
      }

      /**
       * Output of parseContent before filtering: the version read, the parsed items sorted newest
       * first, and each failed line with its parse result.
       */
      public static final class ParsedHistory {
         private final int version;
         private final List<HistoryItem> parsedItems;
         private final List<Pair<String, HistoryFormat.ParseResult>> failedLines;

         public ParsedHistory(int version, List<HistoryItem> parsedItems, List<Pair<String, HistoryFormat.ParseResult>> failedLines) {
            this.version = version;
            this.parsedItems = parsedItems;
            this.failedLines = failedLines;
         }

         public final List<Pair<String, HistoryFormat.ParseResult>> getFailedLines() {
            return this.failedLines;
         }

         public final List<HistoryItem> getParsedItems() {
            return this.parsedItems;
         }

         public final int getVersion() {
            return this.version;
         }
      }
   }

   /**
    * The private constructor limits subclasses to the two nested ones.
    */
   public abstract static class LoadResult {
      private LoadResult() {
      }

      /**
       * One shared instance; every failure path of loadHistory returns it, with no cause attached.
       */
      public static final class NotLoaded extends LoadResult {
         public static final NotLoaded instance = new NotLoaded();

         private NotLoaded() {
            super();
         }
      }

      /**
       * Value type: equals, hashCode and toString cover all four fields.
       */
      public static final class Success extends LoadResult {
         private final int saveFormatVersion;
         private final List<HistoryItem> loadedItems;
         private final List<HistoryItem> discardedItems;
         private final List<Pair<String, HistoryFormat.ParseResult>> failedLines;

         public Success(int saveFormatVersion, List<HistoryItem> loadedItems, List<HistoryItem> discardedItems,
               List<Pair<String, HistoryFormat.ParseResult>> failedLines) {
            super();
            this.saveFormatVersion = saveFormatVersion;
            this.loadedItems = loadedItems;
            this.discardedItems = discardedItems;
            this.failedLines = failedLines;
         }

         public final List<HistoryItem> getLoadedItems() {
            return this.loadedItems;
         }

         public final int getSaveFormatVersion() {
            return this.saveFormatVersion;
         }

         @Override
         public boolean equals(Object other) {
            if (this == other) {
               return true;
            }
            if (!(other instanceof Success)) {
               return false;
            }
            Success that = (Success) other;
            if (this.saveFormatVersion != that.saveFormatVersion) {
               return false;
            }
            if (!Intrinsics.areEqual(this.loadedItems, that.loadedItems)) {
               return false;
            }
            if (!Intrinsics.areEqual(this.discardedItems, that.discardedItems)) {
               return false;
            }
            if (!Intrinsics.areEqual(this.failedLines, that.failedLines)) {
               return false;
            }
            return true;
         }

         @Override
         public int hashCode() {
            // Combines the four fields with the usual multiplier 31, the same fields equals
            // compares, so equal results hash equally.
            return ((this.saveFormatVersion * 31 + this.loadedItems.hashCode()) * 31 + this.discardedItems.hashCode()) * 31 + this.failedLines.hashCode();
         }

         @Override
         public String toString() {
            int version = this.saveFormatVersion;
            List<HistoryItem> loaded = this.loadedItems;
            List<HistoryItem> discarded = this.discardedItems;
            List<Pair<String, HistoryFormat.ParseResult>> failed = this.failedLines;
            return "Success(saveFormatVersion=" + version + ", loadedItems=" + loaded + ", discardedItems=" + discarded
                  + ", failedLines=" + failed + ")";
         }
      }
   }

   /**
    * Inner class, so run re-enters the owning store's synchronized saveOrSchedule with immediately
    * false. It fires after the remaining window, so the throttle check normally passes and saveNow
    * writes and clears saveScheduled.
    */
   private final class PendingSave implements ResultAction {
      private List<? extends HistoryItem> items = new ArrayList<>();

      public PendingSave() {
      }

      @Override
      public void run() {
         ScanHistoryStore.this.saveOrSchedule(this.items, false);
      }

      /**
       * Replaces the held list and returns this same object, so the scheduler is always handed the
       * one instance.
       */
      public final PendingSave withItems(List<? extends HistoryItem> items) {
         this.items = items;
         return this;
      }
   }

   /**
    * Snapshot of one save: the constructor copies the list into its own ArrayList and records its
    * size as the expected count. createBackup is true from the five-argument constructor and set
    * afterwards by the six-argument one, to which saveCopy passes false.
    */
   private static final class SaveTask implements ResultAction {
      private final TFile file;
      private final BackupManager backupManager;
      private final ActivityCallbacks progressListener;
      private final ExceptionReporter exceptionReporter;
      private final int itemCount;
      private boolean createBackup;
      private final List<HistoryItem> items;

      public SaveTask(List<? extends HistoryItem> items, TFile file, BackupManager backupManager, ActivityCallbacks progressListener,
            ExceptionReporter exceptionReporter) {
         this.file = file;
         this.backupManager = backupManager;
         this.progressListener = progressListener;
         this.exceptionReporter = exceptionReporter;
         this.itemCount = items.size();
         this.createBackup = true;
         this.items = new ArrayList<>(items);
      }

      public SaveTask(List<? extends HistoryItem> items, TFile file, boolean createBackup, BackupManager backupManager,
            ActivityCallbacks progressListener, ExceptionReporter exceptionReporter) {
         this(items, file, backupManager, progressListener, exceptionReporter);
         this.createBackup = createBackup;
      }

      @Override
      public void run() {
         ScanHistoryStore.Companion.writeItemsAtomically(this.items, this.file, this.itemCount, this.backupManager, this.progressListener, this.exceptionReporter);
         // Pruning runs whenever createBackup is set, whatever code writeItemsAtomically returned.
         if (this.createBackup) {
            this.backupManager.deleteOldBackups(this.file.getParentFile());
         }
      }
   }
}
