/*
 * Applies the server's initial response: each flag goes to preferences, an analytics URL
 * configures session reporting, and each data set whose check reports it as needing an update is
 * fetched through the given DebugChannel. Each fetch gets an error callback and a success
 * callback, built as inner Function1 classes that share this object's handlers. For game stats,
 * constants and active bosses, the handler is first told to expect an update; the error callback
 * then cancels that expectation and logs, while the success callback passes the data to the
 * handler on the background executor. Subclasses add their own handling in handleExtraResponse,
 * which runs last.
 */
package app.analytics;

import app.quaritix.QuariTixManager;
import app.concurrent.BackgroundExecutor;
import app.gamedata.GameStatsUpdateHandler;
import app.prefs.Preferences;
import app.report.SessionReporter;
import app.util.AppLog;
import com.evnorix.calcy.gamestats.serverdata.PokeStatsServer;
import com.evnorix.calcy.gamestats.serverdata.ServerResponseQuariTix;
import com.evnorix.calcy.language.LocaleConfigServerData;
import com.evnorix.calcy.language.LocaleConfigStore;
import com.evnorix.calcy.network.ServerResponseActiveBosses;
import com.evnorix.calcy.network.ServerResponseGameData;
import com.evnorix.calcy.network.ServerResponseInitial;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public abstract class InitialResponseHandler {

   public static final Companion Companion = new Companion(null);

   /**
    * Simple class name; FetchErrorLogger reads it through getTag, so all fetch errors are logged
    * under this tag.
    */
   private static final String TAG;

   private final Preferences preferences;
   private final GameStatsUpdateHandler gameStatsUpdateHandler;
   private final QuariTixManager quariTixDataHandler;
   private final LocaleConfigStore localeConfigStore;

   static {
      String simpleName = Reflection.getOrCreateKotlinClass(InitialResponseHandler.class).getSimpleName();
      // Throws if reflection yields no simple name, so TAG is never null.
      Intrinsics.checkNotNull(simpleName);
      TAG = simpleName;
   }

   public InitialResponseHandler(Preferences preferences,
                                 GameStatsUpdateHandler gameStatsUpdateHandler,
                                 QuariTixManager quariTixDataHandler,
                                 LocaleConfigStore localeConfigStore) {
      this.preferences = preferences;
      this.gameStatsUpdateHandler = gameStatsUpdateHandler;
      this.quariTixDataHandler = quariTixDataHandler;
      this.localeConfigStore = localeConfigStore;
   }

   public static final String getTag() {
      return TAG;
   }

   /**
    * Builds a new logger on each call; the description fills the gap in "Could not fetch
    * <description>: <error>".
    */
   protected final Function1 fetchErrorLogger(String description) {
      return new FetchErrorLogger(description);
   }

   public final void handleResponse(DebugChannel connection, ServerResponseInitial response) {
      Boolean catchRateData = response.getCatchRateData();
      // Each flag is written only when the server sent it; a null leaves the stored preference as
      // it was.
      if (catchRateData != null) {
         preferences.putBoolean("server_flag_ccr", catchRateData);
      }
      Boolean cpValuesData = response.getCpValuesData();
      if (cpValuesData != null) {
         preferences.putBoolean("server_flag_ccp", cpValuesData);
      }
      Boolean encodedKeyFlag = response.getExceptionData();
      if (encodedKeyFlag != null) {
         preferences.putBoolean("ZXhjZXB0aW9ucw", encodedKeyFlag);
      }
      String analyticsUrl = response.getAnalyticsUrl();
      if (analyticsUrl != null) {
         // Called only when the response carries a URL.
         SessionReporter.Companion.configure(analyticsUrl, preferences);
      }
      // Server response for data updates
      if (gameStatsUpdateHandler.isPokemonStatsUpdateNeeded(response.getMinVc4(),response.getMaxVc4(), response.getGameDataTimestamp())) {
         // Set before the fetch is issued; GameStatsErrorHandler calls noDataUpdate to undo it if
         // the fetch fails.
         gameStatsUpdateHandler.expectDataUpdate();
         connection.fetchGameData(new GameStatsErrorHandler(), new GameStatsUpdateCallback());
      }

      // Server response for constants updates
      if (gameStatsUpdateHandler.isConstantsUpdateNeeded(response.getConstantsTimestamp())) {
         // Paired with noConstantsUpdate in PokeStatsErrorHandler when the fetch fails.
         gameStatsUpdateHandler.expectConstantsUpdate();
         connection.fetchConstUpdates(new PokeStatsErrorHandler(), new PokeStatsUpdateCallback());
      }

      // Server response for active bosses update
      if (gameStatsUpdateHandler.isActiveBossUpdateNeeded(response.getBossesTimestamp())) {
         // Paired with noActiveBossesUpdate in ActiveBossesErrorHandler when the fetch fails.
         gameStatsUpdateHandler.expectActiveBossesUpdate();
         connection.fetchBossTiers(new ActiveBossesErrorHandler(), new ActiveBossesUpdateCallback());
      }

      // Server response for CD info update
      if (quariTixDataHandler.isAfterEnd(response.getCdTimestamp())) {
         // No expect step here: a failure is only logged, and success passes the data straight to
         // the manager.
         connection.fetchQuariTix(fetchErrorLogger("CD Info"), new QuariTixCallback());
      }

      // Server response for locale updates
      if (localeConfigStore.isNewerThan(response.getLocationTimestamp())) {
         // As with CD info, a failure only logs and success saves the config directly.
         connection.fetchLocaleConfig(fetchErrorLogger("Locale config"), new LocaleConfigCallback());
      }

      // Runs after every needed fetch has been requested, whether or not those fetches have
      // completed yet.
      handleExtraResponse(connection, response);
   }

   /**
    * Subclass hook that receives the same connection and response after the shared handling is
    * done.
    */
   public abstract void handleExtraResponse(DebugChannel connection, ServerResponseInitial response);

   private final class GameStatsErrorHandler extends Lambda implements Function1 {

      GameStatsErrorHandler() {
         super(1);
      }

      /**
       * Undoes the expectDataUpdate made in handleResponse before the error is logged.
       */
      public final void onError(String error) {
         Intrinsics.checkNotNullParameter(error, "error");

         gameStatsUpdateHandler.noDataUpdate();

         // Now, report error
         fetchErrorLogger("GameStats updates").invoke(error);
      }

      @Override
      public Object invoke(Object error) {
         this.onError((String) error);
         return Unit.INSTANCE;
      }
   }

   private final class GameStatsUpdateCallback extends Lambda implements Function1 {

      GameStatsUpdateCallback() {
         super(1);
      }

      /**
       * Logs the timestamp on the calling thread, then applies the data on the background executor
       * instead of the thread that delivered the response.
       */
      public final void onUpdate(final ServerResponseGameData statsUpdate) {
         Intrinsics.checkNotNullParameter(statsUpdate, "statsUpdate");

         AppLog.INSTANCE.logVerbose(TAG, "GameStats updates - timestamp: " + statsUpdate.getTimestamp());
         BackgroundExecutor.INSTANCE.execute(() -> {
            gameStatsUpdateHandler.onDataUpdatesReceived(statsUpdate);
         });
      }

      @Override
      public Object invoke(Object response) {
         this.onUpdate((ServerResponseGameData) response);
         return Unit.INSTANCE;
      }
   }

   private final class PokeStatsErrorHandler extends Lambda implements Function1 {

      PokeStatsErrorHandler() {
         super(1);
      }

      /**
       * Undoes expectConstantsUpdate before logging, as the game-stats error handler does for its
       * data.
       */
      public final void onError(String error) {
         Intrinsics.checkNotNullParameter(error, "error");

         gameStatsUpdateHandler.noConstantsUpdate();

         // Now, report error
         fetchErrorLogger("PokeStatsServer updates").invoke(error);
      }

      @Override
      public Object invoke(Object error) {
         this.onError((String) error);
         return Unit.INSTANCE;
      }
   }

   private final class PokeStatsUpdateCallback extends Lambda implements Function1 {

      PokeStatsUpdateCallback() {
         super(1);
      }

      /**
       * Same pattern as the game-stats callback: log on the calling thread, apply on the
       * background executor.
       */
      public final void onUpdate(final PokeStatsServer it) {
         Intrinsics.checkNotNullParameter(it, "it");

         AppLog.INSTANCE.logVerbose(TAG, "PokeStatsServer update - timestamp: " + it.getTimestamp());
         BackgroundExecutor.INSTANCE.execute(() -> {
            gameStatsUpdateHandler.onConstantsReceived(it);
         });
      }

      @Override
      public Object invoke(Object response) {
         this.onUpdate((PokeStatsServer) response);
         return Unit.INSTANCE;
      }
   }

   private final class ActiveBossesErrorHandler extends Lambda implements Function1 {

      ActiveBossesErrorHandler() {
         super(1);
      }

      /**
       * Undoes expectActiveBossesUpdate before logging the failure.
       */
      public final void onError(String error) {
         Intrinsics.checkNotNullParameter(error, "error");

         gameStatsUpdateHandler.noActiveBossesUpdate();

         // Now, report error
         fetchErrorLogger("active bosses updates").invoke(error);
      }

      @Override
      public Object invoke(Object error) {
         this.onError((String) error);
         return Unit.INSTANCE;
      }
   }

   private final class ActiveBossesUpdateCallback extends Lambda implements Function1 {

      ActiveBossesUpdateCallback() {
         super(1);
      }

      /**
       * Logs the timestamp, then applies the bosses data on the background executor.
       */
      public final void onUpdate(final ServerResponseActiveBosses activeBossesUpdate) {
         Intrinsics.checkNotNullParameter(activeBossesUpdate, "activeBossesUpdate");

         AppLog.INSTANCE.logVerbose(TAG, "Active Bosses updates - timestamp: " + activeBossesUpdate.getTimestamp());
         BackgroundExecutor.INSTANCE.execute(() -> {
            gameStatsUpdateHandler.onActiveBossesReceived(activeBossesUpdate);
         });
      }

      @Override
      public Object invoke(Object response) {
         this.onUpdate((ServerResponseActiveBosses) response);
         return Unit.INSTANCE;
      }
   }

   private final class QuariTixCallback extends Lambda implements Function1 {

      QuariTixCallback() {
         super(1);
      }

      /**
       * Runs on whichever thread delivers the response, with no hand-off to the background
       * executor.
       */
      public final void onUpdate(ServerResponseQuariTix it) {
         Intrinsics.checkNotNullParameter(it, "it");

         quariTixDataHandler.updateServerData(it);
      }

      @Override
      public Object invoke(Object response) {
         this.onUpdate((ServerResponseQuariTix) response);
         return Unit.INSTANCE;
      }
   }

   private final class LocaleConfigCallback extends Lambda implements Function1 {

      LocaleConfigCallback() {
         super(1);
      }

      /**
       * Also runs on the delivering thread and saves the response as received.
       */
      public final void onUpdate(LocaleConfigServerData it) {
         Intrinsics.checkNotNullParameter(it, "it");

         localeConfigStore.saveConfig(it);
      }

      @Override
      public Object invoke(Object response) {
         this.onUpdate((LocaleConfigServerData) response);
         return Unit.INSTANCE;
      }
   }

   /**
    * Empty holder; the marker constructor only delegates to the private one.
    */
   public static final class Companion {

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      private Companion() {
      }
   }
}
