package com.evnorix.rateMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import evnorix.calcy.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rate-me banner with the presenter it builds itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RateMeBannerTest {
    private static final long SIX_MINUTES = 6 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private String header(RateMeBanner banner) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) banner.findViewById(R.id.header)).getText().toString();
    }

    @Test
    public void acceptingTwiceOpensTheStorePageAndEndsTheRateMeFlow() {
        RateMeBanner banner = new RateMeBanner(app, null);
        assertTrue(banner.getViewModel().shouldShow(12, SIX_MINUTES));
        assertEquals(app.getString(R.string.rate_me_intro_message), header(banner));

        banner.findViewById(R.id.button2).performClick();
        assertEquals(app.getString(R.string.rate_me_store_message), header(banner));
        banner.findViewById(R.id.button2).performClick();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertEquals(4, prefs.getInt("rate_me_path", 0));
        assertFalse(new RateMeBanner(app, null).getViewModel().shouldShow(12, SIX_MINUTES));
    }

    @Test
    public void bannerWaitsForStartsCooldownAndTheServerSwitch() {
        RateMeBanner banner = new RateMeBanner(app, null);
        assertFalse(banner.getViewModel().shouldShow(9, SIX_MINUTES));
        assertFalse(banner.getViewModel().shouldShow(12, 4 * 60 * 1000L));

        // Declining the intro, then the feedback prompt, waits 30 days.
        banner.findViewById(R.id.button1).performClick();
        assertEquals(app.getString(R.string.rate_me_feedback_message), header(banner));
        banner.findViewById(R.id.button1).performClick();
        assertEquals(7, prefs.getInt("rate_me_path", 0));
        assertFalse(new RateMeBanner(app, null).getViewModel().shouldShow(12, SIX_MINUTES));

        prefs.edit().remove("rate_me_target_time").putBoolean("rate_me_active", false).commit();
        assertFalse(new RateMeBanner(app, null).getViewModel().shouldShow(12, SIX_MINUTES));
        prefs.edit().putBoolean("rate_me_active", true).commit();
        assertTrue(new RateMeBanner(app, null).getViewModel().shouldShow(12, SIX_MINUTES));
    }
}
