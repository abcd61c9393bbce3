package battle;

import org.jetbrains.annotations.NotNull;

import y8.l_2;

import z8.u_2;

final class DdFormatter extends u_2 implements l_2 {

    public static final DdFormatter INSTANCE = new DdFormatter();

    /**
     * Formats one item as the species name with id, a dash, and the CP.
     */
    @NotNull
    public final CharSequence formatItem(HistoryRecommender.FighterItem list) {
        return list.historyItem().getSpeciesCopy().getNameWithId() + " - " + list.historyItem().getCp();
    }

    DdFormatter() {
        super(1);
    }

    @Override
    public final Object h(Object obj) {
        return (CharSequence) formatItem((HistoryRecommender.FighterItem) obj);
    }
}
