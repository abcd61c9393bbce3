/*
 * Kotlin function object that turns one FighterItem into text: its species name with id, " - ",
 * then its CP. DdListFormatter passes the shared INSTANCE to joinToString for each list element.
 */
package battle;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class DdFormatter extends Lambda implements Function1 {

    public static final DdFormatter INSTANCE = new DdFormatter();

    @NotNull
    public final CharSequence formatItem(HistoryRecommender.FighterItem list) {
        return list.historyItem().getSpeciesCopy().getNameWithId() + " - " + list.historyItem().getCp();
    }

    DdFormatter() {
        // The 1 tells Lambda that this function takes one argument.
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        return (CharSequence) formatItem((HistoryRecommender.FighterItem) obj);
    }
}
