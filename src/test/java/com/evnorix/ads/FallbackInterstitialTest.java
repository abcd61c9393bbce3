package com.evnorix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import androidx.preference.PreferenceManager;
import com.evnorix.calcy.MainActivity;
import evnorix.calcy.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start-up's fallback interstitial (no ad network here): it counts as an interstitial and closing it carries start-up on. */
@RunWith(RobolectricTestRunner.class)
public class FallbackInterstitialTest {
    @Test
    public void closingTheStartupFallbackOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        CustomInterstitialActivity.Launcher.instance.launchFallback(app, true);
        Intent launched = shadowOf(app).getNextStartedActivity();
        CustomInterstitialActivity page = Robolectric.buildActivity(CustomInterstitialActivity.class, launched).setup().get();
        long sinceShown = AdManager.InterstitialTimestamps.instance.getTimeSinceLastInterstitial(
                PreferenceManager.getDefaultSharedPreferences(app));
        assertTrue(String.valueOf(sinceShown), sinceShown < 60_000L);

        page.findViewById(R.id.button_close).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
