/*
 * Drives a three-stage rate prompt: an intro dialog branches, on the user's answer, to a store
 * prompt or a feedback prompt. Each answer or dismissal records a numbered path, persists it and
 * schedules the earliest next showing. Construction loads persisted values, including the saved
 * path, then immediately shows the intro dialog. shouldShow gates showing on an active flag, app
 * starts, terminal paths, time since an interstitial and the stored target time, while subclasses
 * supply store opening and app detection.
 */
package app.rateme;

import evnorix.calcy.R;
import app.prefs.ObservablePrefs;
import app.prefs.Preferences;
import app.preferences.BooleanPreference;
import app.resources.ResourceProvider;
import app.util.AppLog;
import app.util.BuildConfig;
import app.util.datetime.Clock;
import app.util.datetime.DateFormatExtensions;
import app.util.datetime.DateFormatter;
import app.util.datetime.Timestamp;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public abstract class RateMeController {
   static final KProperty[] delegates;
   public static final RateMeController.RateMeCompanion Companion = new RateMeController.RateMeCompanion(null);
   private static final String TAG;
   private static final boolean DEBUG = false;
   /**
    * With DEBUG false, one day is 86,400,000 ms, so completedWaitMs is 604,800,000 (7 days) and
    * pathFiveSevenWaitMs is 2,592,000,000 (30 days).
    */
   private static final long dayMillis = DEBUG ? 1000L : 86400000L;
   private static final long completedWaitMs = DEBUG ? 15000L : 7L * dayMillis;
   private static final long pathFiveSevenWaitMs = DEBUG ? 45000L : dayMillis * 30L;
   /**
    * Set in the static block: 300,000 ms (5 minutes) here and 10 starts for minAppStarts when
    * DEBUG is false.
    */
   private static final long interstitialCooldownMs;
   private static final int minAppStarts;
   private final RateMeController.RateMeCompanion.RateMeView rateMeView;
   private final ObservablePrefs preferences;
   private final ResourceProvider resources;
   private final RatePathListener pathListener;
   private final BooleanPreference activeFlag;
   private final int savedStage;
   private final int timesShown;
   /**
    * Path persisted by an earlier session. shouldShow checks it alongside the in-memory path,
    * which starts at 0 on each construction.
    */
   private final int initialPath;
   private int timesShownSecond;
   /**
    * Earliest Clock.now() millis at which shouldShow may return true. It is 0 when never stored,
    * which always counts as reached.
    */
   private long targetTime;
   private int currentStage;
   private int path;

   static {
      // Property reference handed to the BooleanPreference delegate in isActive; index 0 is the
      // one isActive reads.
      KProperty[] properties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(RateMeController.class, "rateMeSystemActive", "getRateMeSystemActive()Z", 0))};
      delegates = properties;
      String simpleName = Reflection.getOrCreateKotlinClass(RateMeController.class).getSimpleName();
      Intrinsics.checkNotNull(simpleName);
      TAG = simpleName;
      interstitialCooldownMs = DEBUG ? 10000L : 300000L;
      minAppStarts = DEBUG ? 2 : 10;
   }

   public RateMeController(RateMeController.RateMeCompanion.RateMeView rateMeView, ObservablePrefs preferences, ResourceProvider resources, RatePathListener pathListener) {
      Intrinsics.checkNotNullParameter(rateMeView, "rateMeView");
      Intrinsics.checkNotNullParameter(preferences, "preferences");
      Intrinsics.checkNotNullParameter(resources, "resources");
      this.rateMeView = rateMeView;
      this.preferences = preferences;
      this.resources = resources;
      this.pathListener = pathListener;
      // Backed by the rate_me_active key with default true, the same key RateMeStorage.setActive
      // writes.
      this.activeFlag = new BooleanPreference(preferences, "rate_me_active", true, null, 8, null);
      this.savedStage = preferences.getInt("rate_me_stage", 0);
      this.timesShown = preferences.getInt("rate_me_times_shown", 0);
      this.initialPath = preferences.getInt("rate_me_path", 0);
      this.timesShownSecond = preferences.getInt("rate_me_times_shown2", 0);
      this.targetTime = preferences.getLong("rate_me_target_time", 0L);
      this.currentStage = 0;
      this.path = 0;
      // currentStage is 0 here, so the intro strings are shown, passing false as the animate flag,
      // unlike the later stage changes.
      this.showStageDialog(rateMeView, false);
   }

   public static final long getDayMillis() {
      return dayMillis;
   }

   private final boolean isActive() {
      return ((Boolean)this.activeFlag.getValue(this, delegates[0])).booleanValue();
   }

   private final void checkEmailAppInstalled() {
      if (!this.isAppInstalled("feedback@mail.example")) {
         this.rateMeView.showMessage("Sorry, but it seems that you have no e-mail app installed.");
      }

   }

   public final boolean isTerminalPath(int path) {
      boolean terminal;
      // Paths 4 and 6 come from positive answers on the store and feedback stages; once either is
      // reached, shouldShow returns false.
      if (path != 4 && path != 6) {
         terminal = false;
      } else {
         terminal = true;
      }

      return terminal;
   }

   private final void setPath(int path) {
      AppLog.INSTANCE.logVerbose(TAG, "setPath() called with: path = [" + path + "]");
      this.path = path;
      this.preferences.putInt("rate_me_path", path);
      RatePathListener listener = this.pathListener;
      if (listener != null) {
         listener.onPathChanged(this.path);
      }

      long now = Clock.now();
      // Paths 5 and 7 (declines on the store and feedback stages) wait 30 days, and every other
      // path waits 7. For example, a dismissal at time T schedules T + 604,800,000.
      if (path != 5 && path != 7) {
         this.setTargetTime(now + completedWaitMs);
      } else {
         this.setTargetTime(now + pathFiveSevenWaitMs);
      }

   }

   private final void setTargetTime(long newTargetTime) {
      this.targetTime = newTargetTime;
      this.preferences.putLong("rate_me_target_time", newTargetTime);
      AppLog log = AppLog.INSTANCE;
      if (log.shouldLog()) {
         String formatted = DateFormatExtensions.formatMillis(DateFormatExtensions.getMinuteFormatter(DateFormatter.Companion), newTargetTime);
         log.logVerbose(TAG, "New target time: " + formatted);
      }

   }

   protected abstract void openStore();

   /**
    * A false result makes checkEmailAppInstalled show a message that no e-mail app is installed.
    */
   protected abstract boolean isAppInstalled(String address);

   /**
    * Stage 1 selects the store strings, stage 2 the feedback strings, and any other value the
    * intro strings. defaultStage is passed through as the view's animate flag.
    */
   private final void showStageDialog(RateMeController.RateMeCompanion.RateMeView rateMeView, boolean defaultStage) {
      String message;
      String negativeText;
      String positiveText;
      switch(this.currentStage) {
      case 1:
         message = this.resources.getString(R.string.rate_me_store_message);
         negativeText = this.resources.getString(R.string.rate_me_negative);
         positiveText = this.resources.getString(R.string.rate_me_store_positive);
         break;
      case 2:
         message = this.resources.getString(R.string.rate_me_feedback_message);
         negativeText = this.resources.getString(R.string.rate_me_negative);
         positiveText = this.resources.getString(R.string.rate_me_feedback_positive);
         break;
      default:
         message = this.resources.getString(R.string.rate_me_intro_message);
         negativeText = this.resources.getString(R.string.rate_me_intro_negative);
         positiveText = this.resources.getString(R.string.rate_me_intro_positive);
      }

      rateMeView.showDialog(message, positiveText, negativeText, defaultStage);
   }

   public final void onPositiveClick() {
      // Stages other than 0, 1 and 2 fall through without effect.
      switch(this.currentStage) {
      case 0:
         // currentStage must change before showStageDialog, which reads it to pick the strings.
         // Path 2 then starts a 7-day wait.
         this.currentStage = 1;
         this.showStageDialog(this.rateMeView, true);
         this.setPath(2);
         break;
      case 1:
         this.rateMeView.slideOut();
         this.openStore();
         this.setPath(4);
         break;
      case 2:
         this.rateMeView.slideOut();
         // Only a missing e-mail app is reported; path 6 is terminal either way.
         this.checkEmailAppInstalled();
         this.setPath(6);
      }

   }

   public final void onNegativeClick() {
      AppLog.INSTANCE.logWarnNow(TAG, "onNegativeClick(), currentStage: " + this.currentStage);
      switch(this.currentStage) {
      case 0:
         // Declining the intro moves to the feedback stage with path 3. Declining either later
         // stage closes the view with path 5 or 7, each a 30-day wait.
         this.currentStage = 2;
         this.showStageDialog(this.rateMeView, true);
         this.setPath(3);
         break;
      case 1:
         this.rateMeView.slideOut();
         this.setPath(5);
         break;
      case 2:
         this.rateMeView.slideOut();
         this.setPath(7);
      }

   }

   public final void onDismissed(RateMeController.RateMeCompanion.RateMeView rateMeView) {
      // Each dismissal increments the persisted rate_me_times_shown2 counter and records path 1,
      // which waits 7 days.
      this.timesShownSecond += 1;
      this.preferences.putInt("rate_me_times_shown2", this.timesShownSecond);
      this.setPath(1);
   }

   /**
    * The checks run in order, and the first failing one returns false: active flag, at least
    * minAppStarts starts, neither initialPath nor path terminal, the interstitial cooldown passed,
    * and targetTime reached. Example: 12 starts and 120,000 ms since the interstitial return false
    * and log a 180.0 second wait.
    */
   public final boolean shouldShow(int appStarts, long timeSinceInterstitial) {
      if (!this.isActive()) {
         if (BuildConfig.INSTANCE.isDebug()) {
            AppLog.INSTANCE.logErrorNow(TAG, "Not showing due to overwrite");
         }

         return false;
      } else if (appStarts < minAppStarts) {
         if (BuildConfig.INSTANCE.isDebug()) {
            AppLog.INSTANCE.logVerbose(TAG, "Not showing RateMe: too few app starts");
         }

         return false;
      } else if (!this.isTerminalPath(this.initialPath) && !this.isTerminalPath(this.path)) {
         if (timeSinceInterstitial < interstitialCooldownMs) {
            if (BuildConfig.INSTANCE.isDebug()) {
               AppLog.INSTANCE.logVerbose(TAG, "Not showing RateMe: too soon after interstitial. Wait for " + (double)(interstitialCooldownMs - timeSinceInterstitial) / 1000);
            }

            return false;
         } else {
            long now = Clock.now();
            if (this.targetTime > now) {
               if (BuildConfig.INSTANCE.isDebug()) {
                  AppLog.INSTANCE.logVerbose(TAG, "Not showing RateMe: target time not reached, yet. Waiting for " + (double)(this.targetTime - now) / 1000);
               }

               return false;
            } else {
               return true;
            }
         }
      } else {
         if (BuildConfig.INSTANCE.isDebug()) {
            AppLog.INSTANCE.logVerbose(TAG, "Not showing RateMe: already completed");
         }

         return false;
      }
   }

   public static final class RateMeStorage {
      public static final RateMeController.RateMeStorage INSTANCE = new RateMeController.RateMeStorage();
      private static final String RATE_ME_TIME_LEFT = "rate_me_time_left";

      private RateMeStorage() {
      }

      /**
       * The first call seeds rate_me_stage as 0 and rate_me_time_left as the Timestamp's millis
       * plus three days (259,200,000 ms), then returns true. Later calls return false only when
       * the stored stage is 3.
       */
      public final boolean isEligible(Preferences preferences) {
         Intrinsics.checkNotNullParameter(preferences, "preferences");
         if (!preferences.contains("rate_me_stage")) {
            preferences.putInt("rate_me_stage", 0);
            preferences.putLong(RATE_ME_TIME_LEFT, (new Timestamp()).getMillis() + 3L * RateMeController.getDayMillis());
            return true;
         }

         return preferences.getInt("rate_me_stage", 0) != 3;
      }

      public final void setActive(Preferences preferences, boolean active) {
         Intrinsics.checkNotNullParameter(preferences, "preferences");
         preferences.putBoolean("rate_me_active", active);
      }
   }

   public static final class RateMeCompanion {
      private RateMeCompanion() {
      }

      public RateMeCompanion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Display side of the controller: showDialog receives the stage strings and an animate flag,
       * slideOut closes the prompt, and showMessage shows a plain notice.
       */
      public interface RateMeView {
         void slideOut();

         void showMessage(String message);

         void showDialog(String message, String positiveText, String negativeText, boolean animate);
      }
   }
}
