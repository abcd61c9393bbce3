package app.data.gamestats;

/**
 * One row of MonsterLegacyMoves: (monsterId, moveId), both the whole primary key.
 */
public final class LegacyMoveEntry {
    private final long monsterId;
    private final long moveId;

    public LegacyMoveEntry(long monsterId, long moveId) {
        this.monsterId = monsterId;
        this.moveId = moveId;
    }

    public final long getMonsterId() {
        return this.monsterId;
    }

    public final long getMoveId() {
        return this.moveId;
    }

    @Override
    public String toString() {
        return "LegacyMoveEntry(monsterId=" + this.monsterId + ", moveId=" + this.moveId + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LegacyMoveEntry)) {
            return false;
        }
        LegacyMoveEntry other = (LegacyMoveEntry) obj;
        return this.monsterId == other.monsterId && this.moveId == other.moveId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.monsterId) * 31 + Long.hashCode(this.moveId);
    }
}
