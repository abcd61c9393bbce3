package battle;

import java.util.List;

import m8.o_2;

import org.jetbrains.annotations.NotNull;

import y8.l_2;

import z8.u_2;

/**
 * Formats one list of FighterItem by passing each item to DdFormatter.
 */
final class DdListFormatter extends u_2 implements l_2 {

    public static final DdListFormatter INSTANCE = new DdListFormatter();

    @NotNull
    public final CharSequence formatList(@NotNull List arrayList) {
        return o_2.g0((Iterable) arrayList, null, null, null, 0, null, DdFormatter.INSTANCE, 31, null);
    }

    DdListFormatter() {
        super(1);
    }

    /**
     * Any argument other than a List fails the cast with ClassCastException.
     */
    @Override
    public final Object h(Object obj) {
        return (CharSequence) formatList((List) obj);
    }
}
