/*
 * Exposes the preview's output settings as typed getters over an ObservablePrefs store: four line
 * choices, a border choice, a PvP filter mode and a flag for adding an alternative rank. Each
 * getter reads its preference entry and passes the matching KProperty from the properties array.
 * getPvpFilter is the only getter that converts its value, turning the stored filter string into a
 * PvpStatList.FilterMode.
 */
package app.preview;

import com.evnorix.calcy.calc.PvpStatList;

import kotlin.reflect.KProperty;

import app.prefs.ObservablePrefs;

import app.preferences.BooleanPreference;
import app.preferences.StringPreference;

import app.config.PreferenceConverter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;


public final class OutputPreferences {

    private static final String logTag = Reflection.getOrCreateKotlinClass(OutputPreferences.class).getSimpleName();

    public static final class Companion {
        private Companion() {
        }
    }
    /**
     * Holds one property reference per preference entry, and each getter picks its own by
     * position, from 0 for firstLine to 6 for pvpAddAlternativeRank, so this order must stay in
     * step with the indexes used in the getters below.
     */
    static final KProperty[] properties = {Reflection.property1(new PropertyReference1Impl(OutputPreferences.class, "firstLine", "getFirstLine()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(OutputPreferences.class, "secondLine", "getSecondLine()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(OutputPreferences.class, "thirdLine", "getThirdLine()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(OutputPreferences.class, "fourthLine", "getFourthLine()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(OutputPreferences.class, "borderColor", "getBorderColor()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(OutputPreferences.class, "pvpFilterModePref", "getPvpFilterModePref()Ljava/lang/String;", 0)), Reflection.property1(new PropertyReference1Impl(OutputPreferences.class, "pvpAddAlternativeRank", "getPvpAddAlternativeRank()Z", 0))};
    public static final Companion Companion = new Companion();
    private final StringPreference firstLine;
    private final StringPreference secondLine;
    private final StringPreference thirdLine;
    private final StringPreference fourthLine;
    private final StringPreference borderColor;
    private final StringPreference pvpFilterModePref;
    private final BooleanPreference pvpAddAlternativeRank;

    public OutputPreferences(ObservablePrefs preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        // Each entry pairs a preference key with the string that follows it, such as "name" for
        // the first line and "nothing" for the fourth; the border entry uses "iv" there, the same
        // as the third line.
        this.firstLine = new StringPreference(preferences, "pref_permacap_output_first_line", "name", null, 8, null);
        this.secondLine = new StringPreference(preferences, "pref_permacap_output_second_line", "cp", null, 8, null);
        this.thirdLine = new StringPreference(preferences, "pref_permacap_output_third_line", "iv", null, 8, null);
        this.fourthLine = new StringPreference(preferences, "pref_permacap_output_fourth_line", "nothing", null, 8, null);
        this.borderColor = new StringPreference(preferences, "pref_permacap_output_border", "iv", null, 8, null);
        this.pvpFilterModePref = new StringPreference(preferences, "pref_permacap_pvp_filter_mode", "NO_MEGAS", null, 8, null);
        this.pvpAddAlternativeRank = new BooleanPreference(preferences, "pref_permacap_pvp_add_alternative_rank", false, null, 8, null);
    }

    /**
     * Private because callers go through getPvpFilter, which converts this raw string instead of
     * handing it out.
     */
    private final String getPvpFilterModePref() {
        return (String) this.pvpFilterModePref.getValue(this, properties[5]);
    }

    /**
     * Has an empty body; PreviewDataPresenter.release calls it first when tearing down.
     */
    public final void close() {
    }

    public final String getBorderColor() {
        return (String) this.borderColor.getValue(this, properties[4]);
    }

    public final String getFirstLine() {
        return (String) this.firstLine.getValue(this, properties[0]);
    }

    public final String getFourthLine() {
        return (String) this.fourthLine.getValue(this, properties[3]);
    }

    public final boolean getPvpAddAlternativeRank() {
        // The entry yields a boxed Boolean, unboxed here, and its constructor call passes false
        // after the key.
        return ((Boolean) this.pvpAddAlternativeRank.getValue(this, properties[6])).booleanValue();
    }

    /**
     * Converts the raw mode string through PreferenceConverter.getMegaMode on each call rather
     * than keeping the result, with "NO_MEGAS" following the key in the constructor.
     */
    public final PvpStatList.FilterMode getPvpFilter() {
        return PreferenceConverter.INSTANCE.getMegaMode(getPvpFilterModePref());
    }

    public final String getSecondLine() {
        return (String) this.secondLine.getValue(this, properties[1]);
    }

    public final String getThirdLine() {
        return (String) this.thirdLine.getValue(this, properties[2]);
    }
}
