/*
 * Parses OCR box text, one line per recognized character, into TessBox entries whose rects are
 * flipped from a bottom-left to a top-left origin, and keeps that list together with the raw text.
 * Each box holds exactly one character, so an index into getJoinedText(false) is also an index
 * into the box list. That is how skipTo, skipAfter, indexOfString and findLineRect turn string
 * searches into box positions. The skip, trim, remove and replace methods edit the box list in
 * place or swap it for a sublist view, so the order of such calls decides which boxes later
 * lookups see. The values returned by getBottom (the absolute rect height) set the thresholds for
 * the ratio-based replace and remove methods.
 */
package com.evnorix.calcy.image.analysis;

import app.bitmap.pixels.Rect2;
import app.util.AppLog;
import app.util.IntInterval;
import app.util.NumberFormatter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;


public final class OcrBoxes {
    public static final TesseractBoxesCompanion Companion = new TesseractBoxesCompanion(null);
    private static final String TAG;
    /**
     * Shared instance returned by getEmpty; its box list is a mutable ArrayList seen by every
     * caller of getEmpty.
     */
    private static final OcrBoxes EMPTY = new OcrBoxes(new ArrayList(), "");
    /**
     * Not final: skipBoxes, skipTo and skipAfter replace it with a subList view of the previous
     * list, and removeBoxesBelowConfidence with a new list.
     */
    private List<TessBox> boxes;
    /**
     * Raw box text as passed to the constructor; later edits of boxes never touch it, so it can
     * disagree with getJoinedText.
     */
    private final String text;

    /**
     * Vertical extent of a run of boxes in image coordinates, as built by
     * getHorizontalBoundingBox: bottom is the larger y value and top the smaller.
     */
    public static final class BoxBounds {
        private final int bottom;
        private final int top;

        public BoxBounds(int bottom, int top) {
            this.bottom = bottom;
            this.top = top;
        }

        public final int getBottom() {
            return this.bottom;
        }

        public final int getTop() {
            return this.top;
        }

        public String toString() {
            return "(bottom=" + this.bottom + ", top=" + this.top + ")";
        }
    }

    /**
     * One recognized character with its rect in the top-left-origin coordinates of the OCR input
     * image. The character is mutable so replace methods can rewrite it in place, and after copy
     * the same instance is shared by both OcrBoxes.
     */
    public static final class TessBox {
        private Double confidence;
        private char character;
        private final Rect2 rect;

        public TessBox(char character, Rect2 rect) {
            Intrinsics.checkNotNullParameter(rect, "rect");
            this.character = character;
            this.rect = rect;
        }

        /**
         * Used only by toString: a null confidence prints as "?", any other value is rounded to
         * two decimals.
         */
        private final Object formatConfidence() {
            Double value = this.confidence;
            return value != null ? Double.valueOf(NumberFormatter.INSTANCE.roundValue(value.doubleValue(), 2)) : "?";
        }

        public final void setCharacter(char character) {
            this.character = character;
        }

        /**
         * Returns the rect's bottom edge, which is the larger y value with a top-left origin.
         */
        public final int getTop() {
            return this.rect.getBottom();
        }

        /**
         * Returns the absolute height of the rect, not an edge; the histogram and the replace and
         * remove thresholds all compare against this value.
         */
        public final int getBottom() {
            return Math.abs(this.rect.getHeight());
        }

        public final int getLeft() {
            return this.rect.getLeft();
        }

        public final Rect2 toImageCoords(Rect2 imageRect) {
            Intrinsics.checkNotNullParameter(imageRect, "imageRect");
            return OcrBoxes.Companion.toImageCoords(this.rect, imageRect);
        }

        public final Rect2 getRect() {
            return this.rect;
        }

        public final int getRight() {
            return this.rect.getRight();
        }

        public final char getCharacter() {
            return this.character;
        }

        /**
         * Returns the rect's top edge, the smaller y value; getHorizontalBoundingBox takes its
         * minimum over a run.
         */
        public final int getBottomRaw() {
            return this.rect.getTop();
        }

        public String toString() {
            char character = this.character;
            Object formatConfidence = formatConfidence();
            String rectString = this.rect.toShortString();
            return "TessBox(" + character + ", " + formatConfidence + ", " + rectString + ")";
        }
    }

    public static final class TesseractBoxesCompanion {
        private TesseractBoxesCompanion() {
        }

        private final String stripTildes(String str) {
            return StringsKt.replace(str, "~", "", false);
        }

        public final OcrBoxes getEmptyBoxes() {
            return getEmpty();
        }

        /**
         * Shifts a rect by the left and top of imageRect, mapping OCR-input coordinates onto the
         * screenshot; e.g. inner (10, 60, 18, 80) with imageRect left 100 and top 200 gives (110,
         * 260, 118, 280).
         */
        public final Rect2 toImageCoords(Rect2 innerCoords, Rect2 imageRect) {
            Intrinsics.checkNotNullParameter(innerCoords, "innerCoords");
            Intrinsics.checkNotNullParameter(imageRect, "imageRect");
            return new Rect2(imageRect.getLeft() + innerCoords.getLeft(), imageRect.getTop() + innerCoords.getTop(), imageRect.getLeft() + innerCoords.getRight(), imageRect.getTop() + innerCoords.getBottom());
        }

        public TesseractBoxesCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    private static final class BoxTextParser {
        public static final BoxTextParser instance = new BoxTextParser();

        private BoxTextParser() {
        }

        /**
         * Each line must hold six space-separated tokens: the character, then left, bottom, right
         * and top in bottom-left-origin coordinates, and a sixth token that is checked for
         * presence only. A wrong token count, an empty first token or a non-integer coordinate
         * throws IllegalArgumentException carrying the full box text.
         */
        public final List<TessBox> parseBoxes(String boxText, int imageHeight) {
            Intrinsics.checkNotNullParameter(boxText, "boxText");
            // Text of length zero or one cannot hold a box line, so it yields an empty list rather
            // than an exception.
            if (boxText.length() <= 1) {
                AppLog.INSTANCE.logVerbose(OcrBoxes.getTag(), "transformToBoxes() (near) empty boxText: " + boxText);
                return new ArrayList();
            }
            // Kotlin's split with limit 0 keeps trailing empty strings, so a final newline leaves
            // an empty last element that the block below drops; an empty line in the middle stays
            // and then fails the six-token check.
            List<String> lines = StringsKt.split(boxText, new String[]{"\n"}, false, 0);
            List<String> usedLines;
            // drop trailing empty lines
            trimLines: {
                if (!lines.isEmpty()) {
                    ListIterator<String> iterator = lines.listIterator(lines.size());
                    while (iterator.hasPrevious()) {
                        if (iterator.previous().length() != 0) {
                            // After previous(), nextIndex() is the index of the last non-empty
                            // line, so take keeps everything up to and including it.
                            usedLines = CollectionsKt.take(lines, iterator.nextIndex() + 1);
                            break trimLines;
                        }
                    }
                }
                usedLines = CollectionsKt.emptyList();
            }
            String[] lineArray = usedLines.toArray(new String[0]);
            ArrayList<TessBox> arrayList = new ArrayList<>();
            for (String line : lineArray) {
                // Splitting on single spaces means repeated spaces create empty tokens that count
                // toward the six.
                List<String> parts = StringsKt.split(line, new String[]{" "}, false, 0);
                List<String> usedParts;
                // drop trailing empty parts
                trimParts: {
                    if (!parts.isEmpty()) {
                        ListIterator<String> iterator = parts.listIterator(parts.size());
                        while (iterator.hasPrevious()) {
                            if (iterator.previous().length() != 0) {
                                usedParts = CollectionsKt.take(parts, iterator.nextIndex() + 1);
                                break trimParts;
                            }
                        }
                    }
                    usedParts = CollectionsKt.emptyList();
                }
                String[] strArr = usedParts.toArray(new String[0]);
                if (strArr.length != 6 || strArr[0].length() <= 0) {
                    throw new IllegalArgumentException(("transformToBoxes: boxText does not match box text format: boxLineParts: " + Arrays.toString(strArr) + ", full boxText: " + boxText).toString());
                }
                // single throws when the first token has more than one character.
                char character = StringsKt.single(strArr[0]);
                Rect2 rect;
                try {
                    // box lines use a bottom-left origin, the image a top-left one
                    rect = new Rect2(Integer.parseInt(strArr[1]), imageHeight - Integer.parseInt(strArr[4]), Integer.parseInt(strArr[3]), imageHeight - Integer.parseInt(strArr[2]));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("boxText does contain un-parsable input: " + boxText);
                }
                arrayList.add(new TessBox(character, rect));
            }
            return arrayList;
        }
    }

    static {
        // TAG is the Kotlin simple class name; checkNotNull fails class initialization if
        // reflection yields null.
        String simpleName = Reflection.getOrCreateKotlinClass(OcrBoxes.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    private OcrBoxes(List<TessBox> boxes, String text) {
        this.boxes = boxes;
        this.text = text;
    }

    /**
     * Default-argument bridge: when bit 2 of mask is set, warnIfNotFound was omitted and becomes
     * true; marker is not read.
     */
    public static boolean skipTo$default(OcrBoxes tesseractBoxes, String searchedString, boolean warnIfNotFound, int mask, Object marker) {
        if ((mask & 2) != 0) {
            warnIfNotFound = true;
        }
        return tesseractBoxes.skipTo(searchedString, warnIfNotFound);
    }

    /**
     * Each element is cast to Character, so any other element type throws ClassCastException. If
     * with is itself in the list, boxes rewritten for an earlier symbol are matched again later.
     */
    public final void replaceSymbols(double minConfidence, int bottomRange, List symbolsToReplace, char with) {
        Intrinsics.checkNotNullParameter(symbolsToReplace, "symbolsToReplace");
        Iterator it = symbolsToReplace.iterator();
        while (it.hasNext()) {
            replaceSymbolAtBottom(minConfidence, bottomRange, ((Character) it.next()).charValue(), with);
        }
    }

    /**
     * Rewrites in place every box whose character matches and whose getBottom value (absolute
     * height) is strictly below bottomRange.
     */
    public final void replaceCharBefore(int bottomRange, char symbolToReplace, char with) {
        for (TessBox tessBox : this.boxes) {
            char character = tessBox.getCharacter();
            if (tessBox.getBottom() < bottomRange && character == symbolToReplace) {
                tessBox.setCharacter(with);
            }
        }
    }

    public final void replaceChar(char symbolToReplace, char with) {
        // Integer.MAX_VALUE makes the height test pass for every box, so all matching characters
        // are replaced.
        replaceCharBefore(Integer.MAX_VALUE, symbolToReplace, with);
    }

    /**
     * Shallow copy: the list is new, so removals on the copy leave this one intact, but the
     * TessBox objects are shared, and replaceChar on either changes both.
     */
    public final OcrBoxes copy() {
        return new OcrBoxes(new ArrayList(this.boxes), this.text);
    }

    public final int size() {
        return this.boxes.size();
    }

    /**
     * Drops the first count boxes; a count larger than size throws IndexOutOfBoundsException from
     * subList.
     */
    public final void skipBoxes(int count) {
        this.boxes = this.boxes.subList(count, this.boxes.size());
    }

    public final boolean skipTo(String searchedString, boolean warnIfNotFound) {
        Intrinsics.checkNotNullParameter(searchedString, "searchedString");
        // The index in the joined text with tildes kept equals the box index, because each box
        // adds one character; e.g. searching "12" in boxes spelling "CP123" moves the start to box
        // 2.
        int index = StringsKt.indexOf(getJoinedText(false), searchedString, 0, false);
        if (index >= 0) {
            this.boxes = this.boxes.subList(index, this.boxes.size());
            return true;
        }
        if (warnIfNotFound) {
            AppLog.INSTANCE.logError(TAG, "TessBox: cannot find searchString to skip to: " + searchedString + ", boxes: " + this);
        }
        return false;
    }

    public final boolean skipAfter(String searchedString) {
        Intrinsics.checkNotNullParameter(searchedString, "searchedString");
        int index = StringsKt.indexOf(getJoinedText(false), searchedString, 0, false);
        if (index < 0) {
            return false;
        }
        // Starts just past the match, so searching "CP" in "CP123" keeps boxes from index 2; an
        // empty search string matches at 0 and skips nothing.
        this.boxes = this.boxes.subList(index + searchedString.length(), this.boxes.size());
        return true;
    }

    public final boolean isEmpty() {
        return this.boxes.isEmpty();
    }

    public final void removeTildeBoxes() {
        CollectionsKt.removeAll(this.boxes, OcrBoxes::isTildeBox);
    }

    private static boolean isTildeBox(TessBox box) {
        Intrinsics.checkNotNullParameter(box, "it");
        return box.getCharacter() == '~';
    }

    /**
     * Keeps boxes whose getBottom value, the absolute height, is at least the threshold; the kept
     * boxes go into a new ArrayList that replaces the field.
     */
    public final void removeBoxesBelowConfidence(double confidence) {
        List arrayList = new ArrayList();
        for (TessBox tessBox : this.boxes) {
            if (((double) tessBox.getBottom()) >= confidence) {
                arrayList.add(tessBox);
            }
        }
        this.boxes = arrayList;
    }

    public final void removeLowConfidenceRatio(double confidenceRatio, double max) {
        // Threshold is ratio times the largest height plus 0.5, capped at max; e.g. ratio 0.5,
        // largest height 40 and max 30 give min(30, 20.5) = 20.5, so only boxes of height 21 or
        // more stay.
        removeBoxesBelowConfidence(Math.min(max, confidenceRatio * getBottomHistogram().getMax() + 0.5d));
    }

    /**
     * The image rect around the boxes that spell the given text (its spaces ignored, as boxes
     * hold none); null when the boxes do not hold it.
     */
    public final Rect2 findLineRect(String text, Rect2 imageRect) {
        String joined = StringsKt.replace(text, " ", "", false);
        Integer start = indexOfString(joined, false);
        // Empty text is rejected after the search because indexOf finds an empty string at 0;
        // returning null avoids building a rect from the untouched MAX and MIN sentinels.
        if (start == null || joined.isEmpty()) {
            return null;
        }
        int end = Math.min(this.boxes.size(), start + joined.length());
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        // The result is the union of the matched boxes' rects in screenshot coordinates.
        for (int i = start; i < end; i++) {
            Rect2 rect = getOuterCoords(i, imageRect);
            left = Math.min(left, rect.getLeft());
            top = Math.min(top, rect.getTop());
            right = Math.max(right, rect.getRight());
            bottom = Math.max(bottom, rect.getBottom());
        }
        return new Rect2(left, top, right, bottom);
    }

    public final int getBottomAt(int index) {
        return this.boxes.get(index).getBottom();
    }

    /**
     * Throws on an empty or reversed range and on an end past the list; a negative start reaches
     * subList and throws there.
     */
    public final BoxBounds getHorizontalBoundingBox(int start, int end) {
        if (start >= end) {
            throw new IllegalArgumentException("getHorizontalBoundingBox: start needs to be smaller than end".toString());
        }
        if (end > this.boxes.size()) {
            throw new IllegalArgumentException("getHorizontalBoundingBox: end should not be larger than number of boxes".toString());
        }
        List subList = this.boxes.subList(start, end);
        Iterator it = subList.iterator();
        if (!it.hasNext()) {
            throw new NoSuchElementException();
        }
        // Smallest rect top over the run, stored as BoxBounds.top.
        int bottomRaw = ((TessBox) it.next()).getBottomRaw();
        while (it.hasNext()) {
            int nextBottomRaw = ((TessBox) it.next()).getBottomRaw();
            if (bottomRaw > nextBottomRaw) {
                bottomRaw = nextBottomRaw;
            }
        }
        Iterator it2 = subList.iterator();
        if (!it2.hasNext()) {
            throw new NoSuchElementException();
        }
        // Largest rect bottom over the run, stored as BoxBounds.bottom; e.g. boxes spanning y
        // 60..80 and 55..78 give bottom 80 and top 55.
        int top = ((TessBox) it2.next()).getTop();
        while (it2.hasNext()) {
            int nextTop = ((TessBox) it2.next()).getTop();
            if (top < nextTop) {
                top = nextTop;
            }
        }
        return new BoxBounds(top, bottomRaw);
    }

    public final int getLeftAt(int index) {
        return this.boxes.get(index).getLeft();
    }

    public final IntInterval getBottomHistogram() {
        return getBottomHistogramRange(0, this.boxes.size());
    }

    /**
     * Widens an IntInterval with the getBottom value (height) of each box from start up to end -
     * 1.
     */
    public final IntInterval getBottomHistogramRange(int start, int end) {
        IntInterval intInterval = new IntInterval(10000, -1);
        while (start < end) {
            intInterval.include(this.boxes.get(start).getBottom());
            start++;
        }
        return intInterval;
    }

    public final String getText() {
        return this.text;
    }

    /**
     * Only an empty list is rejected here; an out-of-range index on a non-empty list throws from
     * List.get.
     */
    public final Rect2 getOuterCoords(int boxIndex, Rect2 imageRect) {
        Intrinsics.checkNotNullParameter(imageRect, "imageRect");
        if (!this.boxes.isEmpty()) {
            return this.boxes.get(boxIndex).toImageCoords(imageRect);
        }
        throw new IllegalArgumentException("called getOuterCoords on an empty tesseract box".toString());
    }

    public final Rect2 getInnerCoords(int boxIndex) {
        return this.boxes.get(boxIndex).getRect();
    }

    public final char getCharAt(int index) {
        return this.boxes.get(index).getCharacter();
    }

    /**
     * With removeTildeChar, positions in the result stop lining up with box indexes once a tilde
     * comes before them.
     */
    public final String getJoinedText(boolean removeTildeChar) {
        StringBuilder builder = new StringBuilder();
        Iterator it = this.boxes.iterator();
        while (it.hasNext()) {
            builder.append(((TessBox) it.next()).getCharacter());
        }
        String joined = builder.toString();
        Intrinsics.checkNotNullExpressionValue(joined, "toString(...)");
        return removeTildeChar ? Companion.stripTildes(joined) : joined;
    }

    /**
     * Default-argument bridge: when bit 2 of mask is set, removeTildeChar was omitted and becomes
     * false.
     */
    public static Integer indexOfString$default(OcrBoxes tesseractBoxes, String string, boolean removeTildeChar, int mask, Object marker) {
        if ((mask & 2) != 0) {
            removeTildeChar = false;
        }
        return tesseractBoxes.indexOfString(string, removeTildeChar);
    }

    /**
     * With removeTildeChar false, the returned value is the box index of the first match; null
     * means no match.
     */
    public final Integer indexOfString(String string, boolean removeTildeChar) {
        Intrinsics.checkNotNullParameter(string, "string");
        int index = StringsKt.indexOf(getJoinedText(removeTildeChar), string, 0, false);
        if (index >= 0) {
            return Integer.valueOf(index);
        }
        return null;
    }

    /**
     * The joined text keeps its tildes here; the flag is passed on to findPartialMatch instead.
     */
    public final Pair findMatch(String string, boolean removeTildeChar) {
        Intrinsics.checkNotNullParameter(string, "string");
        return app.util.StringsKt.findPartialMatch(getJoinedText(false), string, removeTildeChar);
    }

    public String toString() {
        return this.boxes.toString();
    }

    /**
     * Takes the second element of the match as a box index. An index at or past the end, or no
     * match at all, falls back to the last box. The box's right edge must be strictly within
     * tolerance of screenWidth; e.g. width 1080, right 1075 and tolerance 10 give 5 < 10, so true.
     * With an empty list, the fallback throws NoSuchElementException from last.
     */
    public final boolean isAtRightBorderOfScreen(String string, int screenWidth, int tolerance) {
        Intrinsics.checkNotNullParameter(string, "string");
        Object matchValue = null;
        Pair findMatch = findMatch(string, true);
        if (findMatch != null) {
            matchValue = findMatch.getSecond();
        }
        Integer matchIndex = (Integer) matchValue;
        if (matchIndex != null) {
            if (matchIndex.intValue() >= this.boxes.size()) {
                return Math.abs(screenWidth - CollectionsKt.last(this.boxes).getRight()) < tolerance;
            }
            TessBox tessBox = this.boxes.get(matchIndex.intValue());
            AppLog appLog = AppLog.INSTANCE;
            if (appLog.shouldLog()) {
                appLog.logVerbose(TAG, "isAtRightBorderOfScreen: lastBox = " + tessBox);
            }
            return Math.abs(screenWidth - tessBox.getRight()) < tolerance;
        }
        return Math.abs(screenWidth - CollectionsKt.last(this.boxes).getRight()) < tolerance;
    }

    public final void removeChar(char character) {
        CollectionsKt.removeAll(this.boxes, box -> hasCharacter(character, box));
    }

    private static boolean hasCharacter(char character, TessBox box) {
        Intrinsics.checkNotNullParameter(box, "it");
        return box.getCharacter() == character;
    }

    /**
     * Runs one full pass over the boxes for each character in symbols.
     */
    public final void removeChars(String symbols) {
        Intrinsics.checkNotNullParameter(symbols, "symbols");
        int index = 0;
        while (index < symbols.length()) {
            char symbol = symbols.charAt(index);
            index++;
            removeChar(symbol);
        }
    }

    /**
     * Drops leading boxes while the gap from box 0's right to box 1's left exceeds maxGap, keeping
     * at least one box. E.g. right 10 and next left 50 with maxGap 20 give a gap of 40, so box 0
     * goes. Overlapping boxes give a negative gap and stop the loop.
     */
    public final void trimLeft(int maxGap) {
        while (this.boxes.size() >= 2 && gapBetween(0) > maxGap) {
            this.boxes.remove(0);
        }
    }

    /**
     * Mirror of trimLeft from the end, testing the gap between the last two boxes.
     */
    public final void trimRight(int maxGap) {
        while (this.boxes.size() >= 2 && gapBetween(this.boxes.size() - 2) > maxGap) {
            List list = this.boxes;
            list.remove(list.size() - 1);
        }
    }

    private final int gapBetween(int firstBox) {
        return this.boxes.get(firstBox + 1).getLeft() - this.boxes.get(firstBox).getRight();
    }

    public final void replaceSymbolAtBottom(double minConfidenceRatio, int symbolsToCheck, char from, char to) {
        // Threshold is ratio times the largest height, rounded by adding 0.5 and truncating, then
        // capped at symbolsToCheck. E.g. ratio 0.6, largest height 30 and cap 20 give min(20, 18)
        // = 18, so boxes shorter than 18 are rewritten.
        replaceCharBefore(Math.min(symbolsToCheck, (int) ((minConfidenceRatio * getBottomHistogram().getMax()) + 0.5d)), from, to);
    }

    public static final OcrBoxes getEmpty() {
        return EMPTY;
    }

    public static final String getTag() {
        return TAG;
    }

    /**
     * Parsing runs before the text is stored, so malformed box text throws before any instance
     * exists.
     */
    public OcrBoxes(String boxText, int imageHeight) {
        this(BoxTextParser.instance.parseBoxes(boxText, imageHeight), boxText);
    }
}
