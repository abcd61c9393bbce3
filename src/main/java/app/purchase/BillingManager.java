/*
 * Connects to the billing service, tracks the purchase state of a fixed set of in-app products and
 * tells registered listeners when that state changes. The constructor maps products by id, loads
 * ownership from a time-limited preference cache and builds the client with this object as
 * purchase listener. After a successful connection it requests product details and current
 * purchases. Work that needs the service goes through runWhenReady, which reconnects first when
 * setup is not done. Purchase results arrive in onPurchasesUpdated; they update each ProductState,
 * acknowledge completed purchases, refresh the cache and end in notifyInventoryChanged.
 */
package app.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.server.ExceptionReporter;
import app.util.AppLog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import com.android.billingclient.api.PurchasesUpdatedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import evnorix.calcy.R;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.QueryPurchasesParams;
import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;


public abstract class BillingManager implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
   private static final boolean DEBUG = false;
   public static final BillingCompanion Companion = new BillingCompanion(null);
   private static final String TAG;
   private final ExceptionReporter exceptionReporter;
   private final SharedPreferences prefs;
   private final BillingClient billingClient;
   /**
    * Maps product id to its ProductState and is filled only in the constructor. A later product
    * with a duplicate id replaces the earlier one. It is a HashMap, so getProducts has no defined
    * order.
    */
   private final Map productStates;
   /**
    * True between a successful setup and a disconnect; while it is false, runWhenReady starts a
    * new connection first.
    */
   private boolean setupDone;
   /**
    * Set by a failed setup; addListener uses it to send SETUP to listeners that register late.
    */
   private boolean setupFailed;
   /**
    * Cleared when a fresh inventory result starts being applied, and set again once
    * onPurchasesUpdated finishes with code 0.
    */
   private boolean inventoryLoaded;
   /**
    * Last setup response code; -1 until the first setup result arrives.
    */
   private int responseCode;
   /**
    * Held weakly so the manager does not keep a finished activity alive; replaced on each purchase
    * call.
    */
   private WeakReference activityRef;
   /**
    * Set by cleanup; inventory results that arrive afterwards are dropped.
    */
   private boolean disposed;
   private boolean billingAvailable;
   private boolean enabled;
   /**
    * Id of the product whose purchase flow was last launched; cleared once that product reports a
    * completed purchase.
    */
   private String pendingProductId;
   private final Set pendingIds;
   private final List listeners;

   static {
      String tag = Reflection.getOrCreateKotlinClass(BillingManager.class).getSimpleName();
      Intrinsics.checkNotNull(tag);
      TAG = tag;
   }

   protected BillingManager(Activity activity, List products, ExceptionReporter exceptionReporter) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(products, "products");
      Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");
      this.exceptionReporter = exceptionReporter;
      this.listeners = new ArrayList();
      this.productStates = new HashMap();
      this.responseCode = -1;
      this.pendingIds = new LinkedHashSet();
      this.billingAvailable = true;
      Iterator iterator = products.iterator();

      while (iterator.hasNext()) {
         ProductState tmp;
         tmp = (ProductState) iterator.next();
         this.productStates.put(tmp.getProductId(), tmp);
      }

      this.activityRef = new WeakReference(activity);
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
      Intrinsics.checkNotNullExpressionValue(prefs, "getDefaultSharedPreferences(...)");
      this.prefs = prefs;
      // Cached ownership is loaded before any network call, so owned flags reflect the last saved
      // expiry values right away.
      this.updateCacheStatus();
      // This object receives purchase updates for the client's lifetime. enablePendingPurchases
      // lets purchases in the pending state be delivered.
      BillingClient billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
      Intrinsics.checkNotNullExpressionValue(billingClient, "build(...)");
      this.billingClient = billingClient;
      BillingManager manager = this;

      // On success, details and purchases are requested. On failure, listeners get SETUP, and
      // nothing is queried until a later runWhenReady reconnects.
      this.startConnection(() -> onBillingConnected(manager));
   }

   /**
    * Records the product as pending before launching, so the matching result in processPurchase
    * triggers onProductPurchased. Without loaded details nothing is launched, yet pendingProductId
    * still names the product.
    */
   private static final void launchPurchaseFlow(BillingManager manager, ProductState product, Activity parentActivity) {
      Intrinsics.checkNotNullParameter(manager, "this$0");
      Intrinsics.checkNotNullParameter(product, "$product");
      Intrinsics.checkNotNullParameter(parentActivity, "$activity");
      AppLog.INSTANCE.logVerboseNow(TAG, "Launching in-app purchase flow.");
      manager.pendingProductId = product.getProductId();
      ProductDetails productDetails = product.getProductDetails();
      if (productDetails != null) {
         List params = CollectionsKt.listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
         BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(params).build();
         Intrinsics.checkNotNullExpressionValue(flowParams, "build(...)");
         manager.billingClient.launchBillingFlow(parentActivity, flowParams);
      } else {
         AppLog.INSTANCE.logDebugNow(TAG, "No details for ID " + product.getProductId() + " available. Can not initiate purchase flow");
      }

   }

   private final void launchPurchase(Activity activity, ProductState product) {
      // The activity given here becomes the one later dialogs are shown on.
      this.activityRef = new WeakReference(activity);
      BillingManager manager = this;

      // Runs only after setup succeeds; if reconnecting fails, the launch is dropped.
      this.runWhenReady(() -> launchPurchaseFlow(manager, product, activity));
   }

   /**
    * A product counts as owned from cache only while its stored expiry lies in the future. The
    * string is decoded by parseCacheValue and compared with the current time in milliseconds: a
    * value one hour ahead is fresh, a value just passed is not. A missing key is never fresh.
    */
   private final boolean isCacheFresh(String productId) {
      String encodedCacheKey = this.cacheKey(productId);
      boolean isFresh = false;
      if (this.prefs.contains(encodedCacheKey)) {
         CacheCodec codec = CacheCodec.INSTANCE;
         String stored = this.prefs.getString(encodedCacheKey, "");
         // Guards against a null from getString, so the parser always receives a string.
         if (stored == null) {
            stored = "";
         }

         long value = codec.parseCacheValue(stored);
         if (value - (new Date()).getTime() > 0L) {
            isFresh = true;
         }
      }

      return isFresh;
   }

   private final boolean isPendingProduct(ProductState product) {
      return Intrinsics.areEqual(product.getProductId(), this.pendingProductId);
   }

   /**
    * Purchases in state 2 are logged as pending and are not counted; all others are counted. Every
    * purchase, pending or not, is still applied to its products.
    */
   private final void handlePurchases(List purchases) {
      AppLog.INSTANCE.logVerbose(TAG, "Found " + purchases.size() + " purchases");
      Iterator iterator = purchases.iterator();

      Purchase purchase;
      int purchaseCount = 0;
      while (iterator.hasNext()) {
         purchase = (Purchase) iterator.next();
         if (purchase.getPurchaseState() == 2) {
            AppLog.INSTANCE.logVerbose(TAG, "[PENDING] " + purchase);
         } else {
            AppLog.INSTANCE.logVerbose(TAG, "[PURCHASED] " + purchase);
            ++purchaseCount;
         }

         this.processPurchase(purchase);
      }

      // Runs before the cache is written or reread, so owned flags still reflect the previous
      // cache state.
      this.reportCachedUnowned();
      // With at least one counted purchase, expiry entries are written for every purchased
      // product. Otherwise owned flags are reloaded from the existing entries, which then lapse on
      // their own.
      if (purchaseCount > 0) {
         this.saveCacheStatus();
      } else {
         this.updateCacheStatus();
      }

   }

   /**
    * A purchase may cover several product ids. Each known id gets the purchase attached, and
    * unknown ids are logged.
    */
   private final void processPurchase(Purchase purchase) {
      final boolean isPurchased = purchase.getPurchaseState() == 1;
      Iterator iterator = purchase.getProducts().iterator();

      while (iterator.hasNext()) {
         String productId = (String) iterator.next();
         Intrinsics.checkNotNull(productId);
         ProductState product = this.getProduct(productId);
         if (product != null) {

            product.setPurchase(purchase);
            // onProductPurchased fires only for the product this manager launched a flow for, and
            // only once, because the pending id is then cleared. Purchases found by the inventory
            // query for other products update state silently.
            if (isPurchased && this.isPendingProduct(product)) {
               this.onProductPurchased(product);
               this.pendingProductId = null;
            }
         } else {
            AppLog.INSTANCE.logErrorNow(TAG, "Found purchase for invalid ProductId \"" + productId + "\"!");
         }
      }

      // Only completed purchases that are not yet acknowledged are acknowledged; pending ones wait
      // for a later update.
      if (isPurchased && !purchase.isAcknowledged()) {
         this.acknowledgePurchase(purchase);
      }

   }

   /**
    * Receives the inventory query result; ignored once disposed.
    */
   private final void onInventoryResult(BillingResult billingResult, List purchases) {
      if (!this.disposed) {
         if (billingResult.getResponseCode() != 0) {
            AppLog.INSTANCE.logErrorNow(TAG, "Result (" + billingResult.getDebugMessage() + ", " + billingResult.getResponseCode() + ") is bad - quitting");
         } else {
            AppLog.INSTANCE.logVerbose(TAG, "Query inventory was successful.");
            // Purchase states are cleared first, so a product missing from the fresh result ends
            // up without its old purchase.
            this.clearPurchaseStates();
            this.onPurchasesUpdated(billingResult, purchases);
         }

      }
   }

   /**
    * Logs the time measured since before, then hands the result to onInventoryResult.
    */
   private static final void onPurchasesQueried(BillingManager manager, long before, BillingResult billingResult, List purchases) {
      Intrinsics.checkNotNullParameter(manager, "this$0");
      Intrinsics.checkNotNullParameter(billingResult, "billingResult");
      Intrinsics.checkNotNullParameter(purchases, "purchases");
      AppLog.INSTANCE.logTiming(TAG, "Querying purchases", before);
      manager.onInventoryResult(billingResult, purchases);
   }

   private static final void queryPurchases(BillingManager manager) {
      Intrinsics.checkNotNullParameter(manager, "this$0");
      final long before = AppLog.INSTANCE.currentTime();
      // Only the "inapp" product type is requested here.
      QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
      Intrinsics.checkNotNullExpressionValue(params, "build(...)");
      manager.billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> onPurchasesQueried(manager, before, billingResult, purchases));
   }

   /**
    * Once setup is ready, builds one entry of type "inapp" per id and sends them in a single
    * request. The reply is applied through onProductDetailsResponse.
    */
   private final void queryProductDetails(String itemType, List productIds) {
      if (DEBUG) {
         AppLog.INSTANCE.logVerbose(TAG, "queryProductDetailsAsync() called with: itemType = [" + itemType + "], productIds = [" + productIds + "]");
      }

      BillingManager manager = this;
      this.runWhenReady((Runnable) (new Runnable() {
         public final void run() {
            Iterable ids = productIds;
            ArrayList products = new ArrayList(CollectionsKt.collectionSizeOrDefault(ids, 10));
            Iterator iterator = ids.iterator();

            while (iterator.hasNext()) {
               String productId = (String) iterator.next();
               products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build());
            }

            QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
            Intrinsics.checkNotNullExpressionValue(productDetailsParams, "build(...)");
            manager.billingClient.queryProductDetailsAsync(productDetailsParams,
                    (billingResult, productDetailsList) -> onProductDetailsResponse(manager, billingResult, productDetailsList));
         }
      }));
   }

   /**
    * Applies each returned details object, then notifies once for the whole batch. Products with
    * no returned details are left unchanged by this method.
    */
   private static final void onProductDetailsResponse(BillingManager manager, BillingResult billingResult, List productDetailsList) {
      Intrinsics.checkNotNullParameter(manager, "this$0");
      Intrinsics.checkNotNullParameter(billingResult, "billingResult");
      Intrinsics.checkNotNullParameter(productDetailsList, "productDetailsList");
      AppLog.INSTANCE.logVerbose(TAG, "Got info for " + productDetailsList.size() + " products:");
      for (ProductDetails details : (List<ProductDetails>) productDetailsList) {
         String text = details.toString();
         Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
         AppLog.INSTANCE.logVerbose(TAG, text);
         Intrinsics.checkNotNull(details);
         manager.applyProductDetails(details);
      }
      manager.notifyInventoryChanged();
   }

   /**
    * Also marks inventory as not loaded until the new result has been applied.
    */
   private final void clearPurchaseStates() {
      Iterator iterator = this.productStates.values().iterator();

      while (iterator.hasNext()) {
         ProductState state = (ProductState) iterator.next();
         state.setPurchase(null);
      }

      this.inventoryLoaded = false;
   }

   /**
    * Each call registers a fresh state listener; the given runnable runs only when setup reports
    * code 0.
    */
   private final void startConnection(Runnable runnable) {
      this.billingClient.startConnection(new BillingClientStateListener() {
         @Override
         public void onBillingSetupFinished(BillingResult billingResult) {
            Intrinsics.checkNotNullParameter(billingResult, "billingResult");
            int responseCode = billingResult.getResponseCode();
            // Response code 3 marks billing as unavailable; every other code leaves it available.
            BillingManager.this.billingAvailable = responseCode != 3;
            if (responseCode == 0) {
               AppLog.INSTANCE.logVerbose(BillingManager.getTAG$cp(), "Setup successful");
               BillingManager.this.setupDone = true;
               runnable.run();
            } else {
               // On failure the runnable is dropped and every listener hears SETUP.
               BillingManager.this.setupFailed = true;
               AppLog.INSTANCE.logErrorNow(BillingManager.getTAG$cp(), "Could not connect to billing service: " + billingResult.getDebugMessage());

               Iterator iterator = BillingManager.this.listeners.iterator();

               while (iterator.hasNext()) {
                  BillingListener listener = (BillingListener) iterator.next();
                  listener.onBillingStateChanged(BillingManager.this, BillingState.SETUP);
               }
            }

            BillingManager.this.responseCode = responseCode;
         }

         @Override
         public void onBillingServiceDisconnected() {
            AppLog.INSTANCE.logVerbose(BillingManager.getTAG$cp(), "Disconnected from billing service");
            // Only clears setupDone; the next runWhenReady call reconnects, and nothing retries
            // here.
            BillingManager.this.setupDone = false;
         }

      });
   }

   /**
    * Each product is queried under both its real id and its dummy id. Ids recognised by isDummyId
    * are traced back to the real product through stripDummySuffix and stored as its dummy details;
    * other ids are stored as real details. Ids matching no product are logged and skipped.
    */
   private final void applyProductDetails(ProductDetails details) {
      String id = details.getProductId();
      Intrinsics.checkNotNullExpressionValue(id, "getProductId(...)");
      ProductState stateById;
      if (ProductState.Companion.isDummyId(id)) {
         String productId = ProductState.Companion.stripDummySuffix(id);
         stateById = getProduct(productId);
         if (stateById != null) {
            stateById.setDummyProductDetails(details);
         } else {

            AppLog.INSTANCE.logDebugNow(TAG, "Could not find real product for dummy ID: " + id);
         }
      } else {
         stateById = getProduct(id);
         if (stateById != null) {
            stateById.setProductDetails(details);
         } else {
            AppLog.INSTANCE.logDebugNow(TAG, "Could not find product for ID: " + id);
         }
      }

   }

   /**
    * The two queries run back to back and complete independently. Each ends in
    * notifyInventoryChanged; the purchase query does so only when its result code is 0.
    */
   private static final void onBillingConnected(BillingManager manager) {
      Intrinsics.checkNotNullParameter(manager, "this$0");
      if (DEBUG) {
         AppLog.INSTANCE.logVerbose(TAG, "Connected to billing service.");
      }

      manager.queryIapDetails();
      manager.queryInventory();
   }

   /**
    * The response arrives in onAcknowledgePurchaseResponse.
    */
   private final void acknowledgePurchase(Purchase purchase) {
      AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
      Intrinsics.checkNotNullExpressionValue(params, "build(...)");
      this.billingClient.acknowledgePurchase(params, this);
   }

   /**
    * Collects products whose isOwned is true while isPurchased is false and reports their ids
    * once, as a single comment. For example, if a cached Gold entry is still fresh but Gold is no
    * longer purchased, the report is "[adfree_gold]".
    */
   private final void reportCachedUnowned() {
      Map owned = this.productStates;
      Map unowned = new LinkedHashMap();
      Iterator iterator = owned.entrySet().iterator();

      while (iterator.hasNext()) {
         Map.Entry entry = (Map.Entry) iterator.next();
         String key = (String) entry.getKey();
         ProductState state = (ProductState) entry.getValue();
         if (state.isOwned() && !state.isPurchased()) {
            unowned.put(entry.getKey(), entry.getValue());
         }
      }

      if (!unowned.isEmpty()) {
         // A limit of -1 means no truncation, so every id is listed; CacheLabelFormatter prints
         // each entry as its id.
         String msg = CollectionsKt.joinToString((Iterable) MapsKt.toList(unowned), ", ", "[", "]", -1, "...", CacheLabelFormatter.INSTANCE);
         AppLog.INSTANCE.logError(TAG, "Found cached but un-owned products: " + msg);
         this.exceptionReporter.reportComment("AdFree Cache Fail", msg, true);
      }

   }

   /**
    * Runs immediately while connected; otherwise starts a new connection and runs after a
    * successful setup. A failed setup drops the runnable, and callers get only the SETUP notice.
    */
   private final void runWhenReady(Runnable runnable) {
      if (this.setupDone) {
         runnable.run();
      } else {
         this.startConnection(runnable);
      }

   }

   /**
    * For example, id adfree_gold is stored under the encoded form of "adfree_gold_cache". Changing
    * this format leaves existing cache entries unreachable.
    */
   private final String cacheKey(String productId) {
      return CacheCodec.INSTANCE.encodeBase64(productId + "_cache");
   }

   protected final SharedPreferences getPrefs() {
      return this.prefs;
   }

   /**
    * Returns null for ids this manager was not built with.
    */
   public final ProductState getProduct(String productId) {
      Intrinsics.checkNotNullParameter(productId, "productId");
      return (ProductState) this.productStates.get(productId);
   }

   public final boolean isEveryProductPurchased() {
      Iterator iterator = this.getProducts().iterator();

      ProductState state;
      do {
         if (!iterator.hasNext()) {
            return true;
         }

         state = (ProductState) iterator.next();
      } while (state.hasProductDetails());

      return false;
   }

   public final boolean isInventoryLoaded() {
      return this.inventoryLoaded;
   }

   public final boolean hasPurchasable() {
      Iterator iterator = this.getProducts().iterator();

      ProductState state;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         state = (ProductState) iterator.next();
      } while (state.isPurchased() || !state.hasPriceChanged());

      return true;
   }

   /**
    * Called after details arrive and after each successful purchase update. Subclasses override it
    * and must call this version to reach listeners.
    */
   protected void notifyInventoryChanged() {
      if (DEBUG) {
         AppLog.INSTANCE.logVerbose(TAG, "notifyListenersInventoryChanged() called");
      }

      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
         BillingListener listener = (BillingListener) iterator.next();
         listener.onInventoryUpdated(this);
      }

   }

   /**
    * Requests two ids per product, its id and its dummy id, so the four ad-free tiers produce
    * eight ids in one query.
    */
   public final void queryIapDetails() {
      if (DEBUG) {
         AppLog.INSTANCE.logVerbose(TAG, "queryIapDetails() called");
      }

      Iterable products = this.getProducts();
      ArrayList productIds = new ArrayList();
      Iterator iterator = products.iterator();

      while (iterator.hasNext()) {
         ProductState product = (ProductState) iterator.next();
         CollectionsKt.addAll(productIds, (Iterable) CollectionsKt.listOf(new String[]{product.getProductId(), product.getDummyId()}));
      }

      this.queryProductDetails("inapp", productIds);
   }

   /**
    * May be called again to refresh; each successful run clears and rebuilds all purchase states
    * from the service.
    */
   public final void queryInventory() {
      if (DEBUG) {
         AppLog.INSTANCE.logVerbose(TAG, "queryInventory() called");
      }

      BillingManager manager = this;
      this.runWhenReady(() -> queryPurchases(manager));
   }

   public final void removeListener(BillingListener listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      this.listeners.remove(listener);
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * Shown on the activity from the last purchase call or from construction; if that activity has
    * been collected, the message is only logged.
    */
   protected final void showMessage(String title, String msg) {
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(msg, "msg");
      AppLog.INSTANCE.logVerbose(TAG, "showMessage() called with: title = [" + title + "], msg = [" + msg + "]");
      Activity parentActivity = (Activity) this.activityRef.get();
      if (parentActivity == null) {
         AppLog.INSTANCE.logDebugNow(TAG, "Could not show error dialog since activity is null: " + msg);
      } else {

         AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
         builder.setTitle(title);
         builder.setMessage(msg);
         builder.setPositiveButton(R.string.ok, null);

         // Creating or showing a dialog can throw, for example when the activity's window is gone;
         // the error is printed and the message dropped.
         try {
            AlertDialog dialog = builder.create();
            dialog.show();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Receives both launched-purchase results and inventory results. Code 0 applies purchases; a
    * null list skips that step but still marks inventory loaded and notifies. Code 1 is a
    * cancelled flow and changes nothing. Other codes are only logged, and pendingProductId stays
    * as it was.
    */
   @Override
   public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
      Intrinsics.checkNotNullParameter(billingResult, "billingResult");
      switch (billingResult.getResponseCode()) {
      case 0:
         AppLog.INSTANCE.logVerbose(TAG, "onPurchasesUpdated - OK");
         if (purchases != null) {
            this.handlePurchases(purchases);
         }

         this.inventoryLoaded = true;
         this.notifyInventoryChanged();
         break;
      case 1:
         AppLog.INSTANCE.logInfoNow(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
         break;
      default:
         AppLog.INSTANCE.logErrorNow(TAG, "onPurchasesUpdated() got unknown result: " + billingResult.getResponseCode() + " - " + billingResult.getDebugMessage());
      }

   }

   /**
    * Sets each product's owned flag from the freshness of its cache entry, so ownership can lapse
    * without any network call.
    */
   protected final void updateCacheStatus() {
      AppLog.INSTANCE.logVerbose(TAG, "updateCacheStatus() called");
      Iterator iterator = this.getProducts().iterator();

      while (iterator.hasNext()) {
         ProductState prod = (ProductState) iterator.next();
         prod.setOwned(this.isCacheFresh(prod.getProductId()));
      }

   }

   /**
    * Only logs. A purchase left unacknowledged is acknowledged again the next time processPurchase
    * sees it.
    */
   @Override
   public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
      Intrinsics.checkNotNullParameter(billingResult, "billingResult");
      if (DEBUG) {
         AppLog.INSTANCE.logVerbose(TAG, "onAcknowledgePurchaseResponse()");
      }

      if (billingResult.getResponseCode() == 0) {
         Log.d(TAG, "Purchase successfully acknowledged");
      } else {
         AppLog.INSTANCE.logDebugNow(TAG, "Acknowledging purchase failed: " + billingResult.getDebugMessage() + " (Code " + billingResult.getResponseCode() + ")");
      }

   }

   /**
    * Writes a new expiry value for each purchased product in one batch; entries for other products
    * are left in place.
    */
   protected final void saveCacheStatus() {
      SharedPreferences.Editor editor = this.prefs.edit();
      Iterator iterator = this.getProducts().iterator();

      while (iterator.hasNext()) {
         ProductState prod = (ProductState) iterator.next();
         if (prod.isPurchased()) {
            editor.putString(this.cacheKey(prod.getProductId()), CacheCodec.INSTANCE.makeExpiryValue());
         }
      }

      editor.apply();
   }

   /**
    * A listener that is already present is ignored entirely, including the immediate notification.
    */
   public final void addListener(BillingListener listener, boolean notifyNow) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      if (!this.listeners.contains(listener)) {
         this.listeners.add(listener);
         if (notifyNow) {
            if (isInventoryLoaded()) {
               listener.onInventoryUpdated(this);
            } else if (this.setupFailed) {
               listener.onBillingStateChanged(this, BillingState.SETUP);
            } else {
               // With neither data nor an error yet, the listener is still registered and hears
               // the next notifyInventoryChanged or setup failure.
               AppLog.INSTANCE.logErrorNow(TAG, "Can't instantly notify listener because we don't have any data & no error occurred");
            }
         }
      }

   }

   /**
    * Live view of the map's values, in no defined order.
    */
   public final Collection getProducts() {
      return this.productStates.values();
   }

   public final void purchase(Activity activity, ProductState product) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(product, "product");
      AppLog.INSTANCE.logVerboseNow(TAG, "Initiating purchase flow for " + product.getProductId());
      this.launchPurchase(activity, product);
   }

   /**
    * Afterwards, late inventory results are dropped by onInventoryResult, the held activity
    * reference is empty and the listener list is empty.
    */
   public final void cleanup() {
      AppLog.INSTANCE.logVerbose(TAG, "Cleaning up");
      this.disposed = true;
      this.activityRef.clear();
      // endConnection is called only on a ready client.
      if (this.billingClient.isReady()) {
         this.billingClient.endConnection();
      }

      this.listeners.clear();
   }

   protected final WeakReference getActivityRef() {
      return this.activityRef;
   }

   protected final ExceptionReporter getExceptionReporter() {
      return this.exceptionReporter;
   }

   /**
    * Same flag as isInventoryLoaded, exposed to subclasses.
    */
   protected final boolean isInventoryReady() {
      return this.inventoryLoaded;
   }

   /**
    * Called once per launched purchase, when its completed purchase is processed and before it is
    * acknowledged.
    */
   protected abstract void onProductPurchased(ProductState product);

   public static final String getTAG$cp() {
      return TAG;
   }

   public static final List access$getListeners$p(BillingManager manager) {
      return manager.listeners;
   }

   public static final void access$setBillingAvailable$p(BillingManager manager, boolean billingAvailable) {
      manager.billingAvailable = billingAvailable;
   }

   public static final void access$setResponseCode$p(BillingManager manager, int responseCode) {
      manager.responseCode = responseCode;
   }

   public static final void access$setSetupDone$p(BillingManager manager, boolean setupDone) {
      manager.setupDone = setupDone;
   }

   public static final void access$setSetupFailed$p(BillingManager manager, boolean setupFailed) {
      manager.setupFailed = setupFailed;
   }

   public static final class BillingCompanion {
      private BillingCompanion() {
      }

      public BillingCompanion(DefaultConstructorMarker marker) {
         this();
      }
   }

   /**
    * Only SETUP is sent by this class.
    */
   public static enum BillingState {
     SETUP, INVENTORY_UPDATE, BILLING_UNAVAILABLE;

      private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

   }

   public interface BillingListener {

      void onBillingStateChanged(BillingManager manager, BillingState state);

      void onInventoryUpdated(BillingManager manager);
   }
}
