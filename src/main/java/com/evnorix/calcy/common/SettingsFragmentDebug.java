/*
 * Shows the debug preference screen loaded from R.xml.pref_debug and sets the activity's action
 * bar title on each resume. It also shows the current ad override state as the summary of the
 * "debug_ads_overwrite" preference. The summary is rebuilt from AdFreeManager.AdOverride on every
 * resume, so a change made elsewhere appears when the screen comes back. Any subscriptions held in
 * the list are deactivated when the fragment is destroyed.
 */
package com.evnorix.calcy.common;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.prefs.Subscription;
import app.util.AppLog;

import com.evnorix.calcy.MainActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;
import androidx.navigation.fragment.NavHostFragment;


public final class SettingsFragmentDebug extends PreferenceFragmentCompat {

    public static final Companion Companion = new Companion(null);

    /**
     * Kotlin simple class name, resolved once at class load; checkNotNull makes class
     * initialisation fail if no name is found.
     */
    private static final String TAG;

    static {
        String tag = Reflection.getOrCreateKotlinClass(SettingsFragmentDebug.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        TAG = tag;
    }

    @SuppressWarnings("FieldCanBeLocal")
    private final List<Subscription> subscriptions = new ArrayList<>();
    private final String title = "Debug Settings";


    /**
     * Returns null when the loaded XML has no preference with this key, so callers must check the
     * result.
     */
    private Preference findAdsOverwritePreference() {
        return findPreference("debug_ads_overwrite");
    }


    @SuppressWarnings("NullableProblems")
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.pref_debug, rootKey);

        // Runs right after the preferences are loaded, so every creation of this screen also sends
        // the fragment's nav controller to the welcome destination.
        androidx.navigation.fragment.NavHostFragment.findNavController(this).navigate(R.id.welcomeFragment);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        // Each subscription is deactivated before the list is cleared, so none stays active after
        // the fragment is gone; super.onDestroy runs last.
        for (Subscription subscription: subscriptions) {
            subscription.deactivate();
        }
        subscriptions.clear();

        super.onDestroy();
    }


    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }



    @Override
    public void onResume() {
        super.onResume();
        try {
            AppCompatActivity act = getMainActivity();
            // getActivity() is null while the fragment is detached. The cast to MainActivity
            // throws under any other host, and the catch logs that instead of crashing.
            if (act != null) {
                ActionBar ab = act.getSupportActionBar();
                if (ab != null)
                    ab.setTitle(title);
            }
        }
        catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(TAG, "Exception updating MainActivity:");
            e.printStackTrace();
        }
        // Called outside the try, so the summary is refreshed even if the title update failed.
        updateAdsOverwriteSummary();
    }


    private String buildAdsOverwriteSummary() {
        Boolean override = app.purchase.AdFreeManager.AdOverride.INSTANCE.getAdsOverride();
        // Maps the three-state override to a code: null gives 0 (inactive), true gives 1 and false
        // gives 2. For example, false yields "Ad Overwrite: forced OFF".
        int debug = override == null ? 0 : (override ? 1 : 2);
        String debugOverwrite;
        switch (debug) {
            case 0:
                debugOverwrite = "inactive";
                break;
            case 1:
                debugOverwrite = "forced ON";
                break;
            case 2:
                debugOverwrite = "forced OFF";
                break;
            default:
                debugOverwrite = debug + " (???)";
        }
        return "Ad Overwrite: " + debugOverwrite;
    }


    private void updateAdsOverwriteSummary() {
        Preference pref = findAdsOverwritePreference();
        // Skipped when the preference is missing from the loaded XML.
        if (pref != null) {
            pref.setSummary(buildAdsOverwriteSummary());
        }
    }


    @SuppressWarnings("unused")
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

}
