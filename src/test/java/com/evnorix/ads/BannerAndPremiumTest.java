package com.evnorix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import app.ads.AdConfigManager;
import com.evnorix.calcy.CalcyAppManager;
import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.ScreenCaptureService;
import com.evnorix.calcy.network.ServerResponseAdConfig;
import kotlinx.serialization.json.Json;
import org.robolectric.RuntimeEnvironment;
import evnorix.calcy.R;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * With no ad network (stand-ins) and an unpaid store, MainActivity's banner slot shows its
 * fallback, whose click opens the premium screen with every product still for sale.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAndPremiumTest {
    static org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @After
    public void release() {
        if (controller != null) controller.pause().stop().destroy();
        CalcyAppManager.Companion.release();
        com.evnorix.calcy.GlobalState.Companion.clearInstance();
        AdManager.Companion.destroyInstance();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** An ad config as the server sends it (get_ad_config_2) that turns interstitials off, so banners are used. */
    static void storeBannerAdConfig() {
        String json = "{\"t\": 1765000000000, \"ccfg\": [], \"fcfg\": [{\"adp\": \"applovin\", \"uid\": \"APPLOVIN_AD_UNIT_ID_1\", \"ai\": false}]}";
        AdConfigManager.ServerConfigStorage.INSTANCE.saveToPreferences(
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()),
                (ServerResponseAdConfig) Json.Default.decodeFromString(ServerResponseAdConfig.Companion.serializer(), json));
    }

    static MainActivity startMain() throws InterruptedException {
        // A capture service left running by an earlier test in this JVM: MainActivity binds to it.
        if (ScreenCaptureService.Companion.isRunning()) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, ScreenCaptureService.class),
                    new ScreenCaptureService().onBind(new android.content.Intent()));
        }
        MainActivity main = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        waitFor(() -> main.findViewById(R.id.adView_fallback) != null
                && main.findViewById(R.id.adView_fallback).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void bannerSlotShowsItsFallbackAndLeadsToTheUnpaidPremiumScreen() throws Exception {
        AdManager.Companion.destroyInstance();
        storeBannerAdConfig();
        MainActivity main = startMain();
        TextView fallback = main.findViewById(R.id.adView_fallback);
        View banner = main.findViewById(R.id.adView);

        assertEquals(View.VISIBLE, fallback.getVisibility());
        assertFalse(fallback.getText().toString().isEmpty());
        assertEquals(View.INVISIBLE, banner.getVisibility());

        fallback.performClick();
        waitFor(() -> main.findViewById(R.id.button_buy_bronze) != null);
        int[][] tiers = {{R.id.button_buy_bronze, R.id.imageview_bronze_owned}, {R.id.button_buy_silver, R.id.imageview_silver_owned},
                {R.id.button_buy_gold, R.id.imageview_gold_owned}, {R.id.button_buy_custom_color, R.id.imageview_custom_color_owned}};
        waitFor(() -> !((TextView) main.findViewById(R.id.button_buy_bronze)).getText().toString().isEmpty());
        for (int[] tier : tiers) {
            assertEquals(View.VISIBLE, main.findViewById(tier[0]).getVisibility());
            assertEquals(View.INVISIBLE, main.findViewById(tier[1]).getVisibility());
            assertFalse("no price on a buy button", ((TextView) main.findViewById(tier[0])).getText().toString().isEmpty());
        }
        // a purchase answers "billing unavailable": the app stays unpaid
        main.findViewById(R.id.button_buy_gold).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_buy_gold).getVisibility());
        assertFalse(app.purchase.AdFreeManager.Companion.getInstance().isAdFree());
    }
}
