/*
 * Turns the selected history item's PvP stats into a filtered list of entries and pushes that
 * list, with its loading, empty and visibility state, to every registered DetailsView.
 * setSelectedItem starts the flow: it shows loading, computes stats for the standard leagues on
 * the background executor, maps each result to a PvpEntryItem and posts a view refresh to the main
 * thread. The show-deactivated setting is a persisted boolean preference; changing it rebuilds the
 * filter in the background and refreshes the views afterwards. onConfigChanged compares the game
 * stats revision recorded at the last computation with the current one and remaps the stored
 * results when they differ.
 */
package app.pvp.details;

import evnorix.calcy.R;
import app.preferences.BooleanPreference;
import app.prefs.ObservablePrefs;
import app.resources.ResourceProvider;
import app.concurrent.BackgroundExecutor;
import app.ui.FilteredList;
import app.ui.MessageFilter;
import app.ui.ViewRegistry;
import app.util.AppLog;

import com.evnorix.calcy.calc.CandidateFinder;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.League;
import com.evnorix.calcy.calc.PvpStats;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class PvpDetailsViewModel extends ViewRegistry {
   /**
    * Holds the property reference passed as the second argument to showDeactivatedPref's getValue
    * and setValue; index 0 is its only entry.
    */
   static final KProperty[] propertyDelegates;
   public static final PvpDetailsViewModelCompanion Companion;
   private final GameStats gameStats;
   private final CombinationCache combinationStorage;
   private final ObservablePrefs preferences;
   private final ResourceProvider resources;
   private final CandidateFinder pvpRankCalculator;
   /**
    * Null until setSelectedItem is called; while it is null, calculateAndShowPvpStats does
    * nothing.
    */
   private HistoryItem selectedItem;
   /**
    * Flattened PvpStats for all standard leagues, written by computeStats and read by
    * rebuildEntries; it starts empty, so a rebuild before any computation yields no entries.
    */
   private List results;
   /**
    * Replaced wholesale by rebuildEntries, which carries the current filter over, and re-filtered
    * in place by applyFilter.
    */
   private FilteredList visibleEntries;
   /**
    * Game stats revision at the last stats computation; it starts at 0 and is set only in
    * computeStats.
    */
   private long lastRefreshStamp;
   private final BooleanPreference showDeactivatedPref;
   private static final String LOG_TAG;

   public PvpDetailsViewModel(final GameStats gameStats, final CombinationCache combinationStorage, final ObservablePrefs preferences, final ResourceProvider resources, final CandidateFinder pvpRankCalculator) {
      super();
      this.gameStats = gameStats;
      this.combinationStorage = combinationStorage;
      this.preferences = preferences;
      this.resources = resources;
      this.pvpRankCalculator = pvpRankCalculator;
      this.results = CollectionsKt.emptyList();
      // Persisted under this key with a default of true, so deactivated entries are shown until
      // the user turns them off.
      this.showDeactivatedPref = new BooleanPreference(this.preferences, "pref_pvp_details_show_deactivated_entries", true, null, 8, (DefaultConstructorMarker)null);
      // The initial filter already reflects the stored setting, and rebuildEntries reuses it, so
      // the first rebuild needs no separate filter pass.
      this.visibleEntries = new FilteredList(CollectionsKt.emptyList(), new PvpDetailsFilter(this.getShowDeactivatedEntries()));
   }

   private final void applyEmptyMessage(List views, String message) {
      Iterator iterator = views.iterator();

      while(iterator.hasNext()) {
         ((DetailsView)iterator.next()).setEmptyMessage(message);
      }

   }

   private final void applyEmptyHint(List views, boolean visible) {
      Iterator iterator = views.iterator();

      while(iterator.hasNext()) {
         ((DetailsView)iterator.next()).setEmptyHintVisible(visible);
      }

   }

   /**
    * copyOfList is called once, and every view receives that same resulting list rather than
    * reading visibleEntries itself.
    */
   private final void applyMonsterEntries(List views) {
      List entries = app.util.CollectionsKt.copyOfList(this.visibleEntries);
      Iterator iterator = views.iterator();

      while(iterator.hasNext()) {
         ((DetailsView)iterator.next()).setMonsterEntries(entries);
      }

   }

   /**
    * Entries are pushed before reset is called on each view, and then rows and the empty hint are
    * toggled against each other. An empty filtered list hides the rows, sets the no-matches text
    * and shows the hint; any match shows the rows and hides the hint. Emptiness is judged after
    * filtering, so results whose entries are all filtered out still show the empty message.
    */
   private final void updateViews() {
      List views = this.getItems();
      this.applyMonsterEntries(views);
      this.clearViews(views);
      if (this.visibleEntries.isEmpty()) {
         this.setItemsVisible(views, false);
         this.applyEmptyMessage(views, this.resources.getString(R.string.no_matches_message));
         this.applyEmptyHint(views, true);
      } else {
         this.setItemsVisible(views, true);
         this.applyEmptyHint(views, false);
      }

   }

   private final void setItemsVisible(List views, boolean visible) {
      Iterator iterator = views.iterator();

      while(iterator.hasNext()) {
         ((DetailsView)iterator.next()).setRowsVisible(visible);
      }

   }

   private final void applyShowDeactivated(List views) {
      Iterator iterator = views.iterator();

      while(iterator.hasNext()) {
         ((DetailsView)iterator.next()).setShowDeactivated(this.getShowDeactivatedEntries());
      }

   }

   /**
    * Rows are hidden and a loading state is shown before the background work starts; the views
    * refresh again only when rebuildEntries posts updateViews.
    */
   private final void calculateAndShowPvpStats() {
      AppLog.INSTANCE.logVerbose(LOG_TAG, "calculateAndShowPvpStats() called");
      HistoryItem item = this.selectedItem;
      if (item != null) {
         List views = this.getItems();
         this.setItemsVisible(views, false);
         this.showLoading(views);
         // The item is captured in a local, so a later setSelectedItem does not change which item
         // this task computes.
         BackgroundExecutor.INSTANCE.execute(() -> computeStats(item, this));
      }

   }

   /**
    * Runs on the background executor. It requests stats for every standard league with both
    * boolean flags set to true, flattens them into results and records the current revision. It
    * then rebuilds the entries, which posts the view update to the main thread.
    */
   private static final void computeStats(final HistoryItem item, final PvpDetailsViewModel viewModel) {
      List leagues = League.Companion.getStandardLeagues();
      viewModel.results = item.getPvpStatsForCups(leagues, true, true, viewModel.pvpRankCalculator, viewModel.combinationStorage, viewModel.gameStats).toFlatList();
      viewModel.lastRefreshStamp = viewModel.getConfigStamp();
      viewModel.rebuildEntries();
   }

   /**
    * Only the new view receives the show-deactivated state, but updateViews then refreshes every
    * registered view, not just this one.
    */
   private final List attachView(DetailsView view) {
      List views = CollectionsKt.listOf(view);
      this.applyShowDeactivated(views);
      this.updateViews();
      return views;
   }

   /**
    * The game stats revision serves as the configuration stamp that onConfigChanged compares.
    */
   private final long getConfigStamp() {
      return this.gameStats.getRevision();
   }

   private final boolean getShowDeactivatedEntries() {
      return ((Boolean)this.showDeactivatedPref.getValue(this, propertyDelegates[0])).booleanValue();
   }

   private final void clearViews(List views) {
      Iterator iterator = views.iterator();

      while(iterator.hasNext()) {
         ((DetailsView)iterator.next()).reset();
      }

   }

   public final void attachViewLater(final DetailsView view) {
      BackgroundExecutor.INSTANCE.runOnMain(() -> runAttachView(this, view));
   }

   private static final void runAttachView(final PvpDetailsViewModel viewModel, final DetailsView view) {
      viewModel.attachView(view);
   }

   /**
    * Passing the current value does nothing; otherwise the new value is persisted before
    * restartDetailsFilter reads it back to build the filter.
    */
   public final void toggleShowDeactivated(boolean show) {
      if (show != this.getShowDeactivatedEntries()) {
         this.setShowDeactivatedEntries(show);
         this.restartDetailsFilter();
      }
   }

   /**
    * Example: stats were computed at revision 5 and the revision is now 6, so entries are remapped
    * from the stored results using the current game stats; if both are 5, nothing happens.
    */
   public final void onConfigChanged() {
      AppLog.INSTANCE.logVerbose(LOG_TAG, "refreshVisualDataIfConfigChanged() called");
      if (this.lastRefreshStamp != this.getConfigStamp()) {
         BackgroundExecutor.INSTANCE.execute(() -> runRebuildEntries(this));
      }

   }

   private static final void runRebuildEntries(final PvpDetailsViewModel viewModel) {
      viewModel.rebuildEntries();
   }

   private final void setShowDeactivatedEntries(boolean show) {
      this.showDeactivatedPref.setValue(this, propertyDelegates[0], show);
   }

   public final void setSelectedItem(HistoryItem item) {
      this.selectedItem = item;
      this.calculateAndShowPvpStats();
   }

   private final void showLoading(List views) {
      Iterator iterator = views.iterator();

      while(iterator.hasNext()) {
         ((DetailsView)iterator.next()).showLoading();
      }

   }

   /**
    * The toggle state reaches the views at once on the calling thread, while re-filtering the list
    * runs on the background executor.
    */
   private final void restartDetailsFilter() {
      this.applyShowDeactivated(this.getItems());
      BackgroundExecutor.INSTANCE.execute(() -> applyFilter(this));
   }

   private static final void applyFilter(final PvpDetailsViewModel viewModel) {
      PvpDetailsFilter filter = new PvpDetailsFilter(viewModel.getShowDeactivatedEntries());
      viewModel.visibleEntries.updateFilter(filter);
      // updateViews is posted back to the main thread once the filter has been replaced.
      BackgroundExecutor.INSTANCE.runOnMain(() -> onFilterApplied(viewModel));
   }

   private static final void onFilterApplied(final PvpDetailsViewModel viewModel) {
      viewModel.updateViews();
   }

   /**
    * Each PvpStats maps to exactly one PvpEntryItem, in the same order; the capacity hint is the
    * size of results, or 10 for a non-collection iterable. The new FilteredList reuses the current
    * filter, so the show-deactivated choice survives rebuilds.
    */
   private final void rebuildEntries() {
      Iterable stats = (Iterable)this.results;
      ArrayList entries = new ArrayList(CollectionsKt.collectionSizeOrDefault(stats, 10));
      Iterator iterator = stats.iterator();

      while(iterator.hasNext()) {
         entries.add(PvpEntryItem.Companion.create((PvpStats)iterator.next(), this.gameStats));
      }

      this.visibleEntries = new FilteredList(entries, this.visibleEntries.getFilter());
      BackgroundExecutor.INSTANCE.runOnMain(() -> runUpdateViews(this));
   }

   private static final void runUpdateViews(final PvpDetailsViewModel viewModel) {
      viewModel.updateViews();
   }

   static {
      propertyDelegates = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(PvpDetailsViewModel.class, "showDeactivatedEntries", "getShowDeactivatedEntries()Z", 0))};
      Companion = new PvpDetailsViewModelCompanion((DefaultConstructorMarker)null);
      LOG_TAG = PvpDetailsViewModel.class.getSimpleName();
   }

   /**
    * Receives the state this view model pushes; each call goes to all registered items, except in
    * attachView, where setShowDeactivated targets only the new view.
    */
   public interface DetailsView {
      void setMonsterEntries(List entries);

      void setEmptyMessage(String message);

      void setEmptyHintVisible(boolean visible);

      void setShowDeactivated(boolean show);

      void setRowsVisible(boolean visible);

      void showLoading();

      void reset();
   }

   public static final class PvpDetailsViewModelCompanion {
      private PvpDetailsViewModelCompanion() {
      }

      public PvpDetailsViewModelCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }

   /**
    * Decides which PvpEntryItem stays visible; toString includes the flag for logging.
    */
   private static final class PvpDetailsFilter implements MessageFilter {
      private final boolean showDeactivated;

      public PvpDetailsFilter(boolean showDeactivated) {
         this.showDeactivated = showDeactivated;
      }

      @Override
      public boolean matches(Object element) {
         // Elements must be PvpEntryItem; anything else throws ClassCastException.
         return this.matchesEntry((PvpEntryItem)element);
      }

      @Override
      public String toString() {
         return (new StringBuilder("PvpDetailsFilter(showDeactivated=")).append(this.showDeactivated)
            .append(")")
            .toString();
      }

      /**
       * An entry passes when deactivated entries are shown or when the entry is highlighted.
       * Example: showDeactivated false with a non-highlighted entry gives false; the same entry
       * with showDeactivated true gives true.
       */
      public boolean matchesEntry(PvpEntryItem element) {
         boolean matches;
         if (!this.showDeactivated && !element.isHighlighted()) {
            matches = false;
         } else {
            matches = true;
         }

         return matches;
      }
   }
}
