/*
 * Parses a date cell of slash-separated integers into a SimpleDate and returns null for a blank
 * cell.
 */
package app.csvio;

import app.util.datetime.SimpleDate;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SlashDateParser
extends Lambda implements Function1 {
    public static final SlashDateParser INSTANCE = new SlashDateParser();

    SlashDateParser() {
        super(1);
    }

    @Nullable
    public final SimpleDate parseDate(@NotNull String dateString) {
        Intrinsics.checkNotNullParameter(dateString, "dateString");
        SimpleDate date;
        if (StringsKt.isBlank(dateString)) {
            date = null;
        } else {
            // Each part goes through Integer.parseInt, so a part that is not an integer, including
            // an empty part from a doubled slash, throws NumberFormatException.
            List<String> parts = StringsKt.split(dateString, new String[]{"/"}, false, 0);
            ArrayList<Integer> numbers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
            for (String part : parts) {
                numbers.add(Integer.parseInt(part));
            }
            // The third part is passed first, then the first and second, so "a/b/c" becomes
            // SimpleDate(c, a, b). Fewer than three parts throw IndexOutOfBoundsException, and
            // parts after the third are ignored.
            date = new SimpleDate(numbers.get(2), numbers.get(0), numbers.get(1));
        }
        return date;
    }

    @Override
    public Object invoke(Object o) {
        return parseDate((String) o);
    }
}
