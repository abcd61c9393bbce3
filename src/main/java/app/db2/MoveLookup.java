package app.db2;

import com.evnorix.calcy.gamestats.Move;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Looks up a move by its position in the loaded move list
final class MoveLookup extends Lambda implements Function1 {

    final List moves;

    MoveLookup(List moves) {
        super(1);
        this.moves = moves;
    }

    public final Move getMoveAt(long it) {
        // The index is narrowed from long to int. A negative or too-large index throws
        // IndexOutOfBoundsException.
        return (Move) this.moves.get((int) it);
    }

    @Override
    public Object invoke(final Object ob) {
        // Accepts any Number. Any other argument throws ClassCastException.
        final Long it = ((Number) ob).longValue();
        return getMoveAt(it);
    }
}
