package app.data.gamestats;

/**
 * One row of BaseMonsterTempEvos: (monsterNr, tempEvoId), both the whole primary key.
 */
public final class BaseMonsterTempEvos {
    private final long monsterNr;
    private final long tempEvoId;

    public BaseMonsterTempEvos(long monsterNr, long tempEvoId) {
        this.monsterNr = monsterNr;
        this.tempEvoId = tempEvoId;
    }

    public final long getMonsterNr() {
        return this.monsterNr;
    }

    public final long getTempEvoId() {
        return this.tempEvoId;
    }

    @Override
    public String toString() {
        return "BaseMonsterTempEvos(monsterNr=" + this.monsterNr + ", tempEvoId=" + this.tempEvoId + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BaseMonsterTempEvos)) {
            return false;
        }
        BaseMonsterTempEvos other = (BaseMonsterTempEvos) obj;
        return this.monsterNr == other.monsterNr && this.tempEvoId == other.tempEvoId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.monsterNr) * 31 + Long.hashCode(this.tempEvoId);
    }
}
