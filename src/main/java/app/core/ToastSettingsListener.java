/*
 * Watches ten level-related preference keys and repairs values that cannot be used. The
 * constructor loads two message templates and subscribes this object to ObservablePrefs;
 * onKeyChanged then sends each changed key to applyCustomLevel with that key's default. Symbolic
 * codes pass untouched. A numeric value that the clamp changes is written back clamped, and a
 * value that is not a number is reset to the default. When a toaster is attached it receives a
 * user-facing message for each repair. dispose ends the subscription and detaches the toaster. The
 * two public parsePvp methods apply the same reset-on-invalid rule to PvP level codes.
 */
package app.core;

import app.config.PreferenceConverter;

import evnorix.calcy.R;

import app.prefs.ObservablePrefs;
import app.prefs.sync.PreferenceObserver;
import app.prefs.sync.PreferenceObserverKt;

import app.resources.ResourceProvider;

import app.trainer.TrainerSettings;

import app.ui.MessageSink2;

import app.util.AppLog;
import app.util.TextFormatter;

import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.GameStats;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import kotlin.text.StringsKt;

public final class ToastSettingsListener implements PreferenceObserver.Callback {
    public static final Companion Companion = new Companion(null);

    private static final String TAG = Reflection.getOrCreateKotlinClass(ToastSettingsListener.class).getSimpleName();

    /**
     * Template formatted with the rejected raw value when a setting cannot be used at all.
     */
    private final String title;
    private final String subtitle;
    private final GameStats gameStats;
    private final TrainerSettings playerProfile;
    private final PreferenceObserver prefsSubscription;
    /**
     * Nullable; while it is null, messages are dropped silently but preference repairs still
     * happen.
     */
    private MessageSink2 toaster;

    public ToastSettingsListener(
            ResourceProvider resources,
            ObservablePrefs prefs,
            GameStats gameStats,
            TrainerSettings playerProfile
    ) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(prefs, "preferences");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(playerProfile, "playerProfile");
        this.gameStats = gameStats;
        this.playerProfile = playerProfile;

        // fill the resources for messages
        this.title = resources.getString(R.string.invalid_level_message);
        // Template formatted with two numbers, the parsed level and the clamped level.
        this.subtitle = resources.getString(R.string.adjusted_level_message);

        // effectively subscribe to preferences
        this.prefsSubscription = PreferenceObserverKt.observeAll(
                prefs,
                this,
                "pref_toast_level_up_cost_target_level",
                "pref_toast_max_cp_level",
                "pref_toast_move_dps",
                "pref_toast_pvp_move_dps",
                "pref_toast_evo_move_dps_level",
                "pref_toast_duel_rating_level",
                "pref_toast_evolved_cp_level",
                "pref_toast_base_stats_target_level",
                "pref_renaming_dps",
                "pref_renaming_pvp_dpt"
        );
    }

    private final void applyCustomLevel(
            ObservablePrefs sharedPreferences,
            String key,
            String defaultLevel
    ) {
        // Bounds for clamping: the upper bound comes from the game data, the lower bound from
        // index 0 of the half-level table.
        final double highestLevel = gameStats.getMaxLevel();
        final double lowestLevel = MonsterRules.INSTANCE.indexToHalfLevel(0);
        final String levelSetting = sharedPreferences.getStringOrDefault(key, defaultLevel);
        // Symbolic codes and any value containing "/" skip validation entirely; only other strings
        // reach the number parse.
        if (!Intrinsics.areEqual(levelSetting, "TL")
                && !Intrinsics.areEqual(levelSetting, "0")
                && !Intrinsics.areEqual(levelSetting, "SM")
                && !Intrinsics.areEqual(levelSetting, "PvP_Ultra")
                && !Intrinsics.areEqual(levelSetting, "PvP_Great_Ultra")
                && !Intrinsics.areEqual(levelSetting, "BaseLevel")
                && !Intrinsics.areEqual(levelSetting, "MonsterLevel")
                && !Intrinsics.areEqual(levelSetting, "TrainerLevel")
                && !Intrinsics.areEqual(levelSetting, "Smart")
                && !StringsKt.contains(levelSetting, "/", false)) {
            try {
                // The value is trimmed before parsing, so " 30 " parses as 30.0; "abc" throws and
                // takes the catch branch below.
                final double level = Double.parseDouble(levelSetting.trim());
                final double newLevel = CpCalculator.INSTANCE.clampToHalfLevel(level, lowestLevel, highestLevel);
                // An exact double comparison, so any change the clamp makes counts as invalid. The
                // stored replacement uses String.valueOf(double), which writes 40.0 as "40.0".
                if (level != newLevel) {
                    AppLog.INSTANCE.logErrorNow(TAG, "WARNING, custom level: invalid monster level" + levelSetting);
                    MessageSink2 messageSink = this.toaster;
                    if (messageSink != null) {
                        messageSink.logMessage(
                                TextFormatter.INSTANCE.format(this.subtitle, level, newLevel)
                        );
                    }
                    sharedPreferences.putString(key, String.valueOf(newLevel));
                }
            } catch (NumberFormatException exception) {
                MessageSink2 messageSink = this.toaster;
                if (messageSink != null) {
                    messageSink.logMessage(
                            TextFormatter.INSTANCE.format(this.title, levelSetting)
                    );
                }
                // For example, "abc" under "pref_toast_duel_rating_level" is reported via the
                // title template and reset to "40".
                sharedPreferences.putString(key, defaultLevel);
            }
        }
    }

    /**
     * Resolves the stored code to a level cap using the trainer's level. When the result is null,
     * it logs, notifies, resets the key to defValue and still returns null rather than the
     * default's cap, so callers must handle null.
     */
    public final Double parsePvpMaxLevel(ObservablePrefs preferences, String key, String defValue) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defValue, "defValue");
        final String levelPref = preferences.getStringOrDefault(key, defValue);
        final Double result = PreferenceConverter.INSTANCE.getLevelCap(levelPref, playerProfile.getTrainerLevel());
        AppLog.INSTANCE.logVerbose(TAG, "PvpPref: update maxlevel to code " + levelPref + " = newMaxPvpLevel " + result + " ");
        if (result == null) {
            AppLog.INSTANCE.logErrorNow(TAG, "WARNING, custom level: invalid pvp max level: " + levelPref);
            MessageSink2 messageSink = this.toaster;
            if (messageSink != null) {
                messageSink.logMessage(
                        TextFormatter.INSTANCE.format(this.title, levelPref)
                );
            }
            preferences.putString(key, defValue);
        }
        return result;
    }

    /**
     * Only checks the code with isValidPreference and returns the raw string unchanged when valid.
     * When invalid, it resets the key to defValue and returns null.
     */
    public final String parsePvpSecondMaxLevel(ObservablePrefs preferences, String key, String defValue) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(defValue, "defValue");
        final String secondLevelPref = preferences.getStringOrDefault(key, defValue);
        boolean validInput = PreferenceConverter.INSTANCE.isValidPreference(secondLevelPref);
        AppLog.INSTANCE.logVerbose(TAG, "PvpPref: update second maxlevel to code " + secondLevelPref);
        if (!validInput) {
            AppLog.INSTANCE.logErrorNow(TAG, "WARNING, custom level: invalid second pvp max level: " + secondLevelPref);
            MessageSink2 messageSink = this.toaster;
            if (messageSink != null) {
                messageSink.logMessage(
                        TextFormatter.INSTANCE.format(this.title, secondLevelPref));
            }
            preferences.putString(key, defValue);
            return null;
        } else {
            return secondLevelPref;
        }
    }

    /**
     * After this call no further key changes arrive. A later setToaster attaches a sink again, but
     * nothing here reactivates the subscription.
     */
    public final void dispose() {
        prefsSubscription.deactivateAll();
        toaster = null;
    }

    public final void setToaster(MessageSink2 toaster) {
        Intrinsics.checkNotNullParameter(toaster, "toaster");
        this.toaster = toaster;
    }

    // Called as soon as preference are changed
    @Override
    public void onKeyChanged(ObservablePrefs sharedPreferences, String key) {
        // Each of the ten subscribed keys has a case, and any other key is ignored. The numeric
        // defaults "1", "2", "4" and "40" pass through the same parse-and-clamp path as user
        // values.
        Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPreferences");
        Intrinsics.checkNotNullParameter(key, "key");
        switch (key) {
            case "pref_toast_level_up_cost_target_level":
                applyCustomLevel(sharedPreferences, key, "TL");
                break;
            case "pref_toast_max_cp_level":
            case "pref_toast_move_dps":
                applyCustomLevel(sharedPreferences, key, "0");
                break;
            case "pref_toast_pvp_move_dps":
            case "pref_renaming_pvp_dpt":
                applyCustomLevel(sharedPreferences, key, "PvP_Great_Ultra");
                break;
            case "pref_toast_evo_move_dps_level":
                applyCustomLevel(sharedPreferences, key, "1");
                break;
            case "pref_renaming_dps":
                applyCustomLevel(sharedPreferences, key, "2");
                break;
            case "pref_toast_evolved_cp_level":
                applyCustomLevel(sharedPreferences, key, "4");
                break;
            case "pref_toast_duel_rating_level":
                applyCustomLevel(sharedPreferences, key, "40");
                break;
            case "pref_toast_base_stats_target_level":
                applyCustomLevel(sharedPreferences, key, "BaseLevel");
                break;
        }
    }

    /**
     * Has no members; the constructor taking DefaultConstructorMarker only delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
