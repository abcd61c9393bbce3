package app.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import app.prefs.PrefsStore;
import app.util.VersionTracker;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CriDialogTest {

    @Test
    public void shownFromTheSixthStartOnceThenMarkedSeen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(evnorix.calcy.R.style.AppTheme);
        PrefsStore prefs = new PrefsStore(activity.getSharedPreferences("cri", Context.MODE_PRIVATE), true);
        VersionTracker tracker = null;
        for (int start = 1; start <= 5; start++) {
            tracker = new VersionTracker(1, prefs, null);
        }
        assertFalse(CriDialogPolicy.INSTANCE.shouldShowCriDialog(prefs, tracker));
        tracker = new VersionTracker(1, prefs, null);
        assertTrue(CriDialogPolicy.INSTANCE.shouldShowCriDialog(prefs, tracker));

        boolean[] after = {false};
        CriDialog.INSTANCE.show(activity, prefs, true, () -> { after[0] = true; return Unit.INSTANCE; });
        ShadowLooper.idleMainLooper();
        assertFalse(CriDialogPolicy.INSTANCE.shouldShowCriDialog(prefs, tracker));

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(after[0]);
    }
}
