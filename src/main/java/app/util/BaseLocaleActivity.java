/*
 * Activity base that makes each subclass render in the locale chosen by the app's own settings.
 * attachBaseContext wraps the incoming context, and applyOverrideConfiguration sets the same
 * locale on the override configuration; both ask LanguageHelper, passing a PrefsStore over the
 * default shared preferences and a locale change config read from those preferences. LocaleHelper
 * is the shared companion that builds these inputs, and it can also be called without an activity.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import com.evnorix.calcy.helper.LanguageHelper;
import com.evnorix.calcy.language.LocaleChangeConfig;
import com.evnorix.calcy.language.LocaleConfigServerData;
import com.evnorix.calcy.language.LocaleConfigStore;
import java.util.Locale;
import app.prefs.ObservablePrefs;
import app.prefs.PrefsStore;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

/**
 * Base activity that applies the app's locale configuration.
 */
public abstract class BaseLocaleActivity extends AppCompatActivity {
    public static final LocaleHelper Companion = new LocaleHelper(null);
    private static final String TAG;

    static {
        // Class simple name, used by LocaleHelper as its log tag.
        String tag = Reflection.getOrCreateKotlinClass(BaseLocaleActivity.class).getSimpleName();
        TAG = tag;
    }

    public static final String getLocaleTag() {
        return TAG;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Below API 23, clear the night-mode bits of uiMode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            overrideConfiguration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        }
        LocaleHelper helper = Companion;
        Context applicationContext = getApplicationContext();
        Locale locale = helper.getLocale(applicationContext);
        // A null locale leaves the override's locale as it was, so the configuration's existing
        // locale stays in effect.
        if (locale != null) {
            overrideConfiguration.setLocale(locale);
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Runs before the activity is created, so resources loaded later come from the wrapped
        // context.
        super.attachBaseContext(Companion.wrapContext(context));
    }

    public static final class LocaleHelper {
        public LocaleHelper(DefaultConstructorMarker marker) {
            this();
        }

        public final Locale getLocale(Context context) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A fresh PrefsStore is built on every call; nothing is cached between calls.
            PrefsStore prefs = new PrefsStore(preferences, false, 2, null);
            return LanguageHelper.INSTANCE.getEffectiveLocale(context, prefs, getLocaleConfig(prefs));
        }

        public final Context wrapContext(Context context) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            PrefsStore prefs = new PrefsStore(preferences, false, 2, null);
            return LanguageHelper.INSTANCE.wrapContext(context, prefs, getLocaleConfig(prefs));
        }

        /**
         * Reads stored server locale data from the preferences and picks the Android entry for the
         * literal 342170; returns null when no data is stored, and the result is logged at verbose
         * level.
         */
        public final LocaleChangeConfig getLocaleConfig(ObservablePrefs preferences) {
            LocaleConfigServerData data = LocaleConfigStore.Companion.read(preferences);
            LocaleChangeConfig config;
            if (data != null) {
                config = data.findConfig(LocaleConfigServerData.Os.Android, 342170);
            } else {
                config = null;
            }
            AppLog.INSTANCE.logVerbose(BaseLocaleActivity.getLocaleTag(), "Locale config=" + config);
            return config;
        }

        private LocaleHelper() {}
    }
}
