/*
 * Decides whether the user has paid to remove ads, building on the generic billing flow in
 * BillingManager. One shared instance is built through AdFreeCompanion.create and torn down by
 * reset, and the AdFreeTier values supply its products. On each inventory change it first compares
 * the cached "iap_adfree" preference with the live answer, then rewrites that preference, then
 * passes the event on to listeners. AdFreeChecker answers the same question without a ready
 * manager by falling back to the override and then to the stored preference. A completed purchase
 * stores the tier's button image and shows a confirmation dialog.
 */
package app.purchase;

import android.app.Activity;
import android.content.SharedPreferences;

import app.prefs.PrefsStore;
import app.prefs.Preferences;
import app.server.ExceptionReporter;
import app.util.AppLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import evnorix.calcy.R;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public final class AdFreeManager extends BillingManager {
   private static final boolean DEBUG = false;
   /**
    * Shared singleton. It is written by the companion's create methods and by setInstance, and
    * read through access$getInstance$cp.
    */
   private static AdFreeManager instance = null;
   public static final AdFreeCompanion Companion = new AdFreeCompanion(null);
   private static final String TAG;

   static {
      // Resolves to the simple class name, "AdFreeManager", which is used as the log tag
      // throughout.
      String tag = Reflection.getOrCreateKotlinClass(AdFreeManager.class).getSimpleName();
      Intrinsics.checkNotNull(tag);
      TAG = tag;
   }

   private AdFreeManager(Activity activity, ExceptionReporter exceptionReporter) {
      // Every tier's product is passed up, so the base class tracks all tier ids and their
      // ProductState objects.
      super(activity, productsOf(AdFreeTier.getEntries()), exceptionReporter);
   }

   /**
    * Public entry used by the companion; the marker argument is ignored.
    */
   public AdFreeManager(Activity activity, ExceptionReporter exceptionReporter, DefaultConstructorMarker marker) {
      this(activity, exceptionReporter);
   }

   // Collects the product of every tier.
   private static List productsOf(Iterable tiers) {
      // Initial capacity is the tier count when tiers is a collection, otherwise 10.
      ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(tiers, 10));
      for (AdFreeTier tier : (Iterable<AdFreeTier>) tiers) {
         list.add(tier.getProduct());
      }
      return list;
   }

   /**
    * Reports only when the stored preference claims ad-free but the live check says otherwise; the
    * opposite mismatch is not reported.
    */
   private final void checkAdFreeCache() {
      boolean isAdFreeCache = AdFreeChecker.INSTANCE.isAdFreeFromPrefs(this.getPrefs());
      boolean isAdFree = this.isAdFree();
      if (isAdFreeCache && !isAdFree) {
         this.getExceptionReporter().reportComment("AdFree Cache Fail", "Global pref", true);
      }

   }

   @Override
   protected void notifyInventoryChanged() {
      if (DEBUG) {
         AppLog.INSTANCE.logVerbose(TAG, "notifyListenersInventoryChanged() called");
      }

      // Must run before the put below, because afterwards the stored flag would already equal
      // isAdFree() and no mismatch could be seen.
      this.checkAdFreeCache();
      // apply() updates the in-memory preferences at once and writes to disk asynchronously.
      this.getPrefs().edit().putBoolean("iap_adfree", this.isAdFree()).apply();
      // Listeners are called only after the preference is updated, so one that reads "iap_adfree"
      // sees the new value.
      super.notifyInventoryChanged();
   }

   /**
    * Reached only for the product whose flow this manager launched; an id that matches no tier is
    * logged and nothing is stored.
    */
   @Override
   protected void onProductPurchased(ProductState product) {
      Intrinsics.checkNotNullParameter(product, "product");
      if (DEBUG) {
         AppLog.INSTANCE.logVerbose(TAG, "onProductPurchased() called with: product = [" + product + "]");
      }

      // Linear search for the tier whose product id equals the purchased one; an unknown id leaves
      // tier null.
      Iterator iterator = AdFreeTier.getEntries().iterator();

      AdFreeTier tier = null;

      while (iterator.hasNext()) {
         AdFreeTier tmp = (AdFreeTier) iterator.next();
         if (Intrinsics.areEqual(tmp.getProduct().getProductId(), product.getProductId())) {
            tier = tmp;
            break;
         }
      }

      if (tier != null) {
         AppLog.INSTANCE.logVerboseNow(TAG, "Successfully purchased AdFree " + tier);
         // Stores the first of the tier's image ids; for example, Silver's list 8, 2, 5 stores 8.
         this.getPrefs().edit().putInt("pref_button_image", tier.getButtonImage()).apply();
         // The activity is held weakly and may be gone; in that case the preference is still saved
         // but no dialog is shown.
         Activity parentActivity = (Activity) this.getActivityRef().get();
         if (parentActivity != null) {
            String headline = parentActivity.getString(R.string.purchase_complete);
            Intrinsics.checkNotNullExpressionValue(headline, "getString(...)");
            String msg = parentActivity.getString(R.string.purchase_complete_msg);
            Intrinsics.checkNotNullExpressionValue(msg, "getString(...)");
            this.showMessage(headline, msg);
         }
      } else {
         AppLog.INSTANCE.logDebugNow(TAG, "Invalid productId: " + product.getProductId());
      }
   }

   public final boolean isAdFree() {
      // A non-null override wins over any purchase state.
      Boolean override = AdOverride.INSTANCE.getAdsOverride();
      if (override != null) {
         return override.booleanValue();
      }
      Iterable products = this.getProducts();
      // An empty product set is never ad-free.
      if (products instanceof Collection && ((Collection) products).isEmpty()) {
         return false;
      }
      Iterator iterator = products.iterator();
      while (iterator.hasNext()) {
         // One entitled product is enough; for example, only Gold being entitled still yields
         // true.
         if (((ProductState) iterator.next()).isEntitled()) {
            return true;
         }
      }
      return false;
   }

   /**
    * Used by reset to drop the singleton; any manager, or null, may be set.
    */
   public static final void setInstance(AdFreeManager manager) {
      instance = manager;
   }

   public static final AdFreeManager access$getInstance$cp() {
      return instance;
   }

   public static final String access$getTAG$cp() {
      return TAG;
   }

   public static final class AdFreeCompanion {
      private AdFreeCompanion() {
      }

      public AdFreeCompanion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Synchronized, so two threads cannot both create a manager. Only the first call builds one;
       * later calls ignore their arguments and return the existing manager, keeping the first
       * caller's activity and reporter.
       */
      public final synchronized AdFreeManager create(Activity activity, ExceptionReporter exceptionReporter) {
         Intrinsics.checkNotNullParameter(activity, "activity");
         Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
         if (this.getInstance() == null) {
            AdFreeManager.instance = new AdFreeManager(activity, exceptionReporter, null);
         }

         AdFreeManager manager = this.getInstance();
         Intrinsics.checkNotNull(manager);
         return manager;
      }

      public final synchronized AdFreeManager getInstance() {
         return AdFreeManager.access$getInstance$cp();
      }

      /**
       * Creates the manager lazily, like the two-argument create, then registers the listener with
       * notifyNow set. The listener is therefore called at once if inventory is already loaded or
       * setup has failed. A listener that is already registered is not added again.
       */
      public final synchronized AdFreeManager create(Activity activity,
                                                                       ExceptionReporter exceptionReporter, BillingListener adFreeManagerListener) {
         Intrinsics.checkNotNullParameter(activity, "activity");
         Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
         Intrinsics.checkNotNullParameter(adFreeManagerListener, "listener");
         if (this.getInstance() == null) {
            AdFreeManager.instance = new AdFreeManager(activity, exceptionReporter, null);
         }

         BillingManager manager = this.getInstance();
         Intrinsics.checkNotNull(manager);
         manager.addListener(adFreeManagerListener, true);
         AdFreeManager result = this.getInstance();
         Intrinsics.checkNotNull(result);
         return result;
      }

      /**
       * Ends the billing connection and clears listeners before dropping the singleton, so the
       * next create builds a fresh manager with a new connection.
       */
      public final void reset() {
         BillingManager manager = this.getInstance();
         if (manager != null) {
            manager.cleanup();
         }

         AdFreeManager.setInstance(null);
      }

   }

   public static final class AdOverride {
      public static final AdOverride INSTANCE = new AdOverride();

      private AdOverride() {
      }

      /**
       * Returns FALSE (not ad-free) whenever the ads manager reports ads disabled. Null means
       * there is no override, and callers then use purchase data.
       */
      public final Boolean getAdsOverride() {
         if (com.evnorix.ads.AdsManager.instance.isAdsDisabled()) {
            AppLog.INSTANCE.logErrorNow(AdFreeManager.TAG, "[ADS] AD_OVERWRITE due to release_force_ads");
            return Boolean.FALSE;
         } else {
            return null;
         }
      }
   }

   public static final class AdFreeChecker {
      public static final AdFreeChecker INSTANCE = new AdFreeChecker();

      private AdFreeChecker() {
      }

      /**
       * True once the flag has ever been written, whatever its value.
       */
      public final boolean hasAdFreePref(SharedPreferences preferences) {
         Intrinsics.checkNotNullParameter(preferences, "preferences");
         return preferences.contains("iap_adfree");
      }

      public final boolean isAdFreeFromPrefs(SharedPreferences sharedPreferences) {
         Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
         // Goes through isAdFree below, so a ready manager's live answer still takes priority over
         // the preference.
         return isAdFree(new PrefsStore(sharedPreferences, false, 2, null));
      }

      public final boolean isAdFree(Preferences preferences) {
         Intrinsics.checkNotNullParameter(preferences, "preferences");
         AdFreeManager it = AdFreeManager.Companion.getInstance();
         // The live answer is used only once inventory is loaded. Before that, the override
         // decides, and then the cached "iap_adfree" flag, which is false if absent.
         if (it != null && it.isInventoryReady()) {
            return it.isAdFree();
         } else {
            Boolean override = AdOverride.INSTANCE.getAdsOverride();
            return override != null ? override.booleanValue() : preferences.getBoolean("iap_adfree", false);
         }
      }
   }

   public static enum AdFreeTier {
      Bronze("adfree_bronze", CollectionsKt.listOf(new Integer[]{7, 1, 4})),
      Silver("adfree_silver", CollectionsKt.listOf(new Integer[]{8, 2, 5})),
      Gold("adfree_gold", CollectionsKt.listOf(new Integer[]{9, 3, 6})),
      CustomColor("adfree_custom_color", CollectionsKt.listOf(10));

      /**
       * Cached list of all tiers in declaration order: Bronze, Silver, Gold, CustomColor.
       */
      private static final EnumEntries allTiers = EnumEntriesKt.enumEntries(values());

      private final ProductState product;
      /**
       * Image ids linked to the tier. The first one is stored as the button image after purchase,
       * and containsId checks membership.
       */
      private final List imageIds;

      public final ProductState getProduct() {
         return this.product;
      }

      public final int getButtonImage() {
         // first throws on an empty list; every tier declared here has at least one id.
         return ((Number) CollectionsKt.first(this.imageIds)).intValue();
      }

      public final boolean containsId(int id) {
         return this.imageIds.contains(id);
      }

      public static EnumEntries getEntries() {
         return allTiers;
      }

      private AdFreeTier(String productId, List imageIds) {
         // Each tier owns one ProductState built from its product id. The same objects are handed
         // to BillingManager, so purchase updates made there are visible through getProduct.
         this.product = new ProductState(productId);
         this.imageIds = imageIds;
      }
   }
}
