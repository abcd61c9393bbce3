/*
 * Static string helpers for capitalizing, counting characters, formatting numbers through
 * TextFormatter, truncating, fuzzy substring search, parsing with fallback values, removing
 * characters, trimming spaces, replacing suffixes and ellipsizing. capitalizeWords reaches
 * capitalizeFirst through the CapitalizeWordFunction object, and countChar delegates to
 * countChars. removeChars calls removeSubstring once per character, and prefixOrEmpty wraps
 * prefixWithSpace. The two $default variants fill in left-out arguments according to bits of a
 * mask before forwarding.
 */
package app.util;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;

public abstract class StringsKt {


    public static final String capitalizeFirst(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        String firstLowercase;
        if (str.length() > 0) {
            // Only a lowercase first character changes, through titlecase, which can differ from
            // uppercase for digraph letters, such as ǆ becoming ǅ. Uppercase letters, digits and
            // symbols pass through unchanged.
            StringBuilder append = new StringBuilder().append(Character.isLowerCase(str.charAt(0)) ?
                    CharsKt.titlecase(str.charAt(0)) : String.valueOf(str.charAt(0)));
            String substring = str.substring(1);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
            firstLowercase = append.append(substring).toString();
        } else {
            // An empty string is returned as is.
            firstLowercase = str;
        }

        return firstLowercase;
    }


    public static final String capitalizeWords(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        // Splits on single spaces and joins with a single space, so runs of spaces survive as
        // empty parts: "hello  world" becomes "Hello  World". The limit of -1 means no truncation,
        // so "..." is never used.
        return kotlin.collections.CollectionsKt.joinToString((Iterable) kotlin.text.StringsKt.split(str, new String[]{" "}, false, 0), " ", "", "", -1, "...", (Function1) CapitalizeWordFunction.INSTANCE /*StringsKt::capitalizeFirst*/);
    }


    /**
     * Count a character in the string.
     */
    public static final int countChar(String str, char charToCount) {
        Intrinsics.checkNotNullParameter(str, "string");
        // A null counts array skips the per-character tallies; only the total is returned.
        return countChars(str, new char[]{charToCount}, (int[]) null);
    }

    public static final int countChars(String str, char[] charsToCount, int[] counts) {
        Intrinsics.checkNotNullParameter(str, "string");
        Intrinsics.checkNotNullParameter(charsToCount, "charsToCount");
        // When counts is given, it must have one slot per target character. Slots are incremented
        // rather than reset, so passing a non-zero array adds to what is already there.
        if (counts != null && counts.length != charsToCount.length) {
            throw new IllegalArgumentException();
        }

        int total = 0;
        char[] targets = charsToCount;
        int position = 0;
        int length = targets.length;
        // Makes one full pass over str per target. countChars("banana", ['a', 'n'], counts) leaves
        // counts at [3, 2] and returns 5; a target listed twice is counted twice in the total.
        while (position < length) {
            int index = position;
            position++;
            char ch = targets[index];
            int len = str.length();
            for (int i = 0; i < len; ++i) {
                if (str.charAt(i) == ch) {
                    if (counts != null)
                        ++counts[index];

                    ++total;
                }
            }
        }
        return total;
    }





    public static final String formatDouble(double value, int accuracy) {
        // accuracy sets the number of decimals in the pattern; for example, 2 builds "%.2f".
        return TextFormatter.INSTANCE.format("%." + accuracy + "f", value);
    }

    public static final String formatFloat(float value, int accuracy) {
        return TextFormatter.INSTANCE.format("%." + accuracy + "f", value);
    }

    public static final String formatDoubleLocale(double value, int accuracy) {
        // Uses the same pattern as formatDouble but goes through TextFormatter.formatLog instead
        // of format.
        return TextFormatter.INSTANCE.formatLog("%." + accuracy + "f", value);
    }

    public static final String formatFloatLocale(float value, int accuracy) {
        return TextFormatter.INSTANCE.formatLog("%." + accuracy + "f", value);
    }

    public static final String toHexString(int value) {
        // The pattern %X asks for uppercase hexadecimal digits with no prefix; for example, 255
        // becomes FF.
        return TextFormatter.INSTANCE.format("%X", value);
    }

    public static final String truncate(String str, int maxLen) {
        String result;
        // null maps to an empty string. Otherwise the string is cut to its first maxLen characters
        // with no marker added, unlike ellipsize.
        if (str == null) {
            result = "";
        } else {
            if (str.length() > maxLen) {
                String substring = str.substring(0, maxLen);
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                result = substring;
            } else {
                result = str;
            }
        }

        return result;
    }


    public static final Pair findPartialMatch(CharSequence charSequence, String search, boolean trimFirstChars) {
        Intrinsics.checkNotNullParameter(charSequence, "<this>");
        Intrinsics.checkNotNullParameter(search, "search");
        // Shrinks search by one character per miss, from the front when trimFirstChars is set or
        // from the back otherwise. It returns the inclusive start and end index of the first hit.
        // In "hello world", "worlds" trimmed from the back finds "world" at (6, 10); trimmed from
        // the front, no tail of it occurs, so the result is null.
        while (search.length() > 0) {
            int index = kotlin.text.StringsKt.indexOf(charSequence, search, 0, false);
            if (index >= 0) {
                return TuplesKt.to(Integer.valueOf(index), Integer.valueOf(index + search.length() - 1));
            }
            if (trimFirstChars) {
                search = search.substring(1);
                Intrinsics.checkNotNullExpressionValue(search, "this as java.lang.String).substring(startIndex)");
            } else {
                String substring = search.substring(0, search.length() - 1);
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                search = substring;
            }
        }

        // Reached when search runs out of characters without a match, which includes an empty
        // search passed in.
        return null;
    }


    public static final double parseDoubleOr(String str, double emptyResult, double errorResult) {
        if (str == null) return emptyResult;

        int middleMax = str.length() - 1;
        int endIndex = middleMax;
        int minIndex = 0;

        boolean startFound = false;
        while (minIndex <= endIndex) {
            // Treats any character with a code of at most 32 as whitespace, which covers space and
            // control characters. It scans from the front until it finds a non-whitespace
            // character, then scans from the back.
            boolean isWhitespace = Intrinsics.compare(str.charAt(!startFound ? minIndex : endIndex), 32) <= 0;

            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true;
                } else {
                    ++minIndex;
                }
            } else {
                if (!isWhitespace) {
                    break;
                }
                --endIndex;
            }
        }

        // An empty or all-whitespace input gives emptyResult. Anything else is parsed, and a
        // NumberFormatException is logged and answered with errorResult: "  " gives emptyResult,
        // and "abc" gives errorResult.
        boolean isEmpty = str.subSequence(minIndex, endIndex + 1).toString().length() == 0;
        if (isEmpty) {
            return emptyResult;
        }


        double result;
        try {
            // Parses the original string rather than the trimmed slice; Double.parseDouble itself
            // ignores leading and trailing whitespace.
            result = Double.parseDouble(str);
        } catch (NumberFormatException ex) {
            AppLog.INSTANCE.logDebug("Strings", ex.toString());
            result = errorResult;
        }

        return result;
    }


    public static final int parseIntOr(String str, int emptyResult, int errorResult) {
        if (str == null) return emptyResult;

        int startIndex = 0;
        int endIndex = str.length() - 1;

        boolean startFound = false;
        // Uses the same whitespace scan as parseDoubleOr, and only to decide whether the input is
        // blank.
        while (startIndex <= endIndex) {
            boolean isWhitespace = Intrinsics.compare(str.charAt(!startFound ? startIndex : endIndex), 32) <= 0;

            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true;
                } else {
                    ++startIndex;
                }
            } else {
                if (!isWhitespace) {
                    break;
                }
                --endIndex;
            }
        }

        boolean isEmpty = str.subSequence(startIndex, endIndex + 1).toString().length() == 0;
        if (isEmpty) {
            return emptyResult;
        }


        int result;
        try {
            // Integer.parseInt also rejects values outside the int range, so an input such as
            // "3000000000" returns errorResult too.
            result = Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            AppLog.INSTANCE.logDebug("Strings", ex.toString());
            result = errorResult;
        }

        return result;
    }


    public static final String removeSubstring(String str, String subString) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        Intrinsics.checkNotNullParameter(subString, "subString");
        // Replaces every occurrence, matching case exactly.
        return kotlin.text.StringsKt.replace(str, subString, "", false);
    }


    public static final String removeChars(String string, CharSequence chars) {
        Intrinsics.checkNotNullParameter(string, "<this>");
        Intrinsics.checkNotNullParameter(chars, "chars");
        String textWithRemovedChars = string;

        // Runs one replace pass per character of chars: removing "an" from "banana" first gives
        // "bnn", then "b".
        for (int i = 0; i < chars.length(); ++i) {
            char ch = chars.charAt(i);
            textWithRemovedChars = removeSubstring(textWithRemovedChars, String.valueOf(ch));
        }
        return textWithRemovedChars;
    }


    /**
     * Trim only remaining space(s) leading at text start!
     */
    public static final String trimLeadingSpaces(String _text) {
        Intrinsics.checkNotNullParameter(_text, "_text");
        while (true) {
            // While the second character is a space, drops the first character and trims both
            // ends, so "  abc" becomes "abc". A single leading space before a non-space character,
            // as in " abc", is left unchanged.
            if (_text.length() >= 2 && _text.charAt(1) == ' ') {
                String substring = _text.substring(1, _text.length());
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");

                // trim also removes trailing whitespace whenever the loop body runs.
                _text = substring.trim();
            } else {
                break;
            }
        }
        return _text;
    }


    /**
     * Trim only remaining space(s) leading at the end!
     */
    public static final String trimTrailingSpaces(String _text) {
        Intrinsics.checkNotNullParameter(_text, "_text");
        String trimmedText = _text;
        while (true) {
            // Mirrors trimLeadingSpaces: while the second-to-last character is a space, drops the
            // last one and trims both ends. "abc  " becomes "abc", while "abc " stays as it is.
            if (trimmedText.length() >= 2 && trimmedText.charAt(trimmedText.length() - 2) == ' ') {
                String substring = trimmedText.substring(0, trimmedText.length() - 1);
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");

                trimmedText = substring.trim();
            } else {
                break;
            }
        }
        return trimmedText;
    }


    public static /* synthetic */ String replaceSuffix$default(String str, String suffix, String replacement, boolean ignoreCase, int mask, Object marker) {
        // When bit 4 of mask is set, ignoreCase was left out and defaults to false; marker is not
        // read.
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        return replaceSuffix(str, suffix, replacement, ignoreCase);
    }

    /**
     * Replace the given 'suffix' at the end of the string with 'replacement'.
     * If the string does not end with 'suffix', return the original string.
     */
    public static final String replaceSuffix(String str, String suffix, String replacement, boolean ignoreCase) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        Intrinsics.checkNotNullParameter(suffix, "suffix");
        Intrinsics.checkNotNullParameter(replacement, "replacement");
        if (!kotlin.text.StringsKt.endsWith(str, suffix, ignoreCase)) {
            return str;
        }

        // Cuts exactly suffix.length() characters off the end; with ignoreCase the matched tail
        // has the same length. replaceSuffix("report.TXT", ".txt", ".md", true) gives "report.md".
        String substring = str.substring(0, str.length() - suffix.length());
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        return substring + replacement;
    }


    public static /* synthetic */ String ellipsize$default(String str, int maxLen, String addIfLonger, int mask, Object marker) {
        // When bit 2 of mask is set, addIfLonger was left out and is replaced by the single
        // ellipsis character.
        if ((mask & 2) != 0) {
            addIfLonger = "\u2026";
        }
        return ellipsize(str, maxLen, addIfLonger);
    }

    /**
     * Cut the string if it has more than maxLen chars and add 'addIfLonger' (by default the ellipsis char).
     */
    public static final String ellipsize(String str, int maxLen, String addIfLonger) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        Intrinsics.checkNotNullParameter(addIfLonger, "addIfLonger");
        // The result can exceed maxLen by the length of the marker: ellipsize("abcdef", 3, "…")
        // gives "abc…", which is four characters.
        return str.length() <= maxLen ? str : kotlin.text.StringsKt.take(str, maxLen) + addIfLonger;
    }

    public static final String prefixWithSpace(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        // "x" becomes " x", while an empty string stays empty rather than becoming a lone space.
        return str.length() > 0 ? " " + str : "";
    }


    public static final String prefixOrEmpty(String str) {
        String result;
        // A null input yields an empty string; any other value goes through prefixWithSpace.
        if (str != null) {
            result = prefixWithSpace(str);
            if (result != null) {
                return result;
            }
        }

        result = "";
        return result;
    }

}
