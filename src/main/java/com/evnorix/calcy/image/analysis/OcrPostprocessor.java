/*
 * Turns raw OCR text from screen regions into typed values: CP, HP, dust, height, weight, catch
 * dates, and monster, candy, move and gym names. Numeric readers strip whitespace, separators and
 * stray characters, then go through parseIntReporting, which returns null instead of throwing, so
 * public readers answer -1, an invalid Height or Weight, an unknown SimpleDate or an invalid
 * MonthDay on bad input. Name readers clean the text and hand scoring to FuzzyNameMatcher,
 * wrapping its results as MonsterCandidate lists. readHeight, readWeight and readCp edit the
 * OcrBoxes they receive before joining its text, so callers should not expect the boxes unchanged
 * afterwards. The singleton holds no mutable state.
 */
package com.evnorix.calcy.image.analysis;

import appraisal.Height;
import appraisal.Weight;
import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import app.util.datetime.SimpleDate;
import app.config.MonsterList;
import app.config.FuzzyNameMatcher;
import app.config.Named;
import kotlin.Pair;
import kotlin.TuplesKt;
import app.server.ExceptionReporter;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import app.util.AppLog;
import app.util.DoubleInterval;
import app.util.NumberFormatter;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.helper.GameLanguage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Objects;

public final class OcrPostprocessor {
    public static final OcrPostprocessor INSTANCE = new OcrPostprocessor();
    private static final String LOG_TAG = OcrPostprocessor.class.getSimpleName();

    private OcrPostprocessor() {
    }

    /**
     * Pairs a matched monster family with the confidence FuzzyNameMatcher gave it; toString prints
     * the name and the score scaled by 100.
     */
    public static final class MonsterCandidate {
        private final double score;
        private final MonsterFamily monster;

        public MonsterCandidate(MonsterFamily monster, double score) {
            this.monster = monster;
            this.score = score;
        }

        public final double getScore() {
            return this.score;
        }

        public final MonsterFamily getMonster() {
            return this.monster;
        }

        /**
         * Keeps the score but swaps the family for its base family; matchMegaCandyName maps every
         * match through this.
         */
        public final MonsterCandidate toBaseForm() {
            return new MonsterCandidate(this.monster.getBaseFamily(), this.score);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("(");
            builder.append(this.monster.getName());
            builder.append(", ");
            builder.append(NumberFormatter.INSTANCE.roundValue(this.score * 100, 1));
            builder.append(")");
            return builder.toString();
        }
    }

    /**
     * Result of parseCatchOcr: the OCR text that produced the name match ("none" if nothing
     * matched), the wrapped candidates, and the CP, which is -1 when it could not be read.
     */
    public static final class CatchResult {
        private final String catchNameOcr;
        private final List<MonsterCandidate> candidates;
        private final int cp;

        public CatchResult(String catchNameOcr, List<MonsterCandidate> candidates, int cp) {
            this.catchNameOcr = catchNameOcr;
            this.candidates = candidates;
            this.cp = cp;
        }

        public final List<MonsterCandidate> getCandidates() {
            return this.candidates;
        }

        public final int getCp() {
            return this.cp;
        }
    }

    /**
     * Month and day as read from a catch date; readCatchDate uses (-1, -1) as its invalid value,
     * and -1 also appears in a single field when only one part fails to parse.
     */
    public static final class MonthDay {
        private final int day;
        private final int month;

        public MonthDay(int month, int day) {
            this.month = month;
            this.day = day;
        }

        public final int getDay() {
            return this.day;
        }

        public final int getMonth() {
            return this.month;
        }

        /**
         * Accepts month 1 to 12 and day 1 to 31 only; month lengths are not checked, so (2, 31)
         * passes.
         */
        public final boolean isValid() {
            boolean isMonthValid = false;
            boolean isDayValid = false;
            if (1 <= this.month && this.month < 13) {
                isMonthValid = true;
            }
            if (!isMonthValid) {
                return false;
            }
            if (1 <= this.day && this.day < 32) {
                isDayValid = true;
            }
            return isDayValid;
        }

        // Swaps month and day when only the day part can be a month
        public final MonthDay normalized() {
            // Example: (13, 5) becomes (5, 13); (5, 13) and (13, 14) come back unchanged because
            // either the month already fits or neither part can be a month.
            if (this.month <= 12 || this.day > 12) {
                return this;
            }
            return new MonthDay(this.day, this.month);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("");
            builder.append(this.month);
            builder.append("");
            builder.append(this.day);
            builder.append(")");
            return builder.toString();
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof MonthDay)) {
                return false;
            }
            MonthDay that = (MonthDay) other;
            if (this.month != that.month) {
                return false;
            }
            return this.day == that.day;
        }

        @Override
        public int hashCode() {
            return (this.month * 31) + this.day;
        }
    }

    /**
     * Cleans one date part with cleanDateText and parses it; yields -1 when the part is blank
     * after cleaning or not an integer, so readCatchDate still returns a MonthDay with -1 in that
     * field.
     */
    private static final int parseDateComponent(String value, char[] dateSeparators, ExceptionReporter exceptionReporter) {
        OcrPostprocessor postprocessor = INSTANCE;
        String component = postprocessor.cleanDateText(value, dateSeparators);
        if (component != null) {
            Integer parsed = postprocessor.parseIntChecked(component, exceptionReporter, CatchDateLineTwoLabel.INSTANCE);
            if (parsed != null) {
                return parsed.intValue();
            }
        }
        return -1;
    }

    private static final int countChar(String source, char target) {
        return app.util.StringsKt.countChar(source, target);
    }

    /**
     * Cleans with an empty separator array, so only spaces, line breaks and tildes are removed;
     * readDateSingleLine uses it for the day and month parts as well as the year, and gets null on
     * failure.
     */
    private static final Integer parseYearComponent(String text, ExceptionReporter exceptionReporter) {
        OcrPostprocessor postprocessor = INSTANCE;
        char[] noSeparators = "".toCharArray();
        String cleaned = postprocessor.cleanDateText(text, noSeparators);
        return cleaned != null ? postprocessor.parseIntChecked(cleaned, exceptionReporter, CatchDateSingleLineLabel.INSTANCE) : null;
    }

    /**
     * Runs a fuzzy substring search of every candidate in the text and keeps the pair with the
     * highest confidence; the strict comparison keeps the earliest candidate on ties. An empty
     * candidate list throws NoSuchElementException. The result is (candidate, text with the
     * matched piece removed), or null when the best match has a negative index.
     */
    private final Pair matchBestCandidate(String text, List<String> candidates, GameLanguage language, double similarityThreshold, boolean treatLineBreakAsSeparator) {
        ArrayList<Pair> matches = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(candidates, 10));
        for (String candidateText : candidates) {
            matches.add(TuplesKt.to(candidateText, FuzzyNameMatcher.INSTANCE.findSubstringForLanguage(text, candidateText, similarityThreshold, treatLineBreakAsSeparator, language)));
        }
        Iterator<Pair> iterator = matches.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException();
        }
        Pair bestCandidate = iterator.next();
        if (iterator.hasNext()) {
            double maxScore = ((FuzzyNameMatcher.IndexedMatch) bestCandidate.getSecond()).getConfidence();
            do {
                Pair next = iterator.next();
                double score = ((FuzzyNameMatcher.IndexedMatch) next.getSecond()).getConfidence();
                if (Double.compare(maxScore, score) < 0) {
                    bestCandidate = next;
                    maxScore = score;
                }
            } while (iterator.hasNext());
        }
        String bestMatch = (String) bestCandidate.component1();
        int bestStartIndex = ((FuzzyNameMatcher.IndexedMatch) bestCandidate.component2()).getIndex();
        if (bestStartIndex < 0) {
            return null;
        }
        // The cut is clamped to the text end: text "ABCD", a three-character candidate found at
        // index 2, gives "CD".
        String bestSubstring = text.substring(bestStartIndex, Math.min(bestMatch.length() + bestStartIndex, text.length()));
        // Every occurrence of the matched piece is removed, not only the one at the found index.
        return TuplesKt.to(bestMatch, StringsKt.replace(text, bestSubstring, "", false));
    }

    private final String removeSeparators(String text, char[] dateSeparators) {
        int length = dateSeparators.length;
        String result = text;
        for (int i = 0; i < length; i++) {
            result = StringsKt.replace(result, String.valueOf(dateSeparators[i]), "", false);
        }
        return result;
    }

    private final String removeSpaces(String text) {
        return StringsKt.replace(text, " ", "", false);
    }

    private final String removeSpacesAndLineBreaks(String text) {
        return StringsKt.replace(StringsKt.replace(text, " ", "", false), "\n", "", false);
    }

    /**
     * Cuts the text at the first occurrence of each listed character rather than deleting it, so
     * everything after it is dropped: "1$23 kg" with "kg" becomes "1$23 ". A character that is
     * absent leaves the text as it is.
     */
    private final String removeCharsOf(String text, String charsToRemove) {
        String result = text;
        int length = charsToRemove.length();
        for (int i = 0; i < length; i++) {
            result = StringsKt.substringBefore(result, charsToRemove.charAt(i), result);
        }
        return result;
    }

    /**
     * Case-insensitive, so "o" and "s" are also mapped to "0" and "5" before digits are extracted.
     */
    private final String stripPlaceholderDigits(String text) {
        return StringsKt.replace(StringsKt.replace(text, "O", "0", true), "S", "5", true);
    }

    /**
     * Cuts at the hint when it occurs after index 0. Otherwise, if removeS is set, it cuts at the
     * first occurrence of the hint's first character, anywhere in the value. Last, it turns 'S'
     * into '5' and trims. Example: "34HP" with hint "HP" gives "34". An empty hint throws at
     * substring(0, 1).
     */
    private final String truncateAtSeparator(String value, String separatorHint, boolean removeS) {
        String selected = value;
        int index = StringsKt.indexOf(value, separatorHint, 0, false);
        if (index > 0) {
            selected = value.substring(0, index);
        } else {
            String firstHintChar = separatorHint.substring(0, 1);
            if (removeS && !firstHintChar.equals("") && StringsKt.contains(value, firstHintChar, false)) {
                selected = value.substring(0, StringsKt.indexOf(value, firstHintChar, 0, false));
            }
        }
        return StringsKt.trim(StringsKt.replace(selected, 'S', '5', false)).toString();
    }

    private final Integer parseIntChecked(String text, ExceptionReporter exceptionReporter, Function0 tag) {
        return parseIntReporting(text, exceptionReporter, tag);
    }

    /**
     * Strings longer than nine characters are rejected before parsing, because nine digits (at
     * most 999999999) always fit in an int while ten may not; a minus sign counts toward the
     * length. The tag is only invoked on failure. The reporter may be null, as readDust passes, in
     * which case failures are only logged.
     */
    private final Integer parseIntReporting(String text, ExceptionReporter exceptionReporter, Function0 tag) {
        Integer result = null;
        if (text.length() > 9) {
            AppLog.INSTANCE.logError(LOG_TAG, tag.invoke() + " toIntTry() postprocessed text too big: " + text);
            return null;
        }
        try {
            result = Integer.parseInt(text);
        } catch (NumberFormatException exception) {
            String tagString = (String) tag.invoke();
            String message = tagString + " toIntTry(): postprocessed text ('" + text + "') is no valid integer";
            AppLog.INSTANCE.logDebugNow(LOG_TAG, message);
            if (exceptionReporter != null) {
                exceptionReporter.reportException("", exception, tagString, false);
            }
        }
        return result;
    }

    /**
     * Needs at least two non-blank splits and reads only the first two: the first as whole units
     * and the second as a two-digit fraction, each cleaned and parsed. Splits "1" and "5" give 1
     * and 50, while "1" and "05" give 1 and 5. Any failure, or a fraction outside 0 to 99, gives
     * Height's invalid value.
     */
    private final Height heightFromSplits(List<String> splits, DoubleInterval expectedRange, ExceptionReporter exceptionReporter) {
        Height invalidHeight = Height.Companion.getInvalid();
        if (splits.size() <= 1 || StringsKt.isBlank(splits.get(0)) || StringsKt.isBlank(splits.get(1))) {
            AppLog.INSTANCE.logError(LOG_TAG, "Height OCR gave no decent splits");
            return invalidHeight;
        }
        String firstString = cleanOcrText(splits.get(0));
        if (firstString == null) {
            return invalidHeight;
        }
        String secondString = cleanOcrText(splits.get(1));
        if (secondString == null) {
            return invalidHeight;
        }
        Integer firstInt = parseIntChecked(firstString, exceptionReporter, HeightMLabel.INSTANCE);
        if (firstInt == null) {
            return invalidHeight;
        }
        int meters = firstInt.intValue();
        Integer secondInt = parseIntChecked(secondString, exceptionReporter, HeightCmLabel.INSTANCE);
        if (secondInt == null) {
            return invalidHeight;
        }
        int centimeters = secondInt.intValue();
        // A single digit without a leading zero stands for tens
        if (secondString.charAt(0) != '0' && centimeters < 10) {
            centimeters *= 10;
        }
        // "123" or a negative such as "-5" (scaled to -50 above) falls outside this range and is
        // rejected.
        if (centimeters >= 0 && centimeters < 100) {
            return Height.Companion.fromFeetInches(meters, centimeters, expectedRange);
        }
        return invalidHeight;
    }

    /**
     * Same scheme as heightFromSplits, for kilograms and hundredths: splits "12" and "4" give
     * Weight.fromParts(12, 40, range). Fewer than two usable splits or any parse failure gives the
     * invalid weight.
     */
    private final Weight weightFromSplits(List<String> splits, DoubleInterval expectedRange, ExceptionReporter exceptionReporter) {
        Weight invalidWeight = Weight.Companion.getInvalid();
        if (splits.size() <= 1 || StringsKt.isBlank(splits.get(0)) || StringsKt.isBlank(splits.get(1))) {
            AppLog.INSTANCE.logError(LOG_TAG, "Weight OCR gave no decent splits");
            return invalidWeight;
        }
        String firstString = cleanOcrText(splits.get(0));
        if (firstString == null) {
            return invalidWeight;
        }
        String secondString = cleanOcrText(splits.get(1));
        if (secondString == null) {
            return invalidWeight;
        }
        Integer firstInt = parseIntChecked(firstString, exceptionReporter, WeightKgLabel.INSTANCE);
        if (firstInt == null) {
            return invalidWeight;
        }
        int kg = firstInt.intValue();
        Integer secondInt = parseIntChecked(secondString, exceptionReporter, WeightG10Label.INSTANCE);
        if (secondInt == null) {
            return invalidWeight;
        }
        int gCent = secondInt.intValue();
        // A single digit without a leading zero stands for tens
        if (secondString.charAt(0) != '0' && gCent < 10) {
            gCent *= 10;
        }
        if (gCent >= 0 && gCent < 100) {
            AppLog.INSTANCE.logVerbose(LOG_TAG, "Weight OCR from splits: kg=" + kg + "" + gCent);
            return Weight.Companion.fromParts(kg, gCent, expectedRange);
        }
        return invalidWeight;
    }

    private final String cleanHpInput(String text, String hpString) {
        String result = text;
        if (StringsKt.endsWith(hpString, "", true)) {
            result = StringsKt.replace(result, "", "", false);
        }
        return StringsKt.endsWith(hpString, "", true)
                ? StringsKt.replace(StringsKt.replace(result, "", "", true), "", "", true) : result;
    }

    /**
     * Capitalizes each word with capitalizeWords and then applies up to two first-occurrence
     * prefix replacements; matchClassicName feeds its trimmed text through this.
     */
    private final String normalizeCandyName(String text) {
        String raw = app.util.StringsKt.capitalizeWords(text);
        String withoutFirstPrefix = StringsKt.startsWith(raw, "", false) ? StringsKt.replaceFirst(raw, "", "", false) : raw;
        return StringsKt.startsWith(withoutFirstPrefix, "", false)
                ? StringsKt.replaceFirst(withoutFirstPrefix, "", "", false) : withoutFirstPrefix;
    }

    /**
     * Removes hyphens and other characters, trims characters at or below ' ' from both ends,
     * applies a Turkish-only replacement, then rewrites two known whole-string misreads to their
     * correct names.
     */
    private final String correctCandyName(String text, GameLanguage language) {
        String without = StringsKt.replace(StringsKt.replace(StringsKt.replace(text, "", "", false), "", "", false), "-", "", false);
        int length = without.length() - 1;
        int startIndex = 0;
        boolean startFound = false;
        // A hand-written two-ended trim: start moves past leading control or space characters,
        // then end moves back over trailing ones. "  AB " gives "AB", and an all-blank string
        // gives "".
        while (startIndex <= length) {
            boolean match = without.charAt(!startFound ? startIndex : length) <= ' ';
            if (!startFound) {
                if (!match) {
                    startFound = true;
                } else {
                    startIndex++;
                }
            } else if (!match) {
                break;
            } else {
                length--;
            }
        }
        String filtered = without.subSequence(startIndex, length + 1).toString();
        if (language.isTurkish()) {
            filtered = StringsKt.replace(filtered, "", "", false);
        }
        if (StringsKt.startsWith(filtered, "", false)) {
            if ("MAREL".equals(filtered)) {
                filtered = "MARILL";
            } else if ("MAWEE".equals(filtered)) {
                filtered = "MAWILE";
            }
        }
        return filtered;
    }

    /**
     * Picks the number part of an HP line by counting '/'. With exactly one slash it takes the
     * part after it and cuts at the hint, with no further digit reduction. With more, it cuts the
     * whole text first and counts again: one slash keeps the trimmed part after it, still more
     * keeps the last piece longer than one character (scanning from the end, "" if none), and none
     * goes to dedupeLeadingWord. With no slash the cut text goes to dedupeLeadingWord.
     */
    private final String parseCatchCandidate(String text, String catchDateLine1Beginning, boolean careAboutAmbiguousS) {
        int countChar = app.util.StringsKt.countChar(text, '/');
        if (countChar == 1) {
            return truncateAtSeparator((String) StringsKt.split(text, new String[]{"/"}, false, 0).get(1), catchDateLine1Beginning, careAboutAmbiguousS);
        }
        if (countChar > 1) {
            String raw = truncateAtSeparator(text, catchDateLine1Beginning, careAboutAmbiguousS);
            int countChar2 = app.util.StringsKt.countChar(raw, '/');
            String result;
            if (countChar2 == 1) {
                result = StringsKt.trim((String) StringsKt.split(raw, new String[]{"/"}, false, 0).get(1)).toString();
            } else {
                if (countChar2 > 1) {
                    // Example: "1/2/345" with no hint present splits into "1", "2" and "345";
                    // scanning from the end gives "345".
                    List middleSplits = StringsKt.split(raw, new String[]{"/"}, false, 0);
                    ListIterator iterator = middleSplits.listIterator(middleSplits.size());
                    String lastEntryOfMiddleSplits = null;
                    while (iterator.hasPrevious()) {
                        String entry = (String) iterator.previous();
                        if (entry.length() > 1) {
                            lastEntryOfMiddleSplits = entry;
                            break;
                        }
                    }
                    result = lastEntryOfMiddleSplits != null ? lastEntryOfMiddleSplits : "";
                    return result;
                }
                result = dedupeLeadingWord(raw);
            }
            return result;
        }
        return dedupeLeadingWord(truncateAtSeparator(text, catchDateLine1Beginning, careAboutAmbiguousS));
    }

    /**
     * Keeps only the digits of the first space-separated word and answers "" when there are none.
     * Digit strings of up to three characters are returned unchanged.
     */
    private final String dedupeLeadingWord(String text) {
        String cpAndYear = extractHpDigits((String) CollectionsKt.first(StringsKt.split(text, new String[]{" "}, false, 0)));
        if (cpAndYear == null) {
            return "";
        }
        int len = cpAndYear.length();
        if (len > 3) {
            // A number read twice in a row is reduced to one copy
            if (len % 2 == 0) {
                int half = len / 2;
                String leftSubstring = cpAndYear.substring(0, half);
                String rightSubstring = cpAndYear.substring(half, cpAndYear.length());
                if (leftSubstring.equals(rightSubstring)) {
                    return leftSubstring;
                }
            }
            // Strings longer than three digits that are not an exact doubled half, such as
            // "12345", are passed to truncate with limit 3. A doubled half is returned above
            // without this limit, so "12341234" gives "1234".
            cpAndYear = app.util.StringsKt.truncate(cpAndYear, 3);
        }
        return cpAndYear;
    }

    /**
     * Tries, in order: splitting on a date separator, splitting on a space, then a fixed four- or
     * five-character layout. The first rule that applies returns at once. isDayFirst only decides
     * which part becomes the month. The result is neither validated nor normalized here, and input
     * of one character or less is invalid.
     */
    public final MonthDay readCatchDate(String catchDateText, char[] dateSeparators, boolean isDayFirst, ExceptionReporter exceptionReporter) {
        String workText = catchDateText;
        MonthDay invalid = new MonthDay(-1, -1);
        if (catchDateText.length() <= 1) {
            return invalid;
        }
        // With more than one separator reported, up to three passes trim the text, stop once at
        // most one separator remains, drop spaces, and strip one leading and one trailing
        // occurrence of each separator character.
        if (app.util.StringsKt.countChars(catchDateText, dateSeparators, new int[dateSeparators.length]) > 1) {
            for (int i = 0; i < 3; i++) {
                workText = app.util.StringsKt.trimLeadingSpaces(app.util.StringsKt.trimTrailingSpaces(workText));
                if (app.util.StringsKt.countChars(workText, dateSeparators, new int[dateSeparators.length]) <= 1) {
                    break;
                }
                workText = StringsKt.replace(workText, " ", "", false);
                if (workText.length() <= 1) {
                    return invalid;
                }
                for (char dateSeparator : dateSeparators) {
                    if (workText.length() > 0 && workText.charAt(0) == dateSeparator) {
                        workText = workText.substring(1);
                    }
                    if (workText.length() > 0 && workText.charAt(workText.length() - 1) == dateSeparator) {
                        workText = workText.substring(0, workText.length() - 1);
                    }
                }
            }
        }
        for (char separator : dateSeparators) {
            if (StringsKt.contains(workText, String.valueOf(separator), false)) {
                // The first separator present with two non-blank sides decides; only its first two
                // parts are used. Month-first "3/14" and day-first "14/3" both give (3, 14).
                List splits = StringsKt.split(workText, new char[]{separator}, false, 0);
                if (splits.size() > 1 && !StringsKt.isBlank((CharSequence) splits.get(0)) && !StringsKt.isBlank((CharSequence) splits.get(1))) {
                    int firstCandidate = parseDateComponent((String) splits.get(0), dateSeparators, exceptionReporter);
                    int secondCandidate = parseDateComponent((String) splits.get(1), dateSeparators, exceptionReporter);
                    return isDayFirst ? new MonthDay(secondCandidate, firstCandidate) : new MonthDay(firstCandidate, secondCandidate);
                }
            }
        }
        // Fallback when no separator split worked: remove the separators, trim, and try a space
        // instead.
        String withoutSeparators = removeSeparators(workText, dateSeparators);
        int endIndex = withoutSeparators.length() - 1;
        int startIndex = 0;
        boolean startFound = false;
        while (startIndex <= endIndex) {
            boolean match = withoutSeparators.charAt(!startFound ? startIndex : endIndex) <= ' ';
            if (!startFound) {
                if (!match) {
                    startFound = true;
                } else {
                    startIndex++;
                }
            } else if (!match) {
                break;
            } else {
                endIndex--;
            }
        }
        String modifiedClue = withoutSeparators.subSequence(startIndex, endIndex + 1).toString();
        if (StringsKt.contains(modifiedClue, " ", false)) {
            List splits = StringsKt.split(modifiedClue, new String[]{" "}, false, 0);
            if (splits.size() > 1 && !StringsKt.isBlank((CharSequence) splits.get(0)) && !StringsKt.isBlank((CharSequence) splits.get(1))) {
                int firstCandidate2 = parseDateComponent((String) splits.get(0), dateSeparators, exceptionReporter);
                int secondCandidate2 = parseDateComponent((String) splits.get(1), dateSeparators, exceptionReporter);
                return isDayFirst ? new MonthDay(secondCandidate2, firstCandidate2) : new MonthDay(firstCandidate2, secondCandidate2);
            }
        }
        // cleanDateText drops spaces, line breaks and tildes, so only compact digit runs reach the
        // layouts below.
        String datePart = cleanDateText(modifiedClue, dateSeparators);
        if (datePart == null) {
            datePart = "";
        }
        // Four characters are read as two plus two: month-first "0314" gives (3, 14).
        if (datePart.length() == 4) {
            String monthString = datePart.substring(0, 2);
            int month = parseDateComponent(monthString, dateSeparators, exceptionReporter);
            String dayString = datePart.substring(2, 4);
            int day = parseDateComponent(dayString, dateSeparators, exceptionReporter);
            return isDayFirst ? new MonthDay(day, month) : new MonthDay(month, day);
        }
        // Five characters skip the character at index 2 between the two pairs.
        if (datePart.length() == 5) {
            String monthString2 = datePart.substring(0, 2);
            int month2 = parseDateComponent(monthString2, dateSeparators, exceptionReporter);
            String dayString2 = datePart.substring(3, 5);
            int day2 = parseDateComponent(dayString2, dateSeparators, exceptionReporter);
            return isDayFirst ? new MonthDay(day2, month2) : new MonthDay(month2, day2);
        }
        AppLog.INSTANCE.logErrorNow(LOG_TAG, "WARNING: postprocessDateSecondLine found no month/day separator");
        return invalid;
    }

    /**
     * Reads a full date from one line. Every separator becomes '$' and runs are collapsed; spaces
     * are used as a fallback; there must then be exactly two '$' separators. It needs exactly one
     * four-character part for the year and exactly two parts of at most two characters for day and
     * month. A failed year gives SimpleDate.unknown(), while a failed or invalid day and month
     * still keep the year.
     */
    public final SimpleDate readDateSingleLine(String ocrText, char[] dateSeparators_, boolean isDayFirst, ExceptionReporter exceptionReporter) {
        String str = StringsKt.trim(ocrText).toString();
        for (char separator : dateSeparators_) {
            str = StringsKt.replace(str, separator, '$', false);
        }
        // Two collapse passes merge up to four adjacent '$' into one: "$$$$" becomes "$$" and then
        // "$".
        for (int i = 0; i < 2; i++) {
            str = StringsKt.replace(str, "$$", "$", false);
        }
        SimpleDate unknownDate = SimpleDate.Companion.unknown();
        // Fewer than four characters cannot hold a year and is rejected before any separator work.
        if (str.length() < 4) {
            return unknownDate;
        }
        int countChar = countChar(str, '$');
        // Fewer than two separators: spaces become '$' as well, and three collapse passes merge
        // runs of up to eight.
        if (countChar < 2) {
            // Fall back to spaces as separators
            String withSpaceSeparators = StringsKt.replace(str, ' ', '$', false);
            for (int i = 0; i < 3; i++) {
                withSpaceSeparators = StringsKt.replace(withSpaceSeparators, "$$", "$", false);
            }
            str = StringsKt.trim(withSpaceSeparators).toString();
            countChar = countChar(str, '$');
        }
        if (countChar < 2) {
            AppLog.INSTANCE.logErrorNow(LOG_TAG, "WARNING: postprocessDateSingleLine found not enough separator");
            return unknownDate;
        }
        // Up to three passes trim, drop spaces and strip a leading or trailing '$' until no more
        // than two separators remain; the text shrinking below four characters gives the unknown
        // date.
        if (countChar > 2) {
            for (int i = 0; i < 3; i++) {
                if (countChar > 2) {
                    str = app.util.StringsKt.trimLeadingSpaces(app.util.StringsKt.trimTrailingSpaces(str));
                    countChar = countChar(str, '$');
                    if (countChar <= 2) {
                        break;
                    }
                    str = StringsKt.replace(str, " ", "", false);
                    if (str.length() < 4) {
                        return unknownDate;
                    }
                    if (str.length() > 0 && str.charAt(0) == '$') {
                        str = str.substring(1);
                    }
                    if (str.length() > 0 && str.charAt(str.length() - 1) == '$') {
                        str = str.substring(0, str.length() - 1);
                    }
                }
            }
        }
        String trimmed = StringsKt.trim(str).toString();
        int separatorCount = countChar(trimmed, '$');
        if (separatorCount != 2) {
            AppLog.INSTANCE.logErrorNow(LOG_TAG, "WARNING: postprocessDateSingleLine found too many separators (" + separatorCount + ")");
            return unknownDate;
        }
        List splits = StringsKt.split(trimmed, new char[]{}, false, 0);
        if (splits.size() > 2 && !StringsKt.isBlank((CharSequence) splits.get(0)) && !StringsKt.isBlank((CharSequence) splits.get(1))
                && !StringsKt.isBlank((CharSequence) splits.get(2))) {
            // Parts are sorted by length only: a three-character part joins neither list, so
            // "2019$123$5" fails the day and month check below.
            ArrayList<String> yearSplits = new ArrayList<>();
            for (Object element : splits) {
                if (((String) element).length() == 4) {
                    yearSplits.add((String) element);
                }
            }
            ArrayList<String> dateSplits = new ArrayList<>();
            for (Object element : splits) {
                if (((String) element).length() <= 2) {
                    dateSplits.add((String) element);
                }
            }
            if (yearSplits.size() != 1) {
                AppLog.INSTANCE.logErrorNow(LOG_TAG, "WARNING: postprocessDateSingleLine found no year candidate");
                return unknownDate;
            }
            if (dateSplits.size() != 2) {
                AppLog.INSTANCE.logErrorNow(LOG_TAG, "WARNING: postprocessDateSingleLine found no day/month candidates");
                return unknownDate;
            }
            Integer parsedYear = parseYearComponent(yearSplits.get(0), exceptionReporter);
            if (parsedYear != null) {
                int year = parsedYear.intValue();
                if (dateSplits.size() != 2) {
                    AppLog.INSTANCE.logErrorNow(LOG_TAG, "WARNING: postprocessDateSingleLine found no day/month candidates");
                    return new SimpleDate(year);
                }
                Integer parsedFirst = parseYearComponent(dateSplits.get(0), exceptionReporter);
                if (parsedFirst != null) {
                    int first = parsedFirst.intValue();
                    Integer parsedSecond = parseYearComponent(dateSplits.get(1), exceptionReporter);
                    if (parsedSecond != null) {
                        int second = parsedSecond.intValue();
                        // Orders the two short parts by isDayFirst and normalizes them. Parts "13"
                        // and "05", read month-first, give (13, 5), which becomes (5, 13) and a
                        // full date with the year.
                        MonthDay monthDay = (isDayFirst ? new MonthDay(second, first) : new MonthDay(first, second)).normalized();
                        if (!monthDay.isValid()) {
                            AppLog.INSTANCE.logErrorNow(LOG_TAG, "WARNING: postprocessDateSingleLine month day invalid " + monthDay);
                            return new SimpleDate(year);
                        }
                        return new SimpleDate(year, monthDay.getMonth(), monthDay.getDay());
                    }
                    SimpleDate simpleDate2 = new SimpleDate(year);
                    AppLog.INSTANCE.logErrorNow(LOG_TAG, "WARNING: postprocessDateSingleLine couldn't parse second non year number");
                    return simpleDate2;
                }
                SimpleDate simpleDate = new SimpleDate(year);
                AppLog.INSTANCE.logErrorNow(LOG_TAG, "WARNING: postprocessDateSingleLine couldn't parse first non year number");
                return simpleDate;
            }
            AppLog.INSTANCE.logErrorNow(LOG_TAG, "WARNING: postprocessDateSingleLine couldn't parse year");
            return unknownDate;
        }
        AppLog.INSTANCE.logErrorNow(LOG_TAG, "WARNING: postprocessDateSingleLine found empty or not enough splits");
        return unknownDate;
    }

    /**
     * Chains cleanHpInput, parseCatchCandidate with hpString as the cut hint, and digit
     * extraction, then parses; -1 when no digits remain or parsing fails.
     */
    public final int parseHp(String ocrText, String hpString, boolean careAboutAmbiguousS, ExceptionReporter exceptionReporter) {
        String readHpValue = extractHpDigits(parseCatchCandidate(cleanHpInput(ocrText, hpString), hpString, careAboutAmbiguousS));
        if (readHpValue != null) {
            Integer parsed = parseIntChecked(readHpValue, exceptionReporter, PostprocessHpLabel.INSTANCE);
            if (parsed != null) {
                return parsed.intValue();
            }
        }
        return -1;
    }

    /**
     * A negative mode skips both the preprocessing and the retry without spaces, so the raw text
     * is matched as is. Otherwise hyphens become spaces and the text is trimmed; for Japanese,
     * spaces and doubled U+30FC characters are also removed. Returns null when neither attempt
     * finds a match at the 0.5 threshold.
     */
    public final Named matchMoveName(String text, List possibleMoves, int mode, GameLanguage language, GameStats gameStats) {
        String postProcessedMoveName = text;
        if (mode >= 0) {
            String trimmed = app.util.StringsKt.trimTrailingSpaces(StringsKt.trim(StringsKt.replace(text, '-', ' ', false)).toString());
            postProcessedMoveName = language.isJapanese()
                    ? StringsKt.replace(StringsKt.replace(trimmed, " ", "", false), "\u30fc\u30fc", "", false) : trimmed;
            AppLog.INSTANCE.logVerbose(LOG_TAG, "After pre-processing, read move name is: " + postProcessedMoveName);
        }
        Named move;
        if (!StringsKt.isBlank(postProcessedMoveName)) {
            move = FuzzyNameMatcher.INSTANCE.findBestCandidate(postProcessedMoveName, possibleMoves, 0.5d, 2, language, false, gameStats);
        } else {
            move = null;
        }
        if (move == null && mode >= 0) {
            // The retry uses the original text with every space removed, not the preprocessed one.
            String withoutSpaces = StringsKt.replace(text, " ", "", false);
            if (withoutSpaces.length() > 0) {
                move = FuzzyNameMatcher.INSTANCE.findBestCandidate(withoutSpaces, possibleMoves, 0.5d, 2, language, false, gameStats);
            }
        }
        if (move != null) {
            AppLog.INSTANCE.logVerbose(LOG_TAG, "Found attackmove (mode: " + mode + ") by Levenshtein: " + move);
            return move;
        }
        AppLog.INSTANCE.logVerbose(LOG_TAG, "couldn't find a close enough move name match for " + text);
        return null;
    }

    /**
     * Edits the boxes in place: separators become '$', tilde boxes go, widths of 26 * scale + 1
     * (27 at scale 1.0) are trimmed from each side, and replaceSymbols runs with 0.5, 35 * scale +
     * 1 (36 at scale 1.0), the digits and '$'. The joined text is then cut at the first unit
     * character. Text with '$' or an inner space goes to weightFromSplits; otherwise it is read as
     * one number.
     */
    public final Weight readWeight(OcrBoxes boxes, DoubleInterval expectedRange, char[] separators, String unitStrings, double scale, ExceptionReporter exceptionReporter) {
        for (char separator : separators) {
            boxes.replaceChar(separator, '$');
        }
        double one = 1;
        int trimWidth = (int) (26 * scale + one);
        boxes.removeTildeBoxes();
        boxes.trimLeft(trimWidth);
        boxes.trimRight(trimWidth);
        boxes.replaceSymbols(0.5, (int) (one + 35 * scale), CollectionsKt.listOf(new Character[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'}),
                '$');
        String ocrNumbersWithoutTilde = boxes.getJoinedText(true);
        AppLog appLog = AppLog.INSTANCE;
        if (appLog.shouldLog()) {
            appLog.logVerbose(LOG_TAG, "Filtered Weight Ocr: " + ocrNumbersWithoutTilde);
        }
        String processedClue = removeCharsOf(ocrNumbersWithoutTilde, unitStrings);
        // A '$' here is the normalized separator; the text is trimmed and cleared of spaces before
        // splitting.
        if (StringsKt.contains(processedClue, '$', false)) {
            return weightFromSplits(StringsKt.split(removeSpaces(app.util.StringsKt.trimLeadingSpaces(app.util.StringsKt.trimTrailingSpaces(processedClue))), new char[]{}, false, 0), expectedRange,
                    exceptionReporter);
        }
        int length = processedClue.length() - 1;
        int startIndex = 0;
        boolean startFound = false;
        while (startIndex <= length) {
            boolean match = processedClue.charAt(!startFound ? startIndex : length) <= ' ';
            if (!startFound) {
                if (!match) {
                    startFound = true;
                } else {
                    startIndex++;
                }
            } else if (!match) {
                break;
            } else {
                length--;
            }
        }
        String trimmedCompleteOcr = processedClue.subSequence(startIndex, length + 1).toString();
        if (StringsKt.contains(trimmedCompleteOcr, " ", false)) {
            return weightFromSplits(StringsKt.split(trimmedCompleteOcr, new String[]{" "}, false, 0), expectedRange, exceptionReporter);
        }
        // Without any separator, a leading zero decides the unit part: "045" gives fromParts(0,
        // 45) and "12" gives fromParts(12, 0). The zero is checked before cleaning strips
        // anything.
        boolean startsWithZero = StringsKt.startsWith(trimmedCompleteOcr, "0", false);
        String totalWeightOcr = cleanOcrText(trimmedCompleteOcr);
        if (totalWeightOcr == null) {
            totalWeightOcr = "";
        }
        if (totalWeightOcr.length() == 0) {
            AppLog.INSTANCE.logError(LOG_TAG, "processing weight: nothing left of ocr:");
            return Weight.Companion.getInvalid();
        }
        // The tag reads the boxes' text only if parsing fails, so it shows the boxes after all the
        // edits above.
        Integer parsed = parseIntChecked(totalWeightOcr, exceptionReporter, new WeightParseLabel(boxes));
        if (parsed != null) {
            int value = parsed.intValue();
            if (startsWithZero) {
                AppLog.INSTANCE.logVerbose(LOG_TAG,
                        "Weight string starts with 0 and we found no separators, so we assume these are centimeter.");
            }
            return startsWithZero ? Weight.Companion.fromParts(0, value, expectedRange) : Weight.Companion.fromParts(value, 0, expectedRange);
        }
        return Weight.Companion.getInvalid();
    }

    public final String removeSpacesAndLineBreaksOrHp(String text) {
        return removeSpacesAndLineBreaks(text);
    }

    /**
     * Separators are first turned into spaces and then every space, line break and '~' is removed,
     * so "03/14" with '/' becomes "0314". Null when nothing but blanks remains.
     */
    public final String cleanDateText(String ocrCatchDate, char[] dateSeparators) {
        String cleanedText = ocrCatchDate;
        for (char separator : dateSeparators) {
            cleanedText = StringsKt.replace(cleanedText, separator, ' ', false);
        }
        String trimmed = StringsKt.replace(StringsKt.replace(StringsKt.replace(cleanedText, " ", "", false), "\n", "", false), "~", "", false);
        return StringsKt.isBlank(trimmed) ? null : trimmed;
    }

    /**
     * Removes every non-digit; a string with no digits at all gives null.
     */
    public final String extractCatchCp(String ocrCp) {
        String it = new Regex("[^0-9]+").replace(ocrCp, "");
        return StringsKt.isBlank(it) ? null : it;
    }

    /**
     * Removes every character that occurs in tessCpString from filteredCp (note the argument
     * order), then spaces, line breaks and '~'. "CP 1234" with "CP" gives "1234".
     */
    public final String cleanCpText(String tessCpString, String filteredCp) {
        String cleaned = filteredCp;
        for (int i = 0; i < tessCpString.length(); i++) {
            cleaned = StringsKt.replace(cleaned, tessCpString.charAt(i), ' ', false);
        }
        String trimmed = StringsKt.replace(StringsKt.replace(StringsKt.replace(cleaned, " ", "", false), "\n", "", false), "~", "", false);
        return StringsKt.isBlank(trimmed) ? null : trimmed;
    }

    /**
     * Removes spaces, line breaks, '~', '.' and ',', so "1,300" gives "1300"; any other non-digit
     * stays and makes the later parse fail.
     */
    public final String extractDustDigits(String ocrDust) {
        String it = StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(ocrDust, " ", "", false), "\n", "", false), "~", "", false), ".", "", false), ",", "", false);
        return StringsKt.isBlank(it) ? null : it;
    }

    public final String cleanOcrText(String ocr) {
        String it = StringsKt.replace(StringsKt.replace(StringsKt.replace(ocr, " ", "", false), "\n", "", false), "~", "", false);
        return StringsKt.isBlank(it) ? null : it;
    }

    public final String extractHpDigits(String ocrHp) {
        String it = new Regex("[^0-9]+").replace(ocrHp, "");
        return StringsKt.isBlank(it) ? null : it;
    }

    /**
     * Only the end is clamped to the length; a start beyond the string still throws.
     */
    public final String substringClamped(String str, int startIndex, int endIndex) {
        return str.substring(startIndex, Math.min(endIndex, str.length()));
    }

    /**
     * Matches against the monster items list with threshold 0.5; an empty list comes back when
     * nothing is close enough.
     */
    public final List<MonsterCandidate> matchCandyName(String assumedCandyName, GameLanguage language, int colorFingerprint, GameStats gameStats) {
        AppLog appLog = AppLog.INSTANCE;
        long startNanos = appLog.nanoTime();
        List candyNames = gameStats.getCalcData().getMonsterItems();
        List candidates = FuzzyNameMatcher.INSTANCE.findCandidates(assumedCandyName, candyNames, 0.5d, 6, language, true, colorFingerprint, gameStats);
        appLog.logTiming(LOG_TAG, "checkForName Candy", startNanos);
        if (candidates.isEmpty()) {
            appLog.logVerbose(LOG_TAG, "couldn't find a close enough candyName match for " + assumedCandyName);
        }
        return wrapDataCandidates(candidates);
    }

    /**
     * Matches against the real monster items, then replaces each family with its base family while
     * keeping the score.
     */
    public final List<MonsterCandidate> matchMegaCandyName(String assumedMonsterName, GameLanguage language, int colorFingerprint, GameStats gameStats) {
        AppLog appLog = AppLog.INSTANCE;
        long startNanos = appLog.nanoTime();
        List megaNames = gameStats.getCalcData().getRealMonsterItems();
        List candidates = FuzzyNameMatcher.INSTANCE.findCandidates(assumedMonsterName, megaNames, 0.5d, 1, language, false, colorFingerprint, gameStats);
        appLog.logTiming(LOG_TAG, "checkForName mega", startNanos);
        if (candidates.isEmpty()) {
            appLog.logVerbose(LOG_TAG, "couldn't find a close enough mega candy name match for " + assumedMonsterName);
        }
        List<MonsterCandidate> wrapped = wrapDataCandidates(candidates);
        ArrayList<MonsterCandidate> baseForms = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(wrapped, 10));
        for (MonsterCandidate candidate : wrapped) {
            baseForms.add(candidate.toBaseForm());
        }
        return baseForms;
    }

    /**
     * Each candidate value must be a MonsterFamily, otherwise the cast throws; wrapDataCandidates
     * below expects MonsterList.MonsterNameEntry values instead.
     */
    public final List<MonsterCandidate> wrapMonsterCandidates(List<FuzzyNameMatcher.ScoredCandidate> candidates) {
        ArrayList<MonsterCandidate> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(candidates, 10));
        for (FuzzyNameMatcher.ScoredCandidate candidate : candidates) {
            result.add(new MonsterCandidate((MonsterFamily) candidate.getValue(), candidate.getConfidence()));
        }
        return result;
    }

    public final List<MonsterCandidate> wrapDataCandidates(List<FuzzyNameMatcher.ScoredCandidate> candidates) {
        ArrayList<MonsterCandidate> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(candidates, 10));
        for (FuzzyNameMatcher.ScoredCandidate candidate : candidates) {
            result.add(new MonsterCandidate(((MonsterList.MonsterNameEntry) candidate.getValue()).getMonster(), candidate.getConfidence()));
        }
        return result;
    }

    /**
     * First other.length() characters of value, clamped: ("Attack", "Atk") gives "Att".
     */
    public final String takePrefix(String value, String other) {
        return substringClamped(value, 0, other.length());
    }

    /**
     * Splits on '\n' and keeps empty lines between consecutive breaks, but drops an empty tail:
     * "A\n\nB\n" gives "A", "" and "B". The list is a mutable ArrayList, which parseCatchOcr
     * relies on when it writes cleaned lines back.
     */
    public final List<String> splitLines(String ocrText) {
        List<String> result = new ArrayList<>();
        String remaining = ocrText;
        while (StringsKt.contains(remaining, "\n", false)) {
            String line = remaining.substring(0, StringsKt.indexOf(remaining, "\n", 0, false));
            result.add(line);
            if (StringsKt.indexOf(remaining, "\n", 0, false) + 1 < remaining.length()) {
                remaining = remaining.substring(StringsKt.indexOf(remaining, "\n", 0, false) + 1);
                continue;
            }
            remaining = "";
        }
        if (remaining.length() > 0) {
            result.add(remaining);
        }
        return result;
    }

    /**
     * Compares equal-length prefixes of both strings, so trailing text in either side does not
     * count. If that scores no more than the threshold, the first space-separated word of text is
     * compared with the same resource prefix. Both tests need a score strictly above the
     * threshold.
     */
    public final boolean matchesResourceString(String text, String resourceStringToMatch, GameLanguage language, double threshold) {
        String resourcePrefix = takePrefix(resourceStringToMatch, text);
        String textPrefix = takePrefix(text, resourceStringToMatch);
        FuzzyNameMatcher matcher = FuzzyNameMatcher.INSTANCE;
        double score = matcher.similarity(textPrefix, resourcePrefix, matcher.lookupModeFor(language));
        if (score > threshold) {
            return true;
        }
        int spaceIndex = StringsKt.indexOf(text, " ", 0, false);
        if (spaceIndex <= 0) {
            return false;
        }
        String leading = text.substring(0, spaceIndex);
        return matcher.similarity(leading, resourcePrefix, matcher.lookupModeFor(language)) > threshold;
    }

    /**
     * Finds the localized candy base label inside the OCR text, removes it, and fuzzy-matches the
     * rest as a candy name. Returns null, not an empty list, when no label is found. An empty
     * label list throws inside matchBestCandidate.
     */
    public final List<MonsterCandidate> matchCandyNameSingleLine(String ocrCandyName, CandyNameReader.CandyNameStrings candyStrings, int colorFingerprint, GameLanguage language,
            GameStats gameStats) {
        List allLocalizedCandyStrings = candyStrings.getBaseNames(language);
        String preprocessedOcrCandyName = removeSpacesAndLineBreaksOrHp(StringsKt.replace(ocrCandyName, "", "", false));
        double similarityThreshold;
        // Text containing "SANDY" that also fuzzily contains either listed name raises the label
        // threshold from 0.75 to 1.0.
        if (StringsKt.contains(preprocessedOcrCandyName, "SANDY", false)) {
            FuzzyNameMatcher matcher = FuzzyNameMatcher.INSTANCE;
            FuzzyNameMatcher.IndexedMatch substringInfoSandyGast = matcher.findSubstringForLanguage(preprocessedOcrCandyName, "SANDYGAST", 0.85, true, language);
            FuzzyNameMatcher.IndexedMatch substringInfoSandyShocks = matcher.findSubstringForLanguage(preprocessedOcrCandyName, "SANDY SHOCKS", 0.8, true, language);
            if (substringInfoSandyGast.getIndex() >= 0 || substringInfoSandyShocks.getIndex() >= 0) {
                similarityThreshold = 1.0;
            } else {
                similarityThreshold = 0.75;
            }
        } else {
            similarityThreshold = 0.75;
        }
        Pair candidateInfo = matchBestCandidate(preprocessedOcrCandyName, allLocalizedCandyStrings, language, similarityThreshold, false);
        if (candidateInfo == null) {
            AppLog.INSTANCE.logVerbose(LOG_TAG,
                    "(Candy) Did not find anything similar to '"
                    + CollectionsKt.joinToString(allLocalizedCandyStrings, ", ", "", "", -1, "...", null) + "" + preprocessedOcrCandyName + "'.");
            return null;
        }
        String bestMatch = (String) candidateInfo.component1();
        String normalizedCandy = correctCandyName((String) candidateInfo.component2(), language);
        AppLog.INSTANCE.logVerbose(LOG_TAG, "OCR-CandyName after processing: " + normalizedCandy);
        return matchCandyName(normalizedCandy, language, colorFingerprint, gameStats);
    }

    /**
     * Same label-removal flow as matchCandyNameSingleLine but over the full label list. It returns
     * (candidates, isMegaEnergyScreen), or null when no label matches.
     */
    public final Pair matchCandyNameMultiLine(String ocrCandyName, CandyNameReader.CandyNameStrings candyStrings, int colorFingerprint, GameLanguage language, GameStats gameStats) {
        List allLocalizedCandyStrings = candyStrings.getNames(language);
        String preprocessedOcrCandyName = removeSpacesAndLineBreaksOrHp(StringsKt.replace(ocrCandyName, "", "", false));
        double similarityThreshold;
        if (StringsKt.contains(preprocessedOcrCandyName, "SANDY", false)) {
            FuzzyNameMatcher matcher = FuzzyNameMatcher.INSTANCE;
            FuzzyNameMatcher.IndexedMatch substringInfoSandyGast = matcher.findSubstringForLanguage(preprocessedOcrCandyName, "SANDYGAST", 0.85, true, language);
            FuzzyNameMatcher.IndexedMatch substringInfoSandyShocks = matcher.findSubstringForLanguage(preprocessedOcrCandyName, "SANDY SHOCKS", 0.8, true, language);
            if (substringInfoSandyGast.getIndex() >= 0 || substringInfoSandyShocks.getIndex() >= 0) {
                similarityThreshold = 1.0;
            } else {
                similarityThreshold = 0.75;
            }
        } else {
            similarityThreshold = 0.75;
        }
        Pair candidateInfo = matchBestCandidate(preprocessedOcrCandyName, allLocalizedCandyStrings, language, similarityThreshold, false);
        if (candidateInfo == null) {
            AppLog.INSTANCE.logVerbose(LOG_TAG,
                    "(Candy MultiLine) Did not find anything similar to '"
                    + CollectionsKt.joinToString(allLocalizedCandyStrings, ", ", "", "", -1, "...", null) + "" + preprocessedOcrCandyName
                    + "' (multiline).");
            return null;
        }
        String bestMatch = (String) candidateInfo.component1();
        String postprocessedCandy = (String) candidateInfo.component2();
        // The label at index 3 marks the mega energy screen, which switches to matchMegaCandyName;
        // the list must have at least four entries or this throws.
        boolean isMegaEnergyScreen = Objects.equals(bestMatch, allLocalizedCandyStrings.get(3));
        String normalizedCandy = correctCandyName(postprocessedCandy, language);
        AppLog.INSTANCE.logVerbose(LOG_TAG, "OCR-CandyName multi line after processing (isMegaEnergyScreen: " + isMegaEnergyScreen + "): " + normalizedCandy);
        return TuplesKt.to(isMegaEnergyScreen ? matchMegaCandyName(normalizedCandy, language, colorFingerprint, gameStats)
                : matchCandyName(normalizedCandy, language, colorFingerprint, gameStats), isMegaEnergyScreen);
    }

    /**
     * Scans lines for the CP label. The text before the label is fuzzy-matched against base
     * monsters, and the text after it is read as CP digits. The scan stops at the first label line
     * that yields name candidates; until then a later label line overwrites the CP digits. The CP
     * is -1 when no digits were found or they fail to parse.
     */
    public final CatchResult parseCatchOcr(String ocrCatch, String localizedCpCapitals, String localizedCp, GameLanguage language, ExceptionReporter exceptionReporter,
            GameStats gameStats) {
        String swappedCp = localizedCp;
        long startMillis = AppLog.INSTANCE.currentTime();
        List catchNames = gameStats.getCalcData().getBaseMonsters();
        List<MonsterCandidate> candidates = CollectionsKt.emptyList();
        String mixedCp;
        // Label variants that mix the capitalized and the normal spelling of the CP label
        if (localizedCp.length() > 1 && localizedCpCapitals.length() > 1) {
            String capFirst = localizedCpCapitals.substring(0, 1);
            String begSecond = localizedCp.substring(1, 2);
            mixedCp = capFirst + begSecond;
            String begFirst = localizedCp.substring(0, 1);
            String capSecond = localizedCpCapitals.substring(1, 2);
            swappedCp = begFirst + capSecond;
        } else {
            mixedCp = swappedCp;
        }
        List<String> lines = splitLines(ocrCatch);
        int size = lines.size();
        String rawOcrCpText = "";
        String catchNameCandidate = "none";
        String cpDigits = null;
        for (int lineIndex = 0; lineIndex < size; lineIndex++) {
            // Each line loses '/', surrounding blanks and all spaces, and is written back, so the
            // later look-backs at earlier lines see the cleaned form.
            String withoutSlashes = StringsKt.replace(lines.get(lineIndex), "/", "", false);
            int endIndex = withoutSlashes.length() - 1;
            int startIndex = 0;
            boolean startFound = false;
            while (startIndex <= endIndex) {
                boolean match = withoutSlashes.charAt(!startFound ? startIndex : endIndex) <= ' ';
                if (!startFound) {
                    if (!match) {
                        startFound = true;
                    } else {
                        startIndex++;
                    }
                } else if (!match) {
                    break;
                } else {
                    endIndex--;
                }
            }
            String line = StringsKt.replace(app.util.StringsKt.trimLeadingSpaces(withoutSlashes.subSequence(startIndex, endIndex + 1).toString()), " ", "", false);
            lines.set(lineIndex, line);
            if (line.length() > 1) {
                int cpIndex;
                if (StringsKt.contains(line, localizedCpCapitals, false)) {
                    cpIndex = StringsKt.indexOf(line, localizedCpCapitals, 0, false);
                } else if (StringsKt.contains(line, localizedCp, false)) {
                    cpIndex = StringsKt.indexOf(line, localizedCp, 0, false);
                } else if (StringsKt.contains(line, mixedCp, false)) {
                    cpIndex = StringsKt.indexOf(line, mixedCp, 0, false);
                } else if (StringsKt.contains(line, swappedCp, false)) {
                    cpIndex = StringsKt.indexOf(line, swappedCp, 0, false);
                } else {
                    cpIndex = -1;
                }
                // Labels are tried in the order capitals, normal, mixed, swapped, and the first
                // one found gives the index.
                if (cpIndex > -1) {
                    String firstMatchCandidate = line.substring(0, cpIndex);
                    // Too short names are extended with the preceding lines
                    for (int previous = lineIndex; firstMatchCandidate.length() <= 1 && previous >= 1; previous--, firstMatchCandidate = lines.get(previous) + firstMatchCandidate) {
                    }
                    long levenshteinStart = AppLog.INSTANCE.nanoTime();
                    List candidatesBroadly = FuzzyNameMatcher.INSTANCE.findCandidates(firstMatchCandidate, catchNames, 0.5d, 1, language, true, 2, gameStats);
                    if (candidatesBroadly.isEmpty()) {
                        // Fallback: whole lines are tried from the current one back to the first,
                        // and the first line with any match becomes the name text.
                        for (int k = lineIndex; -1 < k; k--) {
                            firstMatchCandidate = lines.get(k);
                            candidatesBroadly = FuzzyNameMatcher.INSTANCE.findCandidates(firstMatchCandidate, catchNames, 0.5d, 1, language, true, 2, gameStats);
                            if (!candidatesBroadly.isEmpty()) {
                                break;
                            }
                        }
                    }
                    AppLog appLog = AppLog.INSTANCE;
                    appLog.logTiming(LOG_TAG, "catch ocr levenshtein", levenshteinStart);
                    if (!candidatesBroadly.isEmpty()) {
                        // Top two scores within 0.1, outside the Korean format, trigger a search
                        // with 8 instead of 1; its result is adopted only if its best value is one
                        // of the first two.
                        if (candidatesBroadly.size() > 1 && !language.isKoreanFormat()
                                && ((FuzzyNameMatcher.ScoredCandidate) candidatesBroadly.get(0)).getConfidence() - ((FuzzyNameMatcher.ScoredCandidate) candidatesBroadly.get(1)).getConfidence() < 0.1) {
                            long timeSecondTry = appLog.nanoTime();
                            appLog.logVerbose(LOG_TAG, "close catch ocr candidates, try a second time");
                            List candidatesCorrected = FuzzyNameMatcher.INSTANCE.findCandidates(firstMatchCandidate, catchNames, 0.5d, 8, language, true, 2, gameStats);
                            appLog.logTiming(LOG_TAG, "second try name check for catch ocr took", timeSecondTry);
                            if (!candidatesCorrected.isEmpty()) {
                                MonsterFamily bestCorrected = (MonsterFamily) ((FuzzyNameMatcher.ScoredCandidate) candidatesCorrected.get(0)).getValue();
                                if (Objects.equals(bestCorrected, ((FuzzyNameMatcher.ScoredCandidate) candidatesBroadly.get(0)).getValue())
                                        || Objects.equals(bestCorrected, ((FuzzyNameMatcher.ScoredCandidate) candidatesBroadly.get(1)).getValue())) {
                                    candidatesBroadly = candidatesCorrected;
                                }
                            }
                        }
                        candidates = wrapMonsterCandidates(candidatesBroadly);
                        catchNameCandidate = firstMatchCandidate;
                    }
                    // Skips two characters from the label's start: in "NAMECP345" the index 4
                    // becomes 6, giving "345".
                    cpIndex += 2;
                    String tempCp = line.substring(cpIndex, line.length());
                    // Another empty-bodied loop: while the CP text has at most one character, the
                    // next line's text is put in front of it.
                    for (int next = lineIndex; tempCp.length() <= 1 && next < lines.size() - 1; next++, tempCp = lines.get(next) + tempCp) {
                    }
                    rawOcrCpText = stripPlaceholderDigits(tempCp);
                    cpDigits = extractCatchCp(rawOcrCpText);
                    if (!candidates.isEmpty()) {
                        break;
                    }
                }
            }
        }
        AppLog appLog2 = AppLog.INSTANCE;
        if (appLog2.shouldLog()) {
            appLog2.logVerbose(LOG_TAG, "CatchResult: " + CollectionsKt.joinToString(candidates, ", ", "", "", -1, "...", null) + " (" + catchNameCandidate
                    + "" + cpDigits + " (" + rawOcrCpText + ")");
        }
        if (candidates.isEmpty()) {
            appLog2.logError(LOG_TAG, "Did not find CatchName");
        }
        int cp;
        if (cpDigits == null) {
            appLog2.logError(LOG_TAG, "Did not find CP in CatchOCR");
            cp = -1;
        } else {
            Integer parsed = parseIntChecked(cpDigits, exceptionReporter, CatchCpLabel.INSTANCE);
            if (parsed != null) {
                cp = parsed.intValue();
            } else {
                cp = -1;
            }
        }
        appLog2.logInfo(LOG_TAG, "postprocessing catch ocr took (ms): " + (appLog2.currentTime() - startMillis));
        return new CatchResult(catchNameCandidate, candidates, cp);
    }

    /**
     * Trims, normalizes with normalizeCandyName and removes all spaces, then matches base monsters
     * with the stricter threshold 0.6.
     */
    public final List<MonsterCandidate> matchClassicName(String ocrText, int colorFingerprint, GameLanguage language, GameStats gameStats) {
        String postprocessedName = StringsKt.replace(normalizeCandyName(app.util.StringsKt.trimTrailingSpaces(app.util.StringsKt.trimLeadingSpaces(ocrText))), " ", "", false);
        AppLog appLog = AppLog.INSTANCE;
        appLog.logVerbose(LOG_TAG, "OCR-Name after processing: " + postprocessedName);
        List classicNames = gameStats.getCalcData().getBaseMonsters();
        long startNanos = appLog.nanoTime();
        List candidates = FuzzyNameMatcher.INSTANCE.findCandidates(postprocessedName, classicNames, 0.6d, 1, language, false, colorFingerprint, gameStats);
        appLog.logTiming(LOG_TAG, "checkForName classical name: ", startNanos);
        if (candidates.isEmpty()) {
            appLog.logVerbose(LOG_TAG, "couldn't find a close enough classical name match for " + postprocessedName);
        }
        return wrapMonsterCandidates(candidates);
    }

    /**
     * Edits cpBoxes: everything up to the CP label is skipped and boxes below the confidence given
     * by scale are dropped. The joined text is then cleared of label characters and parsed. The
     * result is -1 when nothing is left or parsing fails.
     */
    public final int readCp(OcrBoxes cpBoxes, String tessCpString, double scale, ExceptionReporter exceptionReporter) {
        cpBoxes.skipAfter(tessCpString);
        cpBoxes.removeBoxesBelowConfidence(scale);
        String withoutSpaces = cleanCpText(tessCpString, cpBoxes.getJoinedText(true));
        if (withoutSpaces != null) {
            Integer parsed = parseIntChecked(withoutSpaces, exceptionReporter, PostprocessCpLabel.INSTANCE);
            if (parsed != null) {
                return parsed.intValue();
            }
        }
        return -1;
    }

    public final int readCatchYear(String ocrText, char[] dateSeparators, ExceptionReporter exceptionReporter) {
        // Surrounding spaces are trimmed only when the text is longer than four characters;
        // cleanDateText then removes any that are left, and -1 means empty or unparsable.
        String cleaned = cleanDateText(ocrText.length() > 4 ? app.util.StringsKt.trimTrailingSpaces(app.util.StringsKt.trimLeadingSpaces(ocrText)) : ocrText, dateSeparators);
        if (cleaned == null) {
            AppLog.INSTANCE.logErrorNow(LOG_TAG, "Found no CatchDate first line (empty string)");
            return -1;
        }
        Integer parsed = parseIntChecked(cleaned, exceptionReporter, CatchDateLineOneLabel.INSTANCE);
        return parsed != null ? parsed.intValue() : -1;
    }

    public final int readDust(String ocrText) {
        String digits = extractDustDigits(ocrText);
        if (digits == null) {
            AppLog.INSTANCE.logErrorNow(LOG_TAG, "Found no DustCost (empty string)");
            return -1;
        }
        // No reporter is passed, so dust parse failures are only logged, never reported.
        Integer parsed = parseIntReporting(digits, null, PostprocessDustLabel.INSTANCE);
        return parsed != null ? parsed.intValue() : -1;
    }

    /**
     * Text of one character or less after trimming gives null. Otherwise words are capitalized and
     * matched with mode 1 for the Korean format and 0 otherwise, using the caller's cut-off.
     */
    public final Named matchGymName(String ocrText, List possibleNames, double truePositive_cutOffPercentDefault, GameLanguage language, GameStats gameStats) {
        String str = StringsKt.trim(ocrText).toString();
        if (str.length() <= 1) {
            return null;
        }
        String postprocessedArenaName = app.util.StringsKt.capitalizeWords(str);
        int mode = language.isKoreanFormat() ? 1 : 0;
        Named arenaName = FuzzyNameMatcher.INSTANCE.findBestCandidate(postprocessedArenaName, possibleNames, truePositive_cutOffPercentDefault, mode, language, false, gameStats);
        if (arenaName == null) {
            AppLog.INSTANCE.logVerbose(LOG_TAG, "postprocessGymName: couldn't find a close enough arenaName match for " + postprocessedArenaName);
            return null;
        }
        AppLog.INSTANCE.logVerbose(LOG_TAG, "postprocessGymName: Found name by Levenshtein: " + arenaName.getName());
        return arenaName;
    }

    /**
     * Same box edits and three-way split as readWeight, but the parts go to heightFromSplits and
     * Height.fromFeetInches. A leading zero without separators gives fromFeetInches(0, value);
     * otherwise it is fromFeetInches(value, 0).
     */
    public final Height readHeight(OcrBoxes boxes, DoubleInterval expectedRange, char[] separators, String unitStrings, double scale, ExceptionReporter exceptionReporter) {
        for (char separator : separators) {
            boxes.replaceChar(separator, '$');
        }
        double one = 1;
        int trimWidth = (int) (26 * scale + one);
        boxes.removeTildeBoxes();
        boxes.trimLeft(trimWidth);
        boxes.trimRight(trimWidth);
        boxes.replaceSymbols(0.5, (int) (one + 35 * scale), CollectionsKt.listOf(new Character[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'}),
                '$');
        String filteredText = boxes.getJoinedText(true);
        AppLog appLog = AppLog.INSTANCE;
        if (appLog.shouldLog()) {
            appLog.logVerbose(LOG_TAG, "Filtered Height Ocr: " + filteredText);
        }
        String filteredSpecialsAndUnits = removeCharsOf(filteredText, unitStrings);
        if (StringsKt.contains(filteredSpecialsAndUnits, '$', false)) {
            return heightFromSplits(StringsKt.split(removeSpaces(app.util.StringsKt.trimLeadingSpaces(app.util.StringsKt.trimTrailingSpaces(filteredSpecialsAndUnits))), new char[]{}, false, 0), expectedRange,
                    exceptionReporter);
        }
        int endIndex = filteredSpecialsAndUnits.length() - 1;
        int startIndex = 0;
        boolean startFound = false;
        while (startIndex <= endIndex) {
            boolean match = filteredSpecialsAndUnits.charAt(!startFound ? startIndex : endIndex) <= ' ';
            if (!startFound) {
                if (!match) {
                    startFound = true;
                } else {
                    startIndex++;
                }
            } else if (!match) {
                break;
            } else {
                endIndex--;
            }
        }
        String trimmedCompleteOcr = filteredSpecialsAndUnits.subSequence(startIndex, endIndex + 1).toString();
        if (StringsKt.contains(trimmedCompleteOcr, " ", false)) {
            return heightFromSplits(StringsKt.split(trimmedCompleteOcr, new String[]{" "}, false, 0), expectedRange, exceptionReporter);
        }
        boolean startsWithZero = StringsKt.startsWith(trimmedCompleteOcr, "0", false);
        String totalHeightOcr = cleanOcrText(trimmedCompleteOcr);
        if (totalHeightOcr == null) {
            totalHeightOcr = "";
        }
        if (totalHeightOcr.length() == 0) {
            AppLog.INSTANCE.logError(LOG_TAG, "processing height: nothing left of ocr:");
            return Height.Companion.getInvalid();
        }
        Integer parsed = parseIntChecked(totalHeightOcr, exceptionReporter, HeightParseLabel.INSTANCE);
        if (parsed != null) {
            int value = parsed.intValue();
            if (startsWithZero) {
                AppLog.INSTANCE.logVerbose(LOG_TAG,
                        "Height string starts with 0 and we found no separators, so we assume these are centimeter.");
            }
            return startsWithZero ? Height.Companion.fromFeetInches(0, value, expectedRange) : Height.Companion.fromFeetInches(value, 0, expectedRange);
        }
        return Height.Companion.getInvalid();
    }
}
