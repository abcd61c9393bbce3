package app.welcome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.ShellRun;
import com.evnorix.screencapture.MediaProjectionActivity;

import evnorix.calcy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeScanModeViewTest {

    /** The welcome screen's scan-mode choice is stored, shown, and decides how Start game starts capture. */
    @Test
    public void scanModeChoiceAndStartGame() {
        MainActivity main = ShellRun.main();
        main.findViewById(R.id.mode_manual).performClick();
        ShellRun.idle(400);
        assertEquals(1, main.getAppGlobalState().getHelper().getScanMode());
        assertEquals(View.GONE, main.findViewById(R.id.preview).getVisibility());
        main.findViewById(R.id.mode_autoscan).performClick();
        ShellRun.idle(400);
        assertEquals(0, main.getAppGlobalState().getHelper().getScanMode());
        assertEquals(View.VISIBLE, main.findViewById(R.id.preview).getVisibility());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(main).getInt("pref_scan_mode", -1));

        main.findViewById(R.id.main_button_start_game).performClick();
        MediaProjectionActivity consent = Robolectric.buildActivity(MediaProjectionActivity.class,
                ShellRun.started(main)).setup().get();
        shadowOf(consent).receiveResult(ShellRun.started(consent), Activity.RESULT_OK,
                new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder()));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(2, start.getIntExtra("start_capture", -1));
    }
}
