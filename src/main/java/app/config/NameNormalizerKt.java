package app.config;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class NameNormalizerKt {
    /**
     * Steps run in this order: brackets and Form/Forme are stripped first, then special-case
     * names, then regional and gender words, then apostrophes. Later steps see the already
     * stripped text.
     */
    public static final String normalizeName(String $this$normalizeName) {
        Intrinsics.checkNotNullParameter($this$normalizeName, "<this>");
        return normalizeApostrophe(normalizeRegionalForms(applySpecialForms(stripFormSuffixes($this$normalizeName))));
    }

    /**
     * Text before the first space, or the whole string when there is none.
     */
    public static final String firstWord(String $this$firstWord) {
        return beforeLastSpace($this$firstWord);
    }

    /**
     * Text after the last space, or the whole string when there is none.
     */
    public static final String lastWord(String $this$lastWord) {
        return afterLastSpace($this$lastWord);
    }

    public static final String firstAndLastWords(String $this$firstAndLastWords) {
        return firstAndLast($this$firstAndLastWords);
    }

    /**
     * Turns the typographic apostrophe into a plain one.
     */
    private static final String normalizeApostrophe(String $this$_normalizeApostrophe) {
        return StringsKt.replace($this$_normalizeApostrophe, "’", "'", false);
    }

    private static final String normalizeAlolan(String $this$_normalizeAlolan) {
        return replaceIfMissing($this$_normalizeAlolan, "Alola", "Alolan");
    }

    private static final String normalizePaldean(String $this$_normalizePaldean) {
        return replaceIfMissing($this$_normalizePaldean, "Paldea", "Paldean");
    }

    /**
     * "Hisuian" becomes "Hisui" in any case. replaceSuffix then turns a trailing " S" into "
     * APEX".
     */
    private static final String normalizeRegionalForms(String $this$_normalizeRegionalForms) {
        String updatedImprovedForm = StringsKt.replace($this$_normalizeRegionalForms, "Hisuian", "Hisui", true);
        return app.util.StringsKt.replaceSuffix$default(normalizeGender(normalizePaldean(normalizeAlolan(updatedImprovedForm))), " S", " APEX", false, 4, null);
    }

    /**
     * Replaces only when the longer form is absent, so "Alola X" becomes "Alolan X" but "Alolan X"
     * never becomes "Alolann X". The presence check is case-sensitive, the replacement is not.
     */
    private static final String replaceIfMissing(String $this$_replaceIfMissing, String missingSubstring, String replacement) {
        return !StringsKt.contains($this$_replaceIfMissing, replacement, false) ? StringsKt.replace($this$_replaceIfMissing, missingSubstring, replacement, true) : $this$_replaceIfMissing;
    }

    /**
     * FEMALE is replaced before MALE because MALE is contained in FEMALE. Both matches are
     * case-sensitive.
     */
    private static final String normalizeGender(String $this$_normalizeGender) {
        return StringsKt.replace(StringsKt.replace($this$_normalizeGender, "FEMALE", "♀", false), "MALE", "♂", false);
    }

    /**
     * Only the first matching rule applies, since each branch returns. Any name containing "Unown"
     * is reduced to just "Unown".
     */
    private static final String applySpecialForms(String $this$_applySpecialForms) {
        if (StringsKt.contains($this$_applySpecialForms, "Unown", false)) {
            return "Unown";
        }
        if (StringsKt.contains($this$_applySpecialForms, "Hero of Many Battles", true)) {
            return StringsKt.replace($this$_applySpecialForms, "Hero of Many Battles", "Hero", true);
        }
        // Adds Sword or Shield only when it is not already present.
        if (StringsKt.contains($this$_applySpecialForms, "Crowned", true)) {
            if (StringsKt.contains($this$_applySpecialForms, "Zacian", true) && !StringsKt.contains($this$_applySpecialForms, "Sword", true)) {
                return StringsKt.replace($this$_applySpecialForms, "Crowned", "Crowned Sword", true);
            }
            if (StringsKt.contains($this$_applySpecialForms, "Zamazenta", true) && !StringsKt.contains($this$_applySpecialForms, "Shield", true)) {
                return StringsKt.replace($this$_applySpecialForms, "Crowned", "Crowned Shield", true);
            }
            return $this$_applySpecialForms;
        }

        // Drops " Size" and maps size words, e.g. "Pumpkaboo Super Size" becomes "Pumpkaboo XXL".
        if (StringsKt.contains($this$_applySpecialForms, "Pumpkaboo", false)) {
            return StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(app.util.StringsKt.removeSubstring($this$_applySpecialForms, " Size"), "Small", "XS", false), "Average", "M", false), "Large", "XL", false), "Super", "XXL", false);
        }
        if (StringsKt.contains($this$_applySpecialForms, "Gourgeist", false)) {
            return StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(app.util.StringsKt.removeSubstring($this$_applySpecialForms, " Size"), "Small", "XS", false), "Average", "M", false), "Large", "XL", false), "Super", "XXL", false);
        }
        if (StringsKt.contains($this$_applySpecialForms, "Genesect", false)) {
            return app.util.StringsKt.removeSubstring($this$_applySpecialForms, " Drive");
        }

        // These matches are case-sensitive and expect upper-case text.
        if (StringsKt.contains($this$_applySpecialForms, "HO OH", false)) {
            return StringsKt.replace($this$_applySpecialForms, "HO OH", "HO-OH", false);
        }
        if (StringsKt.contains($this$_applySpecialForms, "JANGMO O", false)) {
            return StringsKt.replace($this$_applySpecialForms, "JANGMO O", "JANGMO-O", false);
        }
        if (StringsKt.contains($this$_applySpecialForms, "HAKAMO O", false)) {
            return StringsKt.replace($this$_applySpecialForms, "HAKAMO O", "HAKAMO-O", false);
        }
        // The space before the gender word is removed too, e.g. "NIDORAN FEMALE" becomes
        // "NIDORAN♀".
        if (StringsKt.contains($this$_applySpecialForms, "NIDORAN", false)) {
            return StringsKt.replace(StringsKt.replace($this$_applySpecialForms, " FEMALE", "♀", false), " MALE", "♂", false);
        }
        if (StringsKt.contains($this$_applySpecialForms, "MR ", false)) {
            return StringsKt.replace($this$_applySpecialForms, "MR ", "MR. ", false);
        }
        // Only names ending in " JR" are changed.
        if (StringsKt.endsWith($this$_applySpecialForms, " JR", false)) {
            return StringsKt.replace($this$_applySpecialForms, " JR", " JR.", false);
        }
        if (StringsKt.contains($this$_applySpecialForms, "White Striped", false)) {
            return StringsKt.replace($this$_applySpecialForms, "White Striped", "White-Striped", false);
        }
        return $this$_applySpecialForms;
    }

    /**
     * Removes commas and parentheses, then "Forme" or "Form" when followed by a space, a dot or
     * the end, taking that space or dot with it. Example: "Giratina (Origin Forme)" becomes
     * "Giratina Origin " with a trailing space.
     */
    private static final String stripFormSuffixes(String $this$_stripFormSuffixes) {
        String tempImprovedForm = $this$_stripFormSuffixes;
        tempImprovedForm = app.util.StringsKt.removeSubstring(tempImprovedForm, ",");
        tempImprovedForm = app.util.StringsKt.removeSubstring(tempImprovedForm, "(");
        tempImprovedForm = app.util.StringsKt.removeSubstring(tempImprovedForm, ")");
        tempImprovedForm = new Regex("Forme( |\\.|$)").replace(tempImprovedForm, "");
        return new Regex("Form( |\\.|$)").replace(tempImprovedForm, "");
    }

    /**
     * Moves the first word to the end, so "A B C" becomes "B C A". Without a space, "A" becomes "A
     * A".
     */
    private static final String firstAndLast(String $this$_firstAndLast) {
        String lastName = StringsKt.substringBefore($this$_firstAndLast, " ", $this$_firstAndLast);
        return StringsKt.substringAfter($this$_firstAndLast, " ", $this$_firstAndLast) + " " + lastName;
    }

    private static final String beforeLastSpace(String $this$_beforeLastSpace) {
        return StringsKt.substringBefore($this$_beforeLastSpace, " ", $this$_beforeLastSpace);
    }

    private static final String afterLastSpace(String $this$_afterLastSpace) {
        return StringsKt.substringAfterLast($this$_afterLastSpace, " ", $this$_afterLastSpace);
    }

}
