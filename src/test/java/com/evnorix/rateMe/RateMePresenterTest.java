package com.evnorix.rateMe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import androidx.preference.PreferenceManager;
import app.prefs.PrefsStore;
import app.rateme.RateMeController;
import app.resources.ResourceStrings;
import evnorix.calcy.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RateMePresenterTest {
    private final List<String> shown = new ArrayList<>();
    private boolean slidOut;

    private final RateMeController.RateMeCompanion.RateMeView view = new RateMeController.RateMeCompanion.RateMeView() {
        public void slideOut() {
            slidOut = true;
        }

        public void showMessage(String message) {
        }

        public void showDialog(String message, String positiveText, String negativeText, boolean animate) {
            shown.add(message);
        }
    };

    @Test
    public void acceptingTwiceOpensTheStorePageAndEndsTheRateMeFlow() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsStore prefs = new PrefsStore(PreferenceManager.getDefaultSharedPreferences(app), false);
        RateMePresenter presenter = new RateMePresenter(app, prefs, new ResourceStrings(app.getResources()), null, view);
        assertTrue(presenter.shouldShow(12, 10 * 60 * 1000L));

        presenter.onPositiveClick();
        presenter.onPositiveClick();

        assertEquals(List.of(app.getString(R.string.rate_me_intro_message), app.getString(R.string.rate_me_store_message)), shown);
        assertTrue(slidOut);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertEquals(4, prefs.getInt("rate_me_path", 0));
        assertFalse(presenter.shouldShow(12, 10 * 60 * 1000L));
    }
}
