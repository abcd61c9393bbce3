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
        return StringsKt.replace$default($this$_normalizeApostrophe, "’", "'", false, 4, null);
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
        return !StringsKt.contains$default($this$_replaceIfMissing, replacement, false, 2, null) ? StringsKt.replace($this$_replaceIfMissing, missingSubstring, replacement, true) : $this$_replaceIfMissing;
    }

    /**
     * FEMALE is replaced before MALE because MALE is contained in FEMALE. Both matches are
     * case-sensitive.
     */
    private static final String normalizeGender(String $this$_normalizeGender) {
        return StringsKt.replace$default(StringsKt.replace$default($this$_normalizeGender, "FEMALE", "♀", false, 4, null), "MALE", "♂", false, 4, null);
    }

    /**
     * Only the first matching rule applies, since each branch returns. Any name containing "Unown"
     * is reduced to just "Unown".
     */
    private static final String applySpecialForms(String $this$_applySpecialForms) {
        if (StringsKt.contains$default($this$_applySpecialForms, "Unown", false, 2, null)) {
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
        if (StringsKt.contains$default($this$_applySpecialForms, "Pumpkaboo", false, 2, null)) {
            return StringsKt.replace$default(StringsKt.replace$default(StringsKt.replace$default(StringsKt.replace$default(app.util.StringsKt.removeSubstring($this$_applySpecialForms, " Size"), "Small", "XS", false, 4, null), "Average", "M", false, 4, null), "Large", "XL", false, 4, null), "Super", "XXL", false, 4, null);
        }
        if (StringsKt.contains$default($this$_applySpecialForms, "Gourgeist", false, 2, null)) {
            return StringsKt.replace$default(StringsKt.replace$default(StringsKt.replace$default(StringsKt.replace$default(app.util.StringsKt.removeSubstring($this$_applySpecialForms, " Size"), "Small", "XS", false, 4, null), "Average", "M", false, 4, null), "Large", "XL", false, 4, null), "Super", "XXL", false, 4, null);
        }
        if (StringsKt.contains$default($this$_applySpecialForms, "Genesect", false, 2, null)) {
            return app.util.StringsKt.removeSubstring($this$_applySpecialForms, " Drive");
        }

        // These matches are case-sensitive and expect upper-case text.
        if (StringsKt.contains$default($this$_applySpecialForms, "HO OH", false, 2, null)) {
            return StringsKt.replace$default($this$_applySpecialForms, "HO OH", "HO-OH", false, 4, null);
        }
        if (StringsKt.contains$default($this$_applySpecialForms, "JANGMO O", false, 2, null)) {
            return StringsKt.replace$default($this$_applySpecialForms, "JANGMO O", "JANGMO-O", false, 4, null);
        }
        if (StringsKt.contains$default($this$_applySpecialForms, "HAKAMO O", false, 2, null)) {
            return StringsKt.replace$default($this$_applySpecialForms, "HAKAMO O", "HAKAMO-O", false, 4, null);
        }
        // The space before the gender word is removed too, e.g. "NIDORAN FEMALE" becomes
        // "NIDORAN♀".
        if (StringsKt.contains$default($this$_applySpecialForms, "NIDORAN", false, 2, null)) {
            return StringsKt.replace$default(StringsKt.replace$default($this$_applySpecialForms, " FEMALE", "♀", false, 4, null), " MALE", "♂", false, 4, null);
        }
        if (StringsKt.contains$default($this$_applySpecialForms, "MR ", false, 2, null)) {
            return StringsKt.replace$default($this$_applySpecialForms, "MR ", "MR. ", false, 4, null);
        }
        // Only names ending in " JR" are changed.
        if (StringsKt.endsWith$default($this$_applySpecialForms, " JR", false, 2, null)) {
            return StringsKt.replace$default($this$_applySpecialForms, " JR", " JR.", false, 4, null);
        }
        if (StringsKt.contains$default($this$_applySpecialForms, "White Striped", false, 2, null)) {
            return StringsKt.replace$default($this$_applySpecialForms, "White Striped", "White-Striped", false, 4, null);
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
        String lastName = StringsKt.substringBefore$default($this$_firstAndLast, " ", null, 2, null);
        return StringsKt.substringAfter$default($this$_firstAndLast, " ", null, 2, null) + " " + lastName;
    }

    private static final String beforeLastSpace(String $this$_beforeLastSpace) {
        return StringsKt.substringBefore$default($this$_beforeLastSpace, " ", null, 2, null);
    }

    private static final String afterLastSpace(String $this$_afterLastSpace) {
        return StringsKt.substringAfterLast$default($this$_afterLastSpace, " ", null, 2, null);
    }

}
