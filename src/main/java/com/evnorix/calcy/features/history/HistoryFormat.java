/*
 * Parses and writes history items as versioned text lines, with each subclass supplying the layout
 * of one version. parseItem strips newlines and splits the text on "§" into a main record followed
 * by ancestor records. Each record is then split on "/", with trailing empty parts dropped. The
 * main record must have exactly fieldCount parts; the subclass's parseItemLine builds the item,
 * isItemValid checks it against GameStats, and each further record goes through parseRefineLine
 * into the item's ancestor list. Writing goes the other way through serialize and the append
 * helpers, which end every value with "/", while the Companion converts double arrays to and from
 * ";"-joined text.
 */
package com.evnorix.calcy.features.history;

import app.util.AppLog;

import app.util.datetime.Timestamp;
import appraisal.Height;
import appraisal.Weight;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.Move;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.BooleanCompanionObject;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

public abstract class HistoryFormat {
    public static final Companion Companion = new Companion(null);

    /**
     * Turns one "/"-split ancestor record into an Ancestor, or returns null to make parseItem skip
     * that record without failing the item.
     */
    protected abstract HistoryItem.Ancestor parseRefineLine(String fullString, List<String> data, GameStats gameStats, CombinationCache combinationStorage);

    /**
     * Builds the item from the main record's parts, whose count parseItem has already checked
     * against fieldCount. A Success marked flagged makes parseItem recalculate combinations once
     * the ancestors are attached.
     */
    protected abstract ParseResult parseItemLine(String fullString, List<String> data, GameStats gameStats, CombinationCache combinationStorage);

    public abstract String serialize(HistoryItem historyItem);

    /**
     * The number of "/"-separated parts, counted after trailing empty parts are dropped, that a
     * main record of this version must have.
     */
    private final int fieldCount;
    private final int version;

    /**
     * The outcome of parsing one line: either a Success holding the item, or a ParseFailure that
     * keeps the version and the line for describe.
     */
    public static abstract class ParseResult {
        private ParseResult() {
        }

        public ParseResult(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static abstract class ParseFailure extends ParseResult {
            private final String line;
            private final int version;

            public abstract String describe();

            public ParseFailure(int version, String line, DefaultConstructorMarker defaultConstructorMarker) {
                this(version, line);
            }

            public final String getLine() {
                return this.line;
            }

            public final int getVersion() {
                return this.version;
            }

            private ParseFailure(int version, String line) {
                super(null);
                this.version = version;
                this.line = line;
            }

            /**
             * Returned when the main record parsed but isItemValid rejected the item; describe
             * includes the item's own description.
             */
            public static final class IntegrityCheckFailure extends ParseFailure {
                private final HistoryItem item;

                public IntegrityCheckFailure(HistoryItem item, int version, String line) {
                    super(version, line, null);
                    Intrinsics.checkNotNullParameter(item, "item");
                    Intrinsics.checkNotNullParameter(line, "line");
                    this.item = item;
                }

                @Override
                public String describe() {
                    return "Integrity check failed; item=[" + this.item.describe(false) + "] version=[" + getVersion() + "], line=[" + getLine() + "]";
                }
            }

            /**
             * Returned by parseItem when the main record does not have exactly fieldCount parts.
             */
            public static final class InvalidItemFormat extends ParseFailure {
                public InvalidItemFormat(int version, String line) {
                    super(version, line, null);
                    Intrinsics.checkNotNullParameter(line, "line");
                }

                @Override
                public String describe() {
                    return "Invalid item format; version=[" + getVersion() + "], line=[" + getLine() + "]";
                }
            }

            /**
             * Wraps an exception raised while reading fields; describe prints the exception
             * through its toString.
             */
            public static final class ParsingError extends ParseFailure {
                private final Exception exception;

                public ParsingError(Exception exception, int version, String line) {
                    super(version, line, null);
                    Intrinsics.checkNotNullParameter(exception, "exception");
                    Intrinsics.checkNotNullParameter(line, "line");
                    this.exception = exception;
                }

                @Override
                public String describe() {
                    return "Parsing error: " + this.exception + "; version=[" + getVersion() + "], line=[" + getLine() + "]";
                }
            }
        }

        /**
         * flagged defaults to false. parseItem reads it to decide whether to recalculate
         * combinations, and then returns a new, unflagged Success of its own.
         */
        public static final class Success extends ParseResult {
            private final boolean flagged;
            private final HistoryItem item;

            public Success(HistoryItem item) {
                this(item, false);
                Intrinsics.checkNotNullParameter(item, "item");
            }

            public Success(HistoryItem item, boolean flagged) {
                super(null);
                Intrinsics.checkNotNullParameter(item, "item");

                this.item = item;
                this.flagged = flagged;
            }

            public final HistoryItem getItem() {
                return this.item;
            }

            public final boolean isFlagged() {
                return this.flagged;
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        protected final String getTag() {
            return HistoryFormat.getTag();
        }

        public final String formatDoubles(double[] doubleArray) {
            // Null and empty arrays both become "null", which parseDoubles turns back into null,
            // so an empty array comes back as null rather than empty. Otherwise the values are
            // joined with ";" and never truncated, e.g. {1.0, 2.5} gives "1.0;2.5".
            return (doubleArray != null && doubleArray.length != 0) ? ArraysKt.joinToString(doubleArray, ";", "", "", -1, "...", null) : "null";
        }

        public final MonsterStats withLogName(MonsterStats monster, String logName) {
            Intrinsics.checkNotNullParameter(monster, "monster");
            Intrinsics.checkNotNullParameter(logName, "logName");
            return monster;
        }

        public final Move ifRatedOrNull(Move move) {
            Intrinsics.checkNotNullParameter(move, "<this>");
            return (move.isFastMove()) ? move : null;
        }

        public final double[] parseDoubles(String arrayString) {
            double d;
            Intrinsics.checkNotNullParameter(arrayString, "arrayString");
            // The literal "null" written by formatDoubles maps back to null.
            if (Intrinsics.areEqual(arrayString, "null")) {
                return null;
            }
            Iterable<String> parts = StringsKt.split(arrayString, new String[]{";"}, false, 0);
            Collection values = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
            // Each part is trimmed before parsing, so "1.0; 2.5" gives {1.0, 2.5}. A single
            // unparsable part, including the empty part in "1.0;;2.5", is logged and makes the
            // whole result null.
            for (String part : parts) {
                try {
                    d = Double.parseDouble(part.trim());
                } catch (NumberFormatException e) {
                    AppLog.INSTANCE.logDebug(HistoryFormat.Companion.getTag(), "Could not parse double from " + part);
                    return null;
                }
                values.add(Double.valueOf(d));
            }
            return CollectionsKt.toDoubleArray(values);
        }

        public final Move ifSupported(Move move) {
            Intrinsics.checkNotNullParameter(move, "<this>");
            return (move.isChargedMove()) ? move : null;
        }
    }

    private static final String tag;

    static {
        // The log tag is the simple class name, resolved once when the class loads.
        String s = Reflection.getOrCreateKotlinClass(HistoryFormat.class).getSimpleName();
        Intrinsics.checkNotNull(s);
        tag = s;
    }

    public HistoryFormat(int versionNumber, int fieldCount) {
        this.version = versionNumber;
        this.fieldCount = fieldCount;
    }

    /**
     * Every serialized value is followed by "/", so a finished record ends in "/". splitTrimmed
     * drops the empty part this leaves, which keeps the parsed field count equal to the number of
     * appended values.
     */
    protected final StringBuilder appendValue(StringBuilder builder, Object value) {
        Intrinsics.checkNotNullParameter(builder, "<this>");
        builder.append(value).append("/");
        return builder;
    }

    /**
     * Writes "1" or "0", the only forms parseBoolean accepts. appendBoolean instead writes "true"
     * or "false", which parseBoolean rejects.
     */
    protected final StringBuilder appendBooleanAsString(StringBuilder builder, boolean value) {
        Intrinsics.checkNotNullParameter(builder, "<this>");
        return appendString(builder, boolToString(value));
    }

    protected final StringBuilder appendString(StringBuilder builder, String value) {
        Intrinsics.checkNotNullParameter(builder, "<this>");
        builder.append(value).append("/");
        return builder;
    }

    protected final String boolToString(boolean value) {
        if (value) {
            return "1";
        }
        if (value) {
            throw new NoWhenBranchMatchedException();
        }
        return "0";
    }

    protected final StringBuilder appendBoolean(StringBuilder builder, boolean value) {
        Intrinsics.checkNotNullParameter(builder, "<this>");
        builder.append(value).append("/");
        return builder;
    }

    protected final String levelToString(Height height) {
        Intrinsics.checkNotNullParameter(height, "<this>");
        return String.valueOf(height.getCentimeters());
    }

    protected final String countToString(Weight weight) {
        Intrinsics.checkNotNullParameter(weight, "<this>");
        return String.valueOf(weight.getGrams());
    }

    /**
     * Prefixes the monster id with "L" when the ancestor is hatched, e.g. id 25 gives "L25". The
     * ancestor parsers detect that letter and strip it before reading the id.
     */
    protected final String serializeRefine(HistoryItem.Ancestor ancestor) {
        Intrinsics.checkNotNullParameter(ancestor, "<this>");
        return ancestor.getHatched() ? ("L" + ancestor.getMonster().getId()) : String.valueOf(ancestor.getMonster().getId());
    }

    /**
     * Accepts only "1" and "0"; any other text throws IllegalStateException.
     */
    protected final boolean parseBoolean(BooleanCompanionObject booleanCompanionObject, String serialization) {
        boolean result;
        Intrinsics.checkNotNullParameter(booleanCompanionObject, "<this>");
        Intrinsics.checkNotNullParameter(serialization, "serialization");
        if (Intrinsics.areEqual(serialization, "1")) {
            result = true;
        } else if (Intrinsics.areEqual(serialization, "0")) {
            result = false;
        } else {
            throw new IllegalStateException(("Invalid Boolean serialization: \"" + serialization + "\"").toString());
        }
        return result;
    }

    /**
     * The factory receiver is only null-checked. The text is read as an int and passed to the
     * Height constructor, while levelToString writes the value from getCentimeters; non-numeric
     * text throws NumberFormatException.
     */
    protected final Height parseLevel(Height.Factory factory, String string) {
        Intrinsics.checkNotNullParameter(factory, "<this>");
        Intrinsics.checkNotNullParameter(string, "string");
        return new Height(Integer.parseInt(string), null);
    }

    /**
     * Works like parseLevel: the text is read as an int for the Weight constructor, and
     * countToString writes the value from getGrams.
     */
    protected final Weight parseCount(Weight.Companion companion, String string) {
        Intrinsics.checkNotNullParameter(companion, "<this>");
        Intrinsics.checkNotNullParameter(string, "string");
        return new Weight(Integer.parseInt(string));
    }

    public final ParseResult parseItem(String itemString, GameStats gameStats, CombinationCache combinationStorage) {
        Intrinsics.checkNotNullParameter(itemString, "itemString");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");

        // Newlines are removed first, so an item read together with its line ending still splits
        // cleanly.
        String line = app.util.StringsKt.removeSubstring(itemString, "\n");
        List data = StringsKt.split(line, new String[]{"§"}, false, 0);
        if (data.isEmpty()) {
            return new ParseResult.ParseFailure.InvalidItemFormat(version, line);
        }

        // Only the first "§" part holds the item itself. With "a/b/§c/d/", the main parts are [a,
        // b], and [c, d] is the single ancestor record.
        List dataLineParts = splitTrimmed((String) data.get(0));
        if (!hasExpectedFieldCount(dataLineParts)) {
            return new ParseResult.ParseFailure.InvalidItemFormat(version, itemString);
        }

        ParseResult itemFromParts = parseItemLine(itemString, dataLineParts, gameStats, combinationStorage);
        // A failure returned by the subclass is passed through unchanged.
        if (!(itemFromParts instanceof ParseResult.Success)) {
            return itemFromParts;
        }

        ParseResult.Success itemFromPartsSuccess = (ParseResult.Success) itemFromParts;
        HistoryItem item = itemFromPartsSuccess.getItem();

        // Validation runs before any ancestor records are read, so a rejected item fails without
        // its ancestors being parsed.
        if (!isItemValid(item, gameStats)) {
            return new ParseResult.ParseFailure.IntegrityCheckFailure(item, version, itemString);
        }

        // Records from index 1 on are ancestors. Any record the subclass returns null for is
        // dropped silently and does not fail the item.
        int i = 1;
        for (int length = data.size(); i < length; i++) {
            List refineParts = splitTrimmed((String) data.get(i));
            HistoryItem.Ancestor refine = parseRefineLine(itemString, refineParts, gameStats, combinationStorage);
            if (refine != null) {
                item.getAncestors().add(refine);
            }
        }

        // Combinations are recalculated only for flagged results, and only after every ancestor
        // record has been processed; the Success returned below is a fresh, unflagged one.
        if (itemFromPartsSuccess.isFlagged()) {
            item.recalculateCombinations(combinationStorage);
        }
        return new ParseResult.Success(item);
    }

    protected final int idOrDefault(Move move) {
        // A null move is written as Move's invalid id rather than as the text "null".
        return move != null ? move.getId() : Move.Companion.getInvalidId();
    }

    public final int getVersion() {
        return this.version;
    }

    protected final boolean isItemValid(HistoryItem item, GameStats gameStats) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");

        // The item passes only if all of these hold: its species exists in gameStats, all three
        // moves are valid there, its level is not -1.0, a level of -2.0 comes with non-null
        // possible levels, and both CP and HP are at least 10. For example, CP 9 fails whatever
        // the rest holds.
        return gameStats.containsMonster(item.getSpeciesCopy().getId())
                && gameStats.isValidMove(item.getFastMove())
                && gameStats.isValidMove(item.getChargeMove1())
                && gameStats.isValidMove(item.getChargeMove2())
                && item.getLevel() != -1.0d
                && (item.getLevel() != -2.0d || item.getPossibleLevels() != null)
                && item.getCp() >= 10
                && item.getHp() >= 10;
    }

    /**
     * Subclasses can override this check. The count is taken after splitTrimmed, so trailing empty
     * fields are not counted.
     */
    protected boolean hasExpectedFieldCount(List<String> data) {
        Intrinsics.checkNotNullParameter(data, "data");
        return data.size() == fieldCount;
    }

    /**
     * Reads the five-part ancestor layout: monster id with an optional "L" hatched marker, IVs,
     * CP, HP and scan date. The species is always looked up with form 0.
     */
    protected final HistoryItem.Ancestor parseRefineLegacy(String fullString, List data, GameStats gameStats, int version) {
        HistoryItem.Ancestor refine;
        Intrinsics.checkNotNullParameter(fullString, "fullString");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        if (data.size() != 5) {
            AppLog.INSTANCE.logDebugNow(tag, "Refines do not fit pattern: " + fullString);
            return null;
        }
        try {
            boolean hatched = StringsKt.contains((CharSequence) data.get(0), "L", false);
            int monsterId = Integer.parseInt(app.util.StringsKt.removeSubstring((String) data.get(0), "L"));
            MonsterStats monster;
            try {
                // A failed species lookup returns null without logging, unlike the format errors
                // caught by the outer catch.
                monster = gameStats.getMonster(monsterId, 0);
            } catch (Exception e) {
                return null;
            }
            MonsterStats namedMonster = HistoryFormat.Companion.withLogName(monster, "Ancestor V" + version);
            double[] ivs = HistoryFormat.Companion.parseDoubles((String) data.get(1));
            // An IV field of "null" makes this throw, and the outer catch turns that into a logged
            // null.
            Intrinsics.checkNotNull(ivs);
            int cp = Integer.parseInt((String) data.get(2));
            int hp = Integer.parseInt((String) data.get(3));
            Timestamp scanDate = parseScanDate((String) data.get(4));
            refine = new HistoryItem.Ancestor(namedMonster, cp, hp, ivs, hatched, scanDate);
        } catch (Exception e2) {
            AppLog.INSTANCE.logDebugNow(tag, "String does not fit ScanHistory.Item pattern: " + fullString + "\n" + e2);
            refine = null;
        }
        return refine;
    }

    /**
     * Reads the six-part layout, which adds the form id as the second field so the species lookup
     * uses the stored form. Unlike the legacy reader, it parses every field before looking up the
     * species.
     */
    protected final HistoryItem.Ancestor parseAncestor(String fullString, List data, GameStats gameStats, int version) {
        HistoryItem.Ancestor ancestor;
        Intrinsics.checkNotNullParameter(fullString, "fullString");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        if (data.size() != 6) {
            AppLog.INSTANCE.logDebugNow(tag, "Refines do not fit pattern: " + fullString);
            return null;
        }
        try {
            boolean hatched = StringsKt.contains((CharSequence) data.get(0), "L", false);
            int monsterId = Integer.parseInt(app.util.StringsKt.removeSubstring((String) data.get(0), "L"));
            int formid = Integer.parseInt((String) data.get(1));
            double[] ivs = HistoryFormat.Companion.parseDoubles((String) data.get(2));
            Intrinsics.checkNotNull(ivs);
            int cp = Integer.parseInt((String) data.get(3));
            int hp = Integer.parseInt((String) data.get(4));
            Timestamp scanDate = parseScanDate((String) data.get(5));
            MonsterStats monster;
            try {
                monster = gameStats.getMonster(monsterId, formid);
            } catch (Exception e) {
                return null;
            }
            ancestor = new HistoryItem.Ancestor(HistoryFormat.Companion.withLogName(monster, "Ancestor " + version), cp, hp, ivs, hatched, scanDate);
        } catch (Exception e2) {
            AppLog.INSTANCE.logDebugNow(tag, "Ancestor string does not fit ScanHistory.Item pattern: " + fullString + "\n" + e2);
            ancestor = null;
        }
        return ancestor;
    }

    protected final Timestamp parseScanDate(String text) {
        Timestamp timestamp;
        Intrinsics.checkNotNullParameter(text, "s");

        // Text containing ":" or "." is treated as an older date format and replaced by a fixed
        // fallback timestamp instead of being parsed.
        if (StringsKt.contains(text, ":", false) || StringsKt.contains(text, ".", false)) {
            AppLog.INSTANCE.logError(tag, "Deprecated scan date: " + text + ", fall back to 01.01.2018 00:00");
            timestamp = new Timestamp(1514764800000L); // 01.01.2018 00:00
        } else {
            try {
                // Any other text is read as a long, e.g. "12345" gives Timestamp(12345). Text such
                // as "abc", or an empty string, is logged and falls back to Timestamp(-1).
                timestamp = new Timestamp(Long.parseLong(text));
            } catch (Exception e) {
                AppLog.INSTANCE.logDebug(tag, "String '" + text + "' looks like a long but could not be parsed to one.");
                AppLog.INSTANCE.logDebug(tag, e.toString());

                timestamp = new Timestamp(-1L);
            }
        }

        return timestamp;
    }

    // Splits on "/" and drops trailing empty parts
    protected final List splitTrimmed(String line) {
        Intrinsics.checkNotNullParameter(line, "<this>");
        // "a/b//" splits to [a, b, "", ""] and keeps [a, b]. Empty parts in the middle survive, so
        // "a//b" keeps all three parts, and text made only of separators, such as "//", gives an
        // empty list.
        List parts = StringsKt.split(line, new String[]{"/"}, false, 0);
        if (!parts.isEmpty()) {
            ListIterator iterator = parts.listIterator(parts.size());
            while (iterator.hasPrevious()) {
                if (!(((String) iterator.previous()).length() == 0)) {
                    // After previous(), nextIndex is the index of the last non-empty part, so
                    // adding one turns it into the number of parts to keep.
                    return CollectionsKt.take(parts, iterator.nextIndex() + 1);
                }
            }
        }
        return CollectionsKt.emptyList();
    }

    public static final String getTag() {
        return tag;
    }
}
