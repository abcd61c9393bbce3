package com.evnorix.ads;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import androidx.preference.PreferenceManager;
import app.purchase.AdFreeManager;
import app.server.AdSessionTracker;
import app.util.UpdateManager;
import com.evnorix.ads.StartupAdController.ScreenChoice;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Which screen follows the start-up's loading screen: an interstitial only from the third start, when allowed and not too soon. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupScreenChoiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void reset() {
        AdManager.Companion.destroyInstance();
    }

    private ScreenChoice choiceAtStart(int start) {
        prefs.edit().putInt("start_count", start - 1).commit();
        UpdateManager.INSTANCE.initTracker(app);
        AdManager.Companion.destroyInstance();
        AdFreeManager.Companion.reset();
        AdManager ads = AdManager.Companion.getOrCreate(app, AdSessionTracker.Companion.getOrCreate(app), prefs);
        return StartupAdController.ScreenChooser.INSTANCE.chooseScreen(app, prefs, ads);
    }

    @Test
    public void interstitialFromTheThirdStartUnlessAdFreeOrTooSoon() {
        assertEquals(ScreenChoice.MAIN_ACTIVITY, choiceAtStart(2));
        assertEquals(ScreenChoice.INTERSTITIAL_AD, choiceAtStart(3));

        AdManager.InterstitialTimestamps.instance.markInterstitialShown(prefs);
        assertEquals(ScreenChoice.MAIN_ACTIVITY, choiceAtStart(4));

        prefs.edit().remove("timestamp_last_interstitial").putBoolean("iap_adfree", true).commit();
        assertEquals(ScreenChoice.MAIN_ACTIVITY, choiceAtStart(5));
    }
}
