/*
 * Rounding and fixed-width text helpers for numbers. Every rounding method funnels into
 * roundToDecimals, which scales by a power of ten and rounds half to even; formatFixed builds on
 * it to print a space-padded whole part and a zero-padded fraction, and formatValue and
 * formatCounters use formatFixed for aligned columns.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.Pair;
import kotlin.math.MathKt;
import kotlin.text.CharsKt;


/**
 * Numeric rounding and formatting helpers.
 */
public final class NumberFormatter {
    public static final NumberFormatter INSTANCE = new NumberFormatter();

    /**
     * Scales by ten to the power of decimals, rounds with Math.rint (ties go to even) and scales
     * back; 0.125 at two places gives 12.5, then 12, then 0.12. A negative decimals count leaves
     * the factor at 1.
     */
    private final double roundToDecimals(double value, int decimals) {
        long factor = 1L;
        for (int i = 0; i < decimals; i++) {
            factor *= 10;
        }
        double factorValue = factor;
        return Math.rint(value * factorValue) / factorValue;
    }

    public static String formatBinary$default(NumberFormatter formatter, int value, int numBits, String prefix, int mask, Object marker) {
        // Bit 1 of mask replaces numBits with 8 and bit 2 replaces prefix with 0b, as Kotlin
        // default arguments do.
        return formatter.formatBinary(value, (mask & 1) != 0 ? 8 : numBits, (mask & 2) != 0 ? "0b" : prefix);
    }

    public final ArrayList sequence(double start, double end, double count, double step) {
        // Requires end greater than count and a positive step, otherwise throws
        // IllegalStateException.
        if (!(end > count)) {
            throw new IllegalStateException("Check failed.");
        }
        if (!(step > 0.0)) {
            throw new IllegalStateException("Check failed.");
        }
        ArrayList list = kotlin.collections.CollectionsKt.arrayListOf(new Double[]{start});
        // The list starts with start, then counts down from end by step while the value is at
        // least end minus count, skipping values equal to start; start 5, end 10, count 2, step 1
        // gives 5, 10, 9, 8.
        for (double current = end; current >= end - count; current -= step) {
            if (current != start) {
                list.add(Double.valueOf(current));
            }
        }
        return list;
    }

    public final String formatFixed(double number, int totalChars, int decimalPlaces) {
        double roundedNumber = roundValue(number, decimalPlaces);
        // The cast truncates toward zero, so for -0.2 the whole part is 0 and the sign has to be
        // restored by hand.
        long whole = (long) roundedNumber;
        double fraction = Math.abs(roundedNumber - whole);
        // Example: -0.25 with totalChars 4 and one decimal rounds to -0.2, the whole text -0 is
        // padded to four characters, and the fraction 0.2 times 10 gives 2, so the result is two
        // spaces then -0.2.
        String wholeText = (roundedNumber < 0 && whole == 0 ? "-" : "") + String.valueOf(whole);
        // padStart only pads, so a whole part longer than totalChars is kept in full.
        String result = kotlin.text.StringsKt.padStart(wholeText, totalChars, ' ');
        if (decimalPlaces != 0) {
            long factor = 1L;
            for (int i = 0; i < decimalPlaces; i++) {
                factor *= 10;
            }
            // roundToLong absorbs floating error in the fraction, and the zero padding keeps
            // leading zeros, so 0.05 at two places prints .05 rather than .5.
            result = result + "." + kotlin.text.StringsKt.padStart(String.valueOf(MathKt.roundToLong(fraction * factor)), decimalPlaces, '0');
        }
        return result;
    }

    /**
     * Returns the leading decimal digit of a non-negative number.
     */
    public final int leadingDigit(int value) {
        // Divides by ten until one digit is left; 472 gives 4. Negative input is returned
        // unchanged.
        for (; value > 9; value /= 10) {}
        return value;
    }

    /** Sum of the decimal digits of a non-negative number. */
    public final int digitSum(int value) {
        int sum = 0;
        // 472 gives 4+7+2 = 13; zero and negative input give 0.
        for (; value > 0; value /= 10) {
            sum += value % 10;
        }
        return sum;
    }

    public final boolean isWhole(double num) {
        // NaN compares unequal to itself and gives false; infinities give true.
        return Math.floor(num) == num;
    }

    /**
     * Rounds to two decimal places.
     */
    public final double round(double value) {
        return roundToDecimals(value, 2);
    }

    public final double roundTo(double value, int decimalPlaces) {
        return roundToDecimals(value, decimalPlaces);
    }

    /**
     * Returns boxed Doubles in input order.
     */
    public final List roundAll(double[] numbers, int decimalPlaces) {
        List list = new ArrayList<>();
        for (double number : numbers) {
            list.add(Double.valueOf(roundTo(number, decimalPlaces)));
        }
        return list;
    }

    /**
     * Formats a map of key -> (first, second) number pairs into a single comma-separated string.
     */
    public final String formatCounters(Map counterList, int totalChars, int decimalPlaces) {
        StringBuilder board = new StringBuilder();
        // Each entry prints as the key, a colon, then both pair values through formatValue, each
        // followed by a comma; order follows the map's iteration.
        for (Map.Entry entry : (Set<Map.Entry>) counterList.entrySet()) {
            Object level = entry.getKey();
            Pair probs = (Pair) entry.getValue();
            board.append(level + ": ");
            double neutralProb = ((Number) probs.getFirst()).doubleValue();
            double waveProb = ((Number) probs.getSecond()).doubleValue();
            board.append(formatValue(neutralProb, totalChars, decimalPlaces));
            board.append(", ");
            board.append(formatValue(waveProb, totalChars, decimalPlaces));
            board.append(", ");
        }
        // Drops the final comma and space; an empty map yields an empty string. Example: key a
        // with (0.5, 0.25), width 2 and two places gives a:  0.50,  0.25.
        return kotlin.text.StringsKt.dropLast(board, 2).toString();
    }

    public final double roundValue(double value, int decimals) {
        return roundToDecimals(value, decimals);
    }

    public final float roundFloat(float value, int decimals) {
        // The float is widened to double for rounding and narrowed back, so the result is the
        // float nearest the rounded double.
        return (float) roundToDecimals(value, decimals);
    }

    public final String formatBinary(int value, int numBits, String prefix) {
        // Base 2 output keeps a minus sign for negative values rather than showing two's
        // complement; 5 with 8 bits and prefix 0b gives 0b00000101.
        String binary = Integer.toString(value, CharsKt.checkRadix(2));
        return prefix + kotlin.text.StringsKt.padStart(binary, numBits, '0');
    }

    public final String formatValue(double value, int totalChars, int decimalPlaces) {
        return formatFixed(value, totalChars, decimalPlaces);
    }

    /**
     * Returns the value right-aligned and space-padded to totalChars characters.
     */
    public final String padInt(int value, int totalChars) {
        return kotlin.text.StringsKt.padStart(String.valueOf(value), totalChars, ' ');
    }

    private NumberFormatter() {}
}
