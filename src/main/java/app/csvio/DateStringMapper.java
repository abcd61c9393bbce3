/*
 * Maps one CSV date cell to a SimpleDate: the placeholder "?" becomes SimpleDate's unknown value,
 * and any other text goes to SimpleDate.parse.
 */
package app.csvio;

import app.util.datetime.SimpleDate;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DateStringMapper
extends Lambda implements Function1 {
    public static final DateStringMapper INSTANCE = new DateStringMapper();

    DateStringMapper() {
        super(1);
    }

    @Nullable
    public final SimpleDate parseDate(@NotNull String dateString) {
        Intrinsics.checkNotNullParameter(dateString, "dateString");
        SimpleDate date = Intrinsics.areEqual(dateString, "?")
                ? SimpleDate.Companion.unknown()
                : SimpleDate.Companion.parse(dateString);
        return date;
    }

    @Override
    public Object invoke(Object o) {
        // The generic invoke casts its argument to String, so an input that is not a String throws
        // ClassCastException.
        return parseDate((String) o);
    }
}
