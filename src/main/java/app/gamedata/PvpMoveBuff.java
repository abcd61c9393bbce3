package app.gamedata;

/**
 * A PvP move's stat stage changes: attacker and defender attack/defense stages, applied with the
 * given chance (0 to 1).
 */
public final class PvpMoveBuff {
    private final int attackerAttack;
    private final int attackerDefense;
    private final int defenderAttack;
    private final int defenderDefense;
    private final double chance;

    public PvpMoveBuff(int attackerAttack, int attackerDefense, int defenderAttack, int defenderDefense, double chance) {
        this.attackerAttack = attackerAttack;
        this.attackerDefense = attackerDefense;
        this.defenderAttack = defenderAttack;
        this.defenderDefense = defenderDefense;
        this.chance = chance;
    }

    public final int getAttackerAttack() {
        return this.attackerAttack;
    }

    public final int getAttackerDefense() {
        return this.attackerDefense;
    }

    public final int getDefenderAttack() {
        return this.defenderAttack;
    }

    public final int getDefenderDefense() {
        return this.defenderDefense;
    }

    public final double getChance() {
        return this.chance;
    }

    @Override
    public String toString() {
        return PvpMoveBuffFormatter.formatBuff(this);
    }
}
