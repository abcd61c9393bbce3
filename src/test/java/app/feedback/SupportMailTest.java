package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.Switch;
import com.evnorix.calcy.CalcyAppManager;
import com.evnorix.calcy.MainActivity;
import com.google.android.material.navigation.NavigationView;
import evnorix.calcy.R;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's "contact support" entry hands a mail app the app's info and the chosen attachments. */
@RunWith(RobolectricTestRunner.class)
public class SupportMailTest {
    static org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @After
    public void release() {
        if (controller != null) controller.pause().stop().destroy();
        CalcyAppManager.Companion.release();
        com.evnorix.calcy.GlobalState.Companion.clearInstance();
        com.evnorix.ads.AdManager.Companion.destroyInstance();
    }

    @Test
    public void supportMailCarriesTheAppInfoAndTheSettingsAttachment() throws Exception {
        MainActivity main = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        for (int i = 0; i < 600 && main.findViewById(R.id.nav_view) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_menu_contact_support, 0);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((Switch) dialog.findViewById(R.id.switch_logs)).setChecked(false);
        ((Switch) dialog.findViewById(R.id.switch_screenshot)).setChecked(false);
        ((Switch) dialog.findViewById(R.id.switch_settings)).setChecked(true);
        ((Switch) dialog.findViewById(R.id.switch_history)).setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(Build.MODEL) && text.contains(String.valueOf(CalcyAppManager.Companion.version())));
        ArrayList<Uri> attachments = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attachments.size());
        assertTrue(attachments.get(0).getLastPathSegment().startsWith("settings_"));
    }
}
