package app.purchase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import androidx.preference.PreferenceManager;
import app.server.AdSessionTracker;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad-free check: the store answers unpaid; only a completed purchase, not a pending one, makes the app ad-free. */
@RunWith(RobolectricTestRunner.class)
public class AdFreeCheckTest {
    @After
    public void reset() {
        AdFreeManager.Companion.reset();
        BillingClient.setPurchasesForTest(List.of());
    }

    private boolean adFreeAfterInventory(List<Purchase> purchases) {
        AdFreeManager.Companion.reset();
        BillingClient.setPurchasesForTest(purchases);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdFreeManager manager = AdFreeManager.Companion.create(activity, AdSessionTracker.Companion.getOrCreate(activity));
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(manager.isAdFree(), prefs.getBoolean("iap_adfree", !manager.isAdFree()));
        return AdFreeManager.AdFreeChecker.INSTANCE.isAdFreeFromPrefs(prefs);
    }

    private static Purchase purchase(String product, int state) throws Exception {
        return new Purchase("{\"productIds\": [\"" + product + "\"], \"purchaseState\": " + state
                + ", \"acknowledged\": true, \"purchaseToken\": \"t\"}", "");
    }

    @Test
    public void onlyACompletedPurchaseMakesTheAppAdFree() throws Exception {
        assertEquals(false, adFreeAfterInventory(List.of()));
        assertEquals(false, adFreeAfterInventory(List.of(purchase("adfree_silver", 2))));
        assertEquals(true, adFreeAfterInventory(List.of(purchase("adfree_silver", 1))));
    }
}
