/*
 * Turns monster forms, genders, team numbers and resource strings into short display labels. All
 * three suffix methods share the rule in suffixFor and differ only in how they wrap its result: in
 * parentheses after a thin space, bare, or after a thin space. The gender and team helpers map
 * each value to a resource string, a symbol or a resource id, and FormatPair bundles two resource
 * strings that are read together.
 */
package com.evnorix.calcy.helper;

import appraisal.Gender;

import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.gamestats.MonsterStats;

import evnorix.calcy.R;

import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;

import app.gamedata.TemporaryEvolutionType;

import app.resources.ResourceProvider;

import kotlin.jvm.internal.Intrinsics;

public final class LabelFormatter {
    public static final LabelFormatter INSTANCE = new LabelFormatter();

    private LabelFormatter() {
    }

    /**
     * Returns null when either form is missing or both are equal, and then all three public
     * wrappers return an empty string. Otherwise, a compare form that has an individual gets its
     * temporary evolution's short identifier, or an empty string when it has none. Any other
     * compare form gets "e" when CpCalculator sees it as a direct evolution of form, and "E" when
     * it does not.
     */
    private final String suffixFor(MonsterStats form, MonsterStats compareForm) {
        String suffix = null;
        if (compareForm != null && form != null && !Intrinsics.areEqual(compareForm, form)) {
            if (compareForm.hasIndividual()) {
                TemporaryEvolutionType tempEvo = compareForm.getTempEvoData();
                String id = tempEvo != null ? tempEvo.getShortIdentifier() : null;
                // The empty string still counts as a suffix, so getFormattedSuffix then returns a
                // thin space followed by "()".
                suffix = "" + (id != null ? id : "");
            } else {
                suffix = CpCalculator.INSTANCE.isDirectEvolutionOf(compareForm, form) ? "e" : "E";
            }
        }
        return suffix;
    }

    public final String getFormattedSuffix(MonsterStats form, MonsterStats compareForm) {
        String suffix = suffixFor(form, compareForm);
        if (suffix != null) {
            return "\u2009(" + suffix + ")";
        }
        return "";
    }

    public final String getSuffixOrEmpty(MonsterStats form, MonsterStats compareForm) {
        String suffix = suffixFor(form, compareForm);
        return suffix == null ? "" : suffix;
    }

    public final String getPrefix(MonsterStats form, MonsterStats compareForm) {
        String suffix = suffixFor(form, compareForm);
        if (suffix != null) {
            return "\u2009" + suffix;
        }
        return "";
    }

    /**
     * Any Gender value outside the four handled cases throws NoWhenBranchMatchedException instead
     * of returning a default label.
     */
    public final String getGenderLabel(Gender gender, ResourceProvider resources) {
        String label;
        switch (gender) {
            case NEUTRAL:
                label = resources.getString(R.string.gender_neutral);
                break;
            case MALE:
                label = resources.getString(R.string.gender_male);
                break;
            case FEMALE:
                label = resources.getString(R.string.gender_female);
                break;
            case ERROR:
                label = resources.getString(R.string.gender_error);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return label;
    }

    /**
     * Neutral yields an empty string. A value other than male, female or neutral yields "?" only
     * when showErrorSign is set, and an empty string otherwise.
     */
    public final String getGenderSymbol(Gender gender, boolean showErrorSign) {
        String symbol = "";
        if (gender != Gender.NEUTRAL) {
            if (gender == Gender.MALE) {
                symbol = "♂";
            } else if (gender == Gender.FEMALE) {
                symbol = "♀";
            } else if (showErrorSign) {
                symbol = "?";
            }
        }
        return symbol;
    }

    /**
     * Unlike getGenderSymbol, neutral gets "N" here, and every unmatched value gets "?" without
     * needing a flag.
     */
    public final String getGenderMarker(Gender gender) {
        String marker;
        switch (gender) {
            case NEUTRAL:
                marker = "N";
                break;
            case MALE:
                marker = "♂";
                break;
            case FEMALE:
                marker = "♀";
                break;
            default:
                marker = "?";
                break;
        }
        return marker;
    }

    /**
     * Returns a string resource id, not text. Only 1, 2 and 3 pick a team; every other number,
     * including 0 and negatives, maps to team_none.
     */
    public final int getTeamName(int team) {
        int key;
        switch (team) {
            case 1:
                key = R.string.team_mystic;
                break;
            case 2:
                key = R.string.team_valor;
                break;
            case 3:
                key = R.string.team_instinct;
                break;
            default:
                key = R.string.team_none;
        }
        return key;
    }

    public final String getUppercaseLabel(ResourceProvider resources) {
        return resources.getString(R.string.uppercase_label).toUpperCase(Locale.ROOT);
    }

    /**
     * Holds the dyna and giga strings; the ResourceProvider constructor reads both from
     * R.string.dyna and R.string.giga.
     */
    public static final class FormatPair {
        private final String dynaString;
        private final String gigaString;

        public FormatPair(String dynaString, String gigaString) {
            this.dynaString = dynaString;
            this.gigaString = gigaString;
        }

        public final String getDynaString() {
            return dynaString;
        }

        public final String getGigaString() {
            return gigaString;
        }

        @Override
        public String toString() {
            return "('" + dynaString + "', '" + gigaString + "')";
        }

        public FormatPair(ResourceProvider resources) {
            this(resources.getString(R.string.dyna), resources.getString(R.string.giga));
        }
    }
}
