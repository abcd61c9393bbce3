/*
 * Builds, once per instance, strings that list the characters allowed in each kind of text field:
 * names, moves, candy lines, appraisals, CP, HP, dust, lucky and dyna labels. Most sets grow
 * through WhitelistBuilder, which appends only characters not yet present, so each keeps its
 * characters in first-seen order without repeats. Inputs are resource strings, the given name,
 * move, candy and appraisal lists, every GameLanguage short name, and LabelFormatter labels. All
 * the building happens in the constructor; the getters return stored strings, and only
 * getNameSearchCharacters computes on each call.
 */
package com.evnorix.calcy.helper;

import app.util.AppLog;

import evnorix.calcy.R;

import app.util.StringsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;

import app.config.FuzzyNameMatcher;
import app.config.Named;

import app.resources.ResourceProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WhitelistGenerator {
    public static final WhitelistBuilder Companion = new WhitelistBuilder(null);
    /**
     * Separators shared by the appraisal set and getDigitsAndSeparators. getSeparators hands out
     * this array itself, so writing to the returned array changes it for every user.
     */
    private static final char[] SEPARATORS = {'.', '-', '/'};
    private final String cpCharacters;
    private final String hpCharacters;
    private final String dustCharacters;
    private final String cpAllCharacters;
    private final String nameCharacters;
    private final String moveCharacters;
    private final String candyCharacters;
    private final String appraisalCharacters;
    private final String luckyCharacters;
    private final String dynaCharacters;

    public WhitelistGenerator(ResourceProvider resources, List namesWithoutForms, List moveNames, List candyNames,
            List appraisalPhrases, GameLanguage language) {
        long startTime = AppLog.INSTANCE.nanoTime();
        // The CP and HP sets are plain concatenations with no deduplication, so a digit or "/"
        // already present in the resource string appears twice.
        cpCharacters = resources.getString(R.string.cp_characters) + "0123456789";
        hpCharacters = resources.getString(R.string.hp_characters) + "/0123456789";
        dustCharacters = "0123456789,.";

        // The CP All set starts from the digits and adds the unique characters of every
        // GameLanguage short name, so a language whose short name uses new letters widens this
        // set.
        StringBuilder cpAllBuilder = new StringBuilder("0123456789");
        Iterable<GameLanguage> languages = GameLanguage.Companion.getAllLanguages();
        ArrayList<String> shortNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(languages, 10));
        for (GameLanguage gameLanguage : languages) {
            shortNames.add(gameLanguage.getShortName());
        }
        WhitelistBuilder.appendStringList(Companion, cpAllBuilder, shortNames);
        cpAllCharacters = cpAllBuilder.toString();

        StringBuilder nameBuilder = new StringBuilder();
        WhitelistBuilder.appendNames(Companion, nameBuilder, namesWithoutForms);
        nameCharacters = nameBuilder.toString();

        StringBuilder moveBuilder = new StringBuilder();
        WhitelistBuilder.appendNames(Companion, moveBuilder, moveNames);
        // The hyphen is appended only if no move name already supplied one.
        WhitelistBuilder.appendString(Companion, moveBuilder, "-");
        moveCharacters = moveBuilder.toString();

        StringBuilder candyBuilder = new StringBuilder();
        WhitelistBuilder.appendNames(Companion, candyBuilder, candyNames);
        // Space and hyphen come first, then the upper-cased candy, dust and lucky words after
        // FuzzyNameMatcher.normalizeByLanguage for the given language. Only characters these words
        // add beyond the candy names end up in the set.
        WhitelistBuilder.appendString(Companion, candyBuilder, " -");
        FuzzyNameMatcher matcher = FuzzyNameMatcher.INSTANCE;
        String candyWord = resources.getString(R.string.candy_word).toUpperCase(Locale.ROOT);
        WhitelistBuilder.appendString(Companion, candyBuilder, matcher.normalizeByLanguage(candyWord, language));
        String dustWord = resources.getString(R.string.dust_word).toUpperCase(Locale.ROOT);
        WhitelistBuilder.appendString(Companion, candyBuilder, matcher.normalizeByLanguage(dustWord, language));
        String luckyWord = resources.getString(R.string.lucky_word).toUpperCase(Locale.ROOT);
        WhitelistBuilder.appendString(Companion, candyBuilder, matcher.normalizeByLanguage(luckyWord, language));
        // Only Turkish also admits a lowercase "i", which is appended if it is not already
        // present.
        if (language.isTurkish()) {
            WhitelistBuilder.appendString(Companion, candyBuilder, "i");
        }
        candyCharacters = candyBuilder.toString();

        StringBuilder appraisalBuilder = new StringBuilder();
        // Appraisal phrases come first, then names, digits and separators, each checked against
        // what is already in the builder.
        WhitelistBuilder.appendStringList(Companion, appraisalBuilder, appraisalPhrases);
        WhitelistBuilder.appendNames(Companion, appraisalBuilder, namesWithoutForms);
        WhitelistBuilder.appendString(Companion, appraisalBuilder, "0123456789");
        // The removal runs after deduplication, so these three signs disappear even when a phrase
        // supplied them; a phrase containing "€5" leaves only "5" from that pair.
        WhitelistBuilder.appendChars(Companion, appraisalBuilder, SEPARATORS);
        // Section, dollar and euro signs are removed from the appraisal whitelist
        appraisalCharacters = kotlin.text.StringsKt.replace(
                kotlin.text.StringsKt.replace(
                        kotlin.text.StringsKt.replace(appraisalBuilder.toString(), "§", "", false),
                        "$", "", false),
                "€", "", false);

        StringBuilder luckyBuilder = new StringBuilder();
        // Repeats in the label are dropped, so a label that upper-cases to "LETTER" gives "LETR".
        WhitelistBuilder.appendString(Companion, luckyBuilder, LabelFormatter.INSTANCE.getUppercaseLabel(resources));
        luckyCharacters = luckyBuilder.toString();

        // Starts from the finished name set, so the dyna set holds every name character plus
        // whatever the dyna and giga strings add.
        StringBuilder dynaBuilder = new StringBuilder(nameCharacters);
        LabelFormatter.FormatPair formatPair = new LabelFormatter.FormatPair(resources);
        WhitelistBuilder.appendString(Companion, dynaBuilder, formatPair.getDynaString());
        WhitelistBuilder.appendString(Companion, dynaBuilder, formatPair.getGigaString());
        dynaCharacters = dynaBuilder.toString();

        AppLog logger = AppLog.INSTANCE;
        // The verbose dumps run only when logging is enabled, but the timing line is always logged
        // at info level, reporting the difference of two AppLog.nanoTime readings.
        if (logger.shouldLog()) {
            logger.logVerbose("Whitelists", "Whitelist for Names: " + nameCharacters);
            logger.logVerbose("Whitelists", "Whitelist for Candy-names: " + candyCharacters);
            logger.logVerbose("Whitelists", "Whitelist for CP: " + cpCharacters);
            logger.logVerbose("Whitelists", "Whitelist for CP All: " + cpAllCharacters);
            logger.logVerbose("Whitelists", "Whitelist for HP: " + hpCharacters);
            logger.logVerbose("Whitelists", "Whitelist for Dust: " + dustCharacters);
            logger.logVerbose("Whitelists", "Whitelist for MoveName: " + moveCharacters);
            logger.logVerbose("Whitelists", "Whitelist for Appraisals: " + appraisalCharacters);
            logger.logVerbose("Whitelists", "Whitelist for Lucky: " + luckyCharacters);
            logger.logVerbose("Whitelists", "Whitelist for Dyna: " + dynaCharacters);
        }
        logger.logInfo("Whitelists", "Generating whitelists took (ms): " + (logger.nanoTime() - startTime));
    }

    public static final char[] getSeparators() {
        return SEPARATORS;
    }

    public final String getNameCharacters() {
        return nameCharacters;
    }

    /**
     * Recomputed on each call by passing the name set, plus the characters space, dot, comma,
     * hyphen, apostrophe, backtick and "0", to removeChars.
     */
    public final String getNameSearchCharacters() {
        return StringsKt.removeChars(nameCharacters, " .,-'`0");
    }

    public final String getAppraisalCharacters() {
        return appraisalCharacters;
    }

    public final String getCandyCharacters() {
        return candyCharacters;
    }

    public final String getCpCharacters() {
        return cpCharacters;
    }

    public final String getCpAllCharacters() {
        return cpAllCharacters;
    }

    public final String getDustCharacters() {
        return dustCharacters;
    }

    public final String getDynaCharacters() {
        return dynaCharacters;
    }

    public final String getHpCharacters() {
        return hpCharacters;
    }

    public final String getLuckyCharacters() {
        return luckyCharacters;
    }

    public final String getMoveCharacters() {
        return moveCharacters;
    }

    /**
     * The static helpers take the shared instance explicitly and forward to the private append
     * routines, each of which ends in appendUnique.
     */
    public static final class WhitelistBuilder {
        private WhitelistBuilder() {
        }

        public WhitelistBuilder(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public static final void appendString(WhitelistBuilder companion, StringBuilder builder, String chars) {
            companion.appendUnique(builder, chars);
        }

        public static final void appendStringList(WhitelistBuilder companion, StringBuilder builder, List strings) {
            companion.appendAllStrings(builder, strings);
        }

        public static final void appendChars(WhitelistBuilder companion, StringBuilder builder, char[] chars) {
            companion.appendAllChars(builder, chars);
        }

        public static final void appendNames(WhitelistBuilder companion, StringBuilder builder, List names) {
            companion.appendAllNames(builder, names);
        }

        // Appends each character of the string that the builder does not contain yet
        private final void appendUnique(StringBuilder builder, String chars) {
            // Each contains check scans the whole builder, so cost grows with builder length times
            // input length. The match is case-sensitive, so "a" and "A" are both kept.
            int length = chars.length();
            for (int index = 0; index < length; index++) {
                char c = chars.charAt(index);
                if (!kotlin.text.StringsKt.contains(builder, c, false)) {
                    builder.append(c);
                }
            }
        }

        private final void appendAllStrings(StringBuilder builder, List strings) {
            // These are unchecked casts: every element must be a String here, and a Named in
            // appendAllNames, or a ClassCastException is thrown while iterating.
            for (String string : (List<String>) strings) {
                appendUnique(builder, string);
            }
        }

        private final void appendAllChars(StringBuilder builder, char[] chars) {
            for (char c : chars) {
                appendUnique(builder, String.valueOf(c));
            }
        }

        private final void appendAllNames(StringBuilder builder, List names) {
            for (Named named : (List<Named>) names) {
                appendUnique(builder, named.getName());
            }
        }

        /**
         * Appends the separators after the digits without deduplication, giving "0123456789.-/"
         * with the current array.
         */
        public final String getDigitsAndSeparators() {
            char[] separators = getSeparatorChars();
            StringBuilder builder = new StringBuilder("0123456789");
            for (char c : separators) {
                builder.append(c);
            }
            return builder.toString();
        }

        public final char[] getSeparatorChars() {
            return WhitelistGenerator.getSeparators();
        }
    }
}
