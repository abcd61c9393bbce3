package com.evnorix.calcy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.evnorix.ads.CustomInterstitialActivity;
import com.evnorix.calcy.MainActivity;
import com.evnorix.calcy.ShellRun;
import com.evnorix.calcy.common.faq.FAQActivity;

import evnorix.calcy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FaqAndFeaturesTest {

    /** Setup's help opens the permission help with its troubleshooting entry's answer closed; the drawer's FAQ has its category links. */
    @Test
    public void permissionHelpAndFaq() {
        StartupActivity startup = ShellRun.startup();
        startup.findViewById(R.id.startup_button_help).performClick();
        Intent help = ShellRun.started(startup);
        assertEquals(FAQActivity.class.getName(), help.getComponent().getClassName());
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, help).setup().get();
        ShellRun.idle(300);
        View entry = faq.findViewById(R.id.troubleshooting_button_disappearing);
        TextView answer = entry.findViewById(R.id.faq_textview_body);
        assertEquals(View.GONE, answer.getVisibility());
        assertNotEquals("", answer.getText().toString());
        assertEquals(View.GONE, faq.findViewById(R.id.adView_fallback).getVisibility());

        MainActivity main = ShellRun.toMain(startup);
        main.navigateToFragment(R.id.faqFragment, null, false);
        ShellRun.idle(500);
        assertNotNull(main.findViewById(R.id.faq_link_category_4));
    }

    /** After a second system kill in a row, the start's warning's Help opens the troubleshooting with its "button disappears" answer open. */
    @Test
    public void troubleshootingOpensItsEntry() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("flag_capture_service_running", true).putInt("pref_system_kills_b2b", 1).commit();
        StartupActivity startup = ShellRun.startup();
        for (Dialog shown : ShadowDialog.getShownDialogs()) { // the start's warnings: little memory, and the system kill
            TextView message = shown.findViewById(android.R.id.message);
            if (message.getText().toString().equals(startup.getString(R.string.unexpected_close_long))) {
                ((AlertDialog) shown).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            }
        }
        ShellRun.idle(100);
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, ShellRun.started(startup)).setup().get();
        ShellRun.idle(300);
        TextView answer = faq.findViewById(R.id.troubleshooting_button_disappearing).findViewById(R.id.faq_textview_body);
        assertEquals(View.VISIBLE, answer.getVisibility());
    }

    /** A recreated FAQ screen (e.g. after rotation) shows its one restored FAQ fragment, not a second on top. */
    @Test
    public void recreatedFaqKeepsOneFragment() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().recreate().get();
        ShellRun.idle(300);
        assertEquals(1, faq.getSupportFragmentManager().getFragments().size());
    }

    /** Each feature on the features screen opens its explanation screen. */
    @Test
    public void featuresOpenTheirScreens() {
        MainActivity main = ShellRun.main();
        main.navigateToFragment(R.id.featureFragment, null, false);
        ShellRun.idle(500);
        int[] features = {R.id.feature_catch_scan, R.id.feature_boxes, R.id.feature_auto_scan};
        int[] contents = {2, 3, 6};
        for (int i = 0; i < features.length; i++) {
            main.findViewById(features[i]).performClick();
            Intent screen = shadowOf(main).getNextStartedActivity();
            assertEquals(CustomInterstitialActivity.class.getName(), screen.getComponent().getClassName());
            assertEquals(contents[i], screen.getIntExtra("content", -1));
        }
    }
}
