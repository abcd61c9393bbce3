/*
 * Holds the trainer's level and team, persisting them through preferences when a preference store
 * is given and keeping them in memory otherwise. Every registered TrainerListener is told when
 * either value changes. Each setting is a ReadWriteProperty chosen in the constructor, and the
 * getters and setters go through it with the matching entry of the properties array. Both backings
 * report changes through callbacks that fan out to the listeners via the inherited forEachItem.
 */
package app.trainer;

import app.prefs.ObservablePrefs;
import app.prefs.sync.ListenerRegistry;
import app.preferences.ObservedValue;
import app.preferences.ValidatedIntPreference;
import app.util.AppLog;

import com.evnorix.calcy.calc.CpCalculator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class TrainerSettings extends ListenerRegistry {
    public static final TrainerLevelRules Companion = new TrainerLevelRules(null);

    private static final String logTag = Reflection.getOrCreateKotlinClass(TrainerSettings.class).getSimpleName();
    private final ObservablePrefs preferences;
    private final ValidatedIntPreference trainerLevelPref;
    /**
     * Index 0 describes trainerLevel and index 1 describes team. The accessors pass these entries
     * to the delegates, so the order must match.
     */
    static final KProperty[] properties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(TrainerSettings.class, "trainerLevel", "getTrainerLevel()I", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(TrainerSettings.class, "team", "getTeam()I", 0))};

    private final ReadWriteProperty trainerLevelProp;
    private final ValidatedIntPreference teamPref;

    private final ReadWriteProperty teamProp;

    public TrainerSettings(ObservablePrefs preferences) {
        this.preferences = preferences;
        ValidatedIntPreference validatedIntPreference;
        if (preferences != null) {
            // Stored under "Trainer_Level" with -1 as the default. The validator defers to
            // CpCalculator.isValidLevel, and the change callback forwards the new level to the
            // listeners.
            validatedIntPreference = new ValidatedIntPreference(preferences, "Trainer_Level", -1, new Function1<Integer, Boolean>() {
                public final Boolean invoke(Integer it) {
                    return CpCalculator.INSTANCE.isValidLevel(it);
                }
            }, false, new Function1<Integer, Unit>() {
                public final Unit invoke(Integer trainerLevel) {
                    TrainerSettings.this.notifyListenersTrainerLevel(trainerLevel);
                    return Unit.INSTANCE;
                }
            });
        } else {
            validatedIntPreference = null;
        }
        this.trainerLevelPref = validatedIntPreference;
        ValidatedIntPreference teamPreference;
        // mask 16 leaves the boolean flag at its default value
        if (preferences != null)
            teamPreference = new ValidatedIntPreference(preferences, "pref_team", 0, new Function1<Integer, Boolean>() {
                public final Boolean invoke(Integer it) {
                    TrainerLevelRules rules = Companion;
                    return TrainerLevelRules.isValidTeam(rules, it);
                }
            }, false, new Function1<Integer, Unit>() {
                public final Unit invoke(Integer team) {
                    TrainerSettings.this.notifyListenerTeam(team);
                    return Unit.INSTANCE;
                }
            }, 16, null);
        else
            teamPreference = null;
        this.teamPref = teamPreference;
        ReadWriteProperty property;
        // Without preferences, the level lives in an ObservedValue starting at -1, matching the
        // preference default. It notifies listeners on change but is given no validator.
        if (this.trainerLevelPref == null) {
            property = new ObservedValue(Integer.valueOf(-1), new Function1<Integer, Unit>() {
                public final Unit invoke(Integer it) {
                    TrainerSettings.this.notifyListenersTrainerLevel(it);
                    return Unit.INSTANCE;
                }
            });
        } else {
            property = this.trainerLevelPref;
        }
        this.trainerLevelProp = property;
        if (this.teamPref == null) {
            property = new ObservedValue(Integer.valueOf(0), new Function1<Integer, Unit>() {
                public final Unit invoke(Integer it) {
                    TrainerSettings.this.notifyListenerTeam(it);
                    return Unit.INSTANCE;
                }
            });
        } else {
            property = this.teamPref;
        }
        this.teamProp = property;
        // Must come last, because toString reads both delegates, which stay null until the
        // assignments above.
        AppLog.INSTANCE.logVerbose(logTag, toString());
    }

    /**
     * Called from both team backings' change callbacks; each registered listener gets the new
     * value through forEachItem.
     */
    private final void notifyListenerTeam(final int team) {
        forEachItem(new Function1<TrainerListener, Unit>() {
            public final Unit invoke(TrainerListener listener) {
                Intrinsics.checkNotNullParameter(listener, "listener");
                listener.onTeamChanged(team);
                return Unit.INSTANCE;
            }
        });
    }

    private final void notifyListenersTrainerLevel(final int trainerLevel) {
        forEachItem(new Function1<TrainerListener, Unit>() {
            public final Unit invoke(TrainerListener listener) {
                Intrinsics.checkNotNullParameter(listener, "listener");
                listener.onTrainerLevelChanged(trainerLevel);
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void clear() {
        super.clear();
    }

    public final int getTeam() {
        // The delegates return a boxed value, which is read as a Number and unboxed to int.
        return ((Number)teamProp.getValue(this, properties[1])).intValue();
    }

    public final int getTrainerLevel() {
        return ((Number)trainerLevelProp.getValue(this, properties[0])).intValue();
    }

    public final void setTeam(int value) {
        teamProp.setValue(this, properties[1], value);
    }

    public final void setTrainerLevel(int value) {
        trainerLevelProp.setValue(this, properties[0], value);
    }

    /**
     * Parses text input into a level and stores it only if it passes every check, returning
     * whether it was stored. "" returns false before parsing, and "abc" is logged and returns
     * false. A number rejected by isValidLevel returns false without logging; only an accepted
     * number reaches setTrainerLevel.
     */
    public final boolean trySetTrainerLevel(String levelString) {
        Intrinsics.checkNotNullParameter(levelString, "levelString");
        if (levelString.length() == 0)
            return false;
        int lvl;
        try {
            lvl = Integer.parseInt(levelString);
        } catch (Exception ex) {
            AppLog.INSTANCE.logDebugNow(logTag, "Error parsing trainer level: " + levelString);
            return false;
        }
        if (!CpCalculator.INSTANCE.isValidLevel(lvl))
            return false;
        setTrainerLevel(lvl);
        return true;
    }

    public String toString() {
        return "{tlvl: " + getTrainerLevel() + ", team: " + getTeam() + "}";
    }

    public static final class TrainerLevelRules {

        public TrainerLevelRules(DefaultConstructorMarker marker) {
            this();
        }

        private TrainerLevelRules() {
        }

        /**
         * A static helper that takes the companion as its receiver; the team validator calls it
         * with Companion.
         */
        public static final boolean isValidTeam(TrainerLevelRules tls, int team) {
            return tls.inTeamRange(team);
        }

        private final boolean inTeamRange(int team) {
            boolean result = true;
            // Teams outside 0 to 3, e.g. -1 or 4, are rejected.
            if (team < 0 || team >= 4)
                result = false;
            return result;
        }

        /**
         * Runs the same checks as trySetTrainerLevel without storing anything. An empty string
         * makes parseInt throw, so it returns false.
         */
        public final boolean isValidTrainerLevelText(String trainerLevelString) {
            Intrinsics.checkNotNullParameter(trainerLevelString, "trainerLevelString");
            try {
                int level = Integer.parseInt(trainerLevelString);
                return CpCalculator.INSTANCE.isValidLevel(level);
            } catch (NumberFormatException ex) {
                return false;
            }
        }

    }

    /**
     * Callbacks fired from the settings' change callbacks; each one receives the new value.
     */
    public static interface TrainerListener {

        public abstract void onTeamChanged(int i);

        public abstract void onTrainerLevelChanged(int i);

    }

}
