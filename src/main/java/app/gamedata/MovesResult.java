package app.gamedata;

import com.evnorix.calcy.gamestats.Move;

/**
 * The moves of a monster as read or chosen: the fast move, the charged move and a second charged
 * move; each may be unknown (null).
 */
public final class MovesResult {
    private final Move fastMove;
    private final Move specMove;
    private final Move thirdMove;

    public MovesResult(Move fastMove, Move specMove, Move thirdMove) {
        this.fastMove = fastMove;
        this.specMove = specMove;
        this.thirdMove = thirdMove;
    }

    public final Move getFastMove() {
        return this.fastMove;
    }

    public final Move getSpecMove() {
        return this.specMove;
    }

    public final Move getThirdMove() {
        return this.thirdMove;
    }

    /**
     * At least the fast move and one charged move are known.
     */
    public final boolean isFound() {
        return this.fastMove != null && this.specMove != null;
    }

    @Override
    public String toString() {
        return "MovesResult(" + this.fastMove + ", " + this.specMove + ", " + this.thirdMove + ")";
    }
}
