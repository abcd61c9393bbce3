/*
 * Kotlin function object that renders a list of FighterItems as one comma-separated line, using
 * DdFormatter for each element. RecommendationRawData.toString applies it to each of its lists.
 */
package battle;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class DdListFormatter extends Lambda implements Function1 {

    public static final DdListFormatter INSTANCE = new DdListFormatter();

    @NotNull
    public final CharSequence formatList(@NotNull List arrayList) {
        // A limit of -1 means no truncation, so "..." is never added; with empty prefix and
        // postfix, an empty list yields empty text.
        return CollectionsKt.joinToString((Iterable) arrayList, ", ", "", "", -1, "...", DdFormatter.INSTANCE);
    }

    DdListFormatter() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        return (CharSequence) formatList((List) obj);
    }
}
