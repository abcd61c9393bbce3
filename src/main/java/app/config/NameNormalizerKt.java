/*
 * Rewrites recognized monster-name text so it can be compared with stored names, and supplies the
 * word-level variants used by MonsterMatcher's fallback lookups. normalizeName chains four passes
 * in a fixed order: punctuation and form-word stripping, at most one special-case rewrite,
 * regional and gender spellings, then apostrophes. Most passes are plain string replacements, and
 * several are case-sensitive.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class NameNormalizerKt {
    public static final String normalizeName(String name) {
        Intrinsics.checkNotNullParameter(name, "<this>");
        // Stripping parentheses and "Form" first lets the later rules see bare words. Example:
        // "Foo (Alola Form)" becomes "Foo Alola " and then "Foo Alolan ", keeping the trailing
        // space.
        return normalizeApostrophe(normalizeRegionalForms(applySpecialForms(stripFormSuffixes(name))));
    }

    public static final String firstWord(String name) {
        return beforeLastSpace(name);
    }

    public static final String lastWord(String name) {
        return afterLastSpace(name);
    }

    public static final String firstAndLastWords(String name) {
        return firstAndLast(name);
    }

    /**
     * Turns the typographic right quote into a plain apostrophe.
     */
    private static final String normalizeApostrophe(String name) {
        return StringsKt.replace(name, "’", "'", false);
    }

    private static final String normalizeAlolan(String name) {
        return replaceIfMissing(name, "Alola", "Alolan");
    }

    private static final String normalizePaldean(String name) {
        return replaceIfMissing(name, "Paldea", "Paldean");
    }

    /**
     * Hisuian is shortened to Hisui ignoring case, Alola and Paldea are lengthened, gender words
     * become symbols, and the result finally goes through replaceSuffix with " S" and " APEX".
     */
    private static final String normalizeRegionalForms(String name) {
        String updatedImprovedForm = StringsKt.replace(name, "Hisuian", "Hisui", true);
        return app.util.StringsKt.replaceSuffix$default(normalizeGender(normalizePaldean(normalizeAlolan(updatedImprovedForm))), " S", " APEX", false, 4, null);
    }

    /**
     * The case-sensitive guard stops a second expansion; without it "Alolan" would become
     * "Alolann".
     */
    private static final String replaceIfMissing(String name, String missingSubstring, String replacement) {
        return !StringsKt.contains(name, replacement, false) ? StringsKt.replace(name, missingSubstring, replacement, true) : name;
    }

    private static final String normalizeGender(String name) {
        // FEMALE is replaced first because it contains MALE; the reverse order would give "FE♂".
        return StringsKt.replace(StringsKt.replace(name, "FEMALE", "♀", false), "MALE", "♂", false);
    }

    /**
     * Returns after the first rule whose trigger is present, so at most one rule applies; the
     * upper-case triggers are case-sensitive, while the Hero and Crowned checks ignore case.
     */
    private static final String applySpecialForms(String name) {
        if (StringsKt.contains(name, "Unown", false)) {
            // Any text containing "Unown" collapses to that one word, dropping the rest.
            return "Unown";
        }
        if (StringsKt.contains(name, "Hero of Many Battles", true)) {
            return StringsKt.replace(name, "Hero of Many Battles", "Hero", true);
        }
        // For the two named monsters, Crowned without Sword or Shield gets that word appended; any
        // other Crowned name returns unchanged and skips the later rules.
        if (StringsKt.contains(name, "Crowned", true)) {
            if (StringsKt.contains(name, "Zacian", true) && !StringsKt.contains(name, "Sword", true)) {
                return StringsKt.replace(name, "Crowned", "Crowned Sword", true);
            }
            if (StringsKt.contains(name, "Zamazenta", true) && !StringsKt.contains(name, "Shield", true)) {
                return StringsKt.replace(name, "Crowned", "Crowned Shield", true);
            }
            return name;
        }

        if (StringsKt.contains(name, "Pumpkaboo", false)) {
            // Example: "Pumpkaboo Super Size" loses " Size" and becomes "Pumpkaboo XXL"; none of
            // the inserted size codes contains a later trigger word.
            return StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(app.util.StringsKt.removeSubstring(name, " Size"), "Small", "XS", false), "Average", "M", false), "Large", "XL", false), "Super", "XXL", false);
        }
        if (StringsKt.contains(name, "Gourgeist", false)) {
            return StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(app.util.StringsKt.removeSubstring(name, " Size"), "Small", "XS", false), "Average", "M", false), "Large", "XL", false), "Super", "XXL", false);
        }
        if (StringsKt.contains(name, "Genesect", false)) {
            return app.util.StringsKt.removeSubstring(name, " Drive");
        }

        if (StringsKt.contains(name, "HO OH", false)) {
            return StringsKt.replace(name, "HO OH", "HO-OH", false);
        }
        if (StringsKt.contains(name, "JANGMO O", false)) {
            return StringsKt.replace(name, "JANGMO O", "JANGMO-O", false);
        }
        if (StringsKt.contains(name, "HAKAMO O", false)) {
            return StringsKt.replace(name, "HAKAMO O", "HAKAMO-O", false);
        }
        if (StringsKt.contains(name, "NIDORAN", false)) {
            // The space before the gender word goes too, e.g. "NIDORAN FEMALE" becomes "NIDORAN♀".
            return StringsKt.replace(StringsKt.replace(name, " FEMALE", "♀", false), " MALE", "♂", false);
        }
        if (StringsKt.contains(name, "MR ", false)) {
            return StringsKt.replace(name, "MR ", "MR. ", false);
        }
        if (StringsKt.endsWith(name, " JR", false)) {
            return StringsKt.replace(name, " JR", " JR.", false);
        }
        if (StringsKt.contains(name, "White Striped", false)) {
            return StringsKt.replace(name, "White Striped", "White-Striped", false);
        }
        return name;
    }

    /**
     * Removes commas and parentheses, then "Forme" or "Form" followed by a space, a period or the
     * end, together with that space or period; matching is case-sensitive, e.g. "Foo Form X"
     * becomes "Foo X".
     */
    private static final String stripFormSuffixes(String name) {
        String tempImprovedForm = name;
        tempImprovedForm = app.util.StringsKt.removeSubstring(tempImprovedForm, ",");
        tempImprovedForm = app.util.StringsKt.removeSubstring(tempImprovedForm, "(");
        tempImprovedForm = app.util.StringsKt.removeSubstring(tempImprovedForm, ")");
        tempImprovedForm = new Regex("Forme( |\\.|$)").replace(tempImprovedForm, "");
        return new Regex("Form( |\\.|$)").replace(tempImprovedForm, "");
    }

    /**
     * Moves the first word to the end: "Red Foo Bar" gives "Foo Bar Red". A name without a space
     * comes back doubled, as "Foo Foo", so callers check for a space first.
     */
    private static final String firstAndLast(String name) {
        String lastName = StringsKt.substringBefore(name, " ", name);
        return StringsKt.substringAfter(name, " ", name) + " " + lastName;
    }

    /**
     * Returns the text before the first space, or the whole name if there is none; "Red Foo Bar"
     * gives "Red".
     */
    private static final String beforeLastSpace(String name) {
        return StringsKt.substringBefore(name, " ", name);
    }

    /**
     * Returns the text after the last space, or the whole name; "Red Foo Bar" gives "Bar".
     */
    private static final String afterLastSpace(String name) {
        return StringsKt.substringAfterLast(name, " ", name);
    }

}
