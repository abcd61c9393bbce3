package app.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.k_2;

import app.server.ExceptionReporter;
import app.util.AppLog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;

import h2.g_2;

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

import m8.o_2;

import evnorix.calcy.R;

import z8.k0_2;
import z8.l_2;
import z8.t_2;

public abstract class BillingManager implements g_2, h2.b_2 {
   private static final boolean DEBUG = false;
   public static final BillingCompanion Companion = new BillingCompanion(null);
   private static final String TAG;
   private final ExceptionReporter exceptionReporter;
   private final SharedPreferences prefs;
   private final com.android.billingclient.api.a_2 billingClient;
   private final Map productStates;
   private boolean setupDone;
   private boolean setupFailed;
   private boolean inventoryLoaded;
   private int responseCode;
   private WeakReference activityRef;
   private boolean disposed;
   private boolean billingAvailable;
   private boolean enabled;
   private String pendingProductId;
   private final Set pendingIds;
   private final List listeners;

   static {
      String tag = k0_2.b(BillingManager.class).a();
      t_2.e(tag);
      TAG = tag;
   }

   protected BillingManager(Activity activity, List products, ExceptionReporter exceptionReporter) {
      t_2.h(activity, "activity");
      t_2.h(products, "products");
      t_2.h(exceptionReporter, "exceptionReporter");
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
      SharedPreferences prefs = k_2.b(activity);
      t_2.g(prefs, "getDefaultSharedPreferences(...)");
      this.prefs = prefs;
      this.updateCacheStatus();
      com.android.billingclient.api.a_2 billingClient = com.android.billingclient.api.a_2.e(activity).c(this).b().a();
      t_2.g(billingClient, "build(...)");
      this.billingClient = billingClient;
      BillingManager manager = this;

      this.startConnection(() -> onBillingConnected(manager));
   }

   private static final void launchPurchaseFlow(BillingManager manager, ProductState product, Activity parentActivity) {
      t_2.h(manager, "this$0");
      t_2.h(product, "$product");
      t_2.h(parentActivity, "$activity");
      AppLog.INSTANCE.logVerboseNow(TAG, "Launching in-app purchase flow.");
      manager.pendingProductId = product.getProductId();
      e_2 productDetails = product.getProductDetails();
      if (productDetails != null) {
         List params = o_2.b(com.android.billingclient.api.c_2.b_2.a().b(productDetails).a());
         com.android.billingclient.api.c_2 flowParams = com.android.billingclient.api.c_2.a().b(params).a();
         t_2.g(flowParams, "build(...)");
         manager.billingClient.d(parentActivity, flowParams);
      } else {
         AppLog.INSTANCE.logDebugNow(TAG, "No details for ID " + product.getProductId() + " available. Can not initiate purchase flow");
      }

   }

   private final void launchPurchase(Activity activity, ProductState product) {
      this.activityRef = new WeakReference(activity);
      BillingManager manager = this;

      this.runWhenReady(() -> launchPurchaseFlow(manager, product, activity));
   }

   private final boolean isCacheFresh(String productId) {
      String encodedCacheKey = this.cacheKey(productId);
      boolean isFresh = false;
      if (this.prefs.contains(encodedCacheKey)) {
         CacheCodec codec = CacheCodec.INSTANCE;
         String stored = this.prefs.getString(encodedCacheKey, "");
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
      return t_2.c(product.getProductId(), this.pendingProductId);
   }

   private final void handlePurchases(List purchases) {
      AppLog.INSTANCE.logVerbose(TAG, "Found " + purchases.size() + " purchases");
      Iterator iterator = purchases.iterator();

      Purchase purchase;
      int purchaseCount = 0;
      while (iterator.hasNext()) {
         purchase = (Purchase) iterator.next();
         if (purchase.d() == 2) {
            AppLog.INSTANCE.logVerbose(TAG, "[PENDING] " + purchase);
         } else {
            AppLog.INSTANCE.logVerbose(TAG, "[PURCHASED] " + purchase);
            ++purchaseCount;
         }

         this.processPurchase(purchase);
      }

      this.reportCachedUnowned();
      if (purchaseCount > 0) {
         this.saveCacheStatus();
      } else {
         this.updateCacheStatus();
      }

   }

   private final void processPurchase(Purchase purchase) {
      final boolean isPurchased = purchase.d() == 1;
      Iterator iterator = purchase.c().iterator();

      while (iterator.hasNext()) {
         String productId = (String) iterator.next();
         t_2.e(productId);
         ProductState product = this.getProduct(productId);
         if (product != null) {

            product.setPurchase(purchase);
            if (isPurchased && this.isPendingProduct(product)) {
               this.onProductPurchased(product);
               this.pendingProductId = null;
            }
         } else {
            AppLog.INSTANCE.logErrorNow(TAG, "Found purchase for invalid ProductId \"" + productId + "\"!");
         }
      }

      if (isPurchased && !purchase.g()) {
         this.acknowledgePurchase(purchase);
      }

   }

   private final void onInventoryResult(d_2 billingResult, List purchases) {
      if (!this.disposed) {
         if (billingResult.b() != 0) {
            AppLog.INSTANCE.logErrorNow(TAG, "Result (" + billingResult.a() + ", " + billingResult.b() + ") is bad - quitting");
         } else {
            AppLog.INSTANCE.logVerbose(TAG, "Query inventory was successful.");
            this.clearPurchaseStates();
            this.a(billingResult, purchases);
         }

      }
   }

   private static final void onPurchasesQueried(BillingManager manager, long before, d_2 billingResult, List purchases) {
      t_2.h(manager, "this$0");
      t_2.h(billingResult, "billingResult");
      t_2.h(purchases, "purchases");
      AppLog.INSTANCE.logTiming(TAG, "Querying purchases", before);
      manager.onInventoryResult(billingResult, purchases);
   }

   private static final void queryPurchases(BillingManager manager) {
      t_2.h(manager, "this$0");
      final long before = AppLog.INSTANCE.currentTime();
      h2.h_2 params = h2.h_2.a().b("inapp").a();
      t_2.g(params, "build(...)");
      manager.billingClient.g(params, (billingResult, purchases) -> onPurchasesQueried(manager, before, billingResult, purchases));
   }

   private final void queryProductDetails(String itemType, List productIds) {
      if (DEBUG) {
         AppLog.INSTANCE.logVerbose(TAG, "queryProductDetailsAsync() called with: itemType = [" + itemType + "], productIds = [" + productIds + "]");
      }

      BillingManager manager = this;
      this.runWhenReady((Runnable) (new Runnable() {
         public final void run() {
            Iterable ids = productIds;
            ArrayList products = new ArrayList(o_2.q(ids, 10));
            Iterator iterator = ids.iterator();

            while (iterator.hasNext()) {
               String productId = (String) iterator.next();
               products.add(f_2.b_2.a().b(productId).c("inapp").a());
            }

            f_2 productDetailsParams = f_2.a().b(products).a();
            t_2.g(productDetailsParams, "build(...)");
            manager.billingClient.f(productDetailsParams,
                    (billingResult, productDetailsList) -> onProductDetailsResponse(manager, billingResult, productDetailsList));
         }
      }));
   }

   private static final void onProductDetailsResponse(BillingManager manager, d_2 billingResult, List productDetailsList) {
      t_2.h(manager, "this$0");
      t_2.h(billingResult, "billingResult");
      t_2.h(productDetailsList, "productDetailsList");
      AppLog.INSTANCE.logVerbose(TAG, "Got info for " + productDetailsList.size() + " products:");
      for (e_2 details : (List<e_2>) productDetailsList) {
         String text = details.toString();
         t_2.g(text, "toString(...)");
         AppLog.INSTANCE.logVerbose(TAG, text);
         t_2.e(details);
         manager.applyProductDetails(details);
      }
      manager.notifyInventoryChanged();
   }

   private final void clearPurchaseStates() {
      Iterator iterator = this.productStates.values().iterator();

      while (iterator.hasNext()) {
         ProductState state = (ProductState) iterator.next();
         state.setPurchase(null);
      }

      this.inventoryLoaded = false;
   }

   private final void startConnection(Runnable runnable) {
      this.billingClient.h(new h2.d_2() {
         @Override
         public void a(d_2 billingResult) {
            t_2.h(billingResult, "billingResult");
            int responseCode = billingResult.b();
            BillingManager.this.billingAvailable = responseCode != 3;
            if (responseCode == 0) {
               AppLog.INSTANCE.logVerbose(BillingManager.getTAG$cp(), "Setup successful");
               BillingManager.this.setupDone = true;
               runnable.run();
            } else {
               BillingManager.this.setupFailed = true;
               AppLog.INSTANCE.logErrorNow(BillingManager.getTAG$cp(), "Could not connect to billing service: " + billingResult.a());

               Iterator iterator = BillingManager.this.listeners.iterator();

               while (iterator.hasNext()) {
                  BillingListener listener = (BillingListener) iterator.next();
                  listener.onBillingStateChanged(BillingManager.this, BillingState.SETUP);
               }
            }

            BillingManager.this.responseCode = responseCode;
         }

         @Override
         public void b() {
            AppLog.INSTANCE.logVerbose(BillingManager.getTAG$cp(), "Disconnected from billing service");
            BillingManager.this.setupDone = false;
         }

      });
   }

   private final void applyProductDetails(e_2 details) {
      String id = details.b();
      t_2.g(id, "getProductId(...)");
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

   private static final void onBillingConnected(BillingManager manager) {
      t_2.h(manager, "this$0");
      if (DEBUG) {
         AppLog.INSTANCE.logVerbose(TAG, "Connected to billing service.");
      }

      manager.queryIapDetails();
      manager.queryInventory();
   }

   private final void acknowledgePurchase(Purchase purchase) {
      h2.a_2 params = h2.a_2.b().b(purchase.e()).a();
      t_2.g(params, "build(...)");
      this.billingClient.a(params, this);
   }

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
         String msg = o_2.g0((Iterable) m8.k0_2.u(unowned), null, "[", "]", 0, null, CacheLabelFormatter.INSTANCE, 25, null);
         AppLog.INSTANCE.logError(TAG, "Found cached but un-owned products: " + msg);
         this.exceptionReporter.reportComment("AdFree Cache Fail", msg, true);
      }

   }

   private final void runWhenReady(Runnable runnable) {
      if (this.setupDone) {
         runnable.run();
      } else {
         this.startConnection(runnable);
      }

   }

   private final String cacheKey(String productId) {
      return CacheCodec.INSTANCE.encodeBase64(productId + "_cache");
   }

   protected final SharedPreferences getPrefs() {
      return this.prefs;
   }

   public final ProductState getProduct(String productId) {
      t_2.h(productId, "productId");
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

   public final void queryIapDetails() {
      if (DEBUG) {
         AppLog.INSTANCE.logVerbose(TAG, "queryIapDetails() called");
      }

      Iterable products = this.getProducts();
      ArrayList productIds = new ArrayList();
      Iterator iterator = products.iterator();

      while (iterator.hasNext()) {
         ProductState product = (ProductState) iterator.next();
         o_2.u(productIds, (Iterable) o_2.j(new String[]{product.getProductId(), product.getDummyId()}));
      }

      this.queryProductDetails("inapp", productIds);
   }

   public final void queryInventory() {
      if (DEBUG) {
         AppLog.INSTANCE.logVerbose(TAG, "queryInventory() called");
      }

      BillingManager manager = this;
      this.runWhenReady(() -> queryPurchases(manager));
   }

   public final void removeListener(BillingListener listener) {
      t_2.h(listener, "listener");
      this.listeners.remove(listener);
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   protected final void showMessage(String title, String msg) {
      t_2.h(title, "title");
      t_2.h(msg, "msg");
      AppLog.INSTANCE.logVerbose(TAG, "showMessage() called with: title = [" + title + "], msg = [" + msg + "]");
      Activity parentActivity = (Activity) this.activityRef.get();
      if (parentActivity == null) {
         AppLog.INSTANCE.logDebugNow(TAG, "Could not show error dialog since activity is null: " + msg);
      } else {

         AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
         builder.setTitle(title);
         builder.setMessage(msg);
         builder.setPositiveButton(R.string.ok, null);

         try {
            AlertDialog dialog = builder.create();
            dialog.show();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   @Override
   public void a(d_2 billingResult, List purchases) {
      t_2.h(billingResult, "billingResult");
      switch (billingResult.b()) {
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
         AppLog.INSTANCE.logErrorNow(TAG, "onPurchasesUpdated() got unknown result: " + billingResult.b() + " - " + billingResult.a());
      }

   }

   protected final void updateCacheStatus() {
      AppLog.INSTANCE.logVerbose(TAG, "updateCacheStatus() called");
      Iterator iterator = this.getProducts().iterator();

      while (iterator.hasNext()) {
         ProductState prod = (ProductState) iterator.next();
         prod.setOwned(this.isCacheFresh(prod.getProductId()));
      }

   }

   @Override
   public void b(d_2 billingResult) {
      t_2.h(billingResult, "billingResult");
      if (DEBUG) {
         AppLog.INSTANCE.logVerbose(TAG, "onAcknowledgePurchaseResponse()");
      }

      if (billingResult.b() == 0) {
         Log.d(TAG, "Purchase successfully acknowledged");
      } else {
         AppLog.INSTANCE.logDebugNow(TAG, "Acknowledging purchase failed: " + billingResult.a() + " (Code " + billingResult.b() + ")");
      }

   }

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

   public final void addListener(BillingListener listener, boolean notifyNow) {
      t_2.h(listener, "listener");
      if (!this.listeners.contains(listener)) {
         this.listeners.add(listener);
         if (notifyNow) {
            if (isInventoryLoaded()) {
               listener.onInventoryUpdated(this);
            } else if (this.setupFailed) {
               listener.onBillingStateChanged(this, BillingState.SETUP);
            } else {
               AppLog.INSTANCE.logErrorNow(TAG, "Can't instantly notify listener because we don't have any data & no error occurred");
            }
         }
      }

   }

   public final Collection getProducts() {
      return this.productStates.values();
   }

   public final void purchase(Activity activity, ProductState product) {
      t_2.h(activity, "activity");
      t_2.h(product, "product");
      AppLog.INSTANCE.logVerboseNow(TAG, "Initiating purchase flow for " + product.getProductId());
      this.launchPurchase(activity, product);
   }

   public final void cleanup() {
      AppLog.INSTANCE.logVerbose(TAG, "Cleaning up");
      this.disposed = true;
      this.activityRef.clear();
      if (this.billingClient.c()) {
         this.billingClient.b();
      }

      this.listeners.clear();
   }

   protected final WeakReference getActivityRef() {
      return this.activityRef;
   }

   protected final ExceptionReporter getExceptionReporter() {
      return this.exceptionReporter;
   }

   protected final boolean isInventoryReady() {
      return this.inventoryLoaded;
   }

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

      public BillingCompanion(l_2 marker) {
         this();
      }
   }

   public static enum BillingState {
     SETUP, INVENTORY_UPDATE, BILLING_UNAVAILABLE;

      private static final s8.a_2 entries = s8.b_2.a(values());

   }

   public interface BillingListener {

      void onBillingStateChanged(BillingManager manager, BillingState state);

      void onInventoryUpdated(BillingManager manager);
   }
}
