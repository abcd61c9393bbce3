/*
 * Holds one immutable record of stat changes: four int deltas for the attacker's and the
 * defender's attack and defense, a double chance, and int ids for the record and its move.
 * Equality and hashing cover all seven fields, and chance goes through Double.compare and
 * Double.hashCode. A nested holder keeps the ColumnAdapter objects for the six int columns.
 */
package app.data.gamestats;

import app.cash.sqldelight.ColumnAdapter;
import kotlin.jvm.internal.Intrinsics;

/**
 * The fields are declared alphabetically, but the constructor takes them in column order. moveId
 * is a plain int, and nothing here checks that it refers to an existing move.
 */
public final class PvpMoveBuff {
    private final int attackerAttackChange;
    private final int attackerDefenseChange;
    /**
     * chance is stored as given, with no range check.
     */
    private final double chance;
    private final int defenderAttackChange;
    private final int defenderDefenseChange;
    private final int id;
    private final int moveId;

    /**
     * The constructor order is id, moveId, attacker attack, attacker defense, defender attack,
     * defender defense, then chance. The four change arguments share the int type, so mixing them
     * up compiles without error.
     */
    public PvpMoveBuff(int id, int moveId, int attackerAttackChange, int attackerDefenseChange, int defenderAttackChange, int defenderDefenseChange, double chance) {
        this.id = id;
        this.moveId = moveId;
        this.attackerAttackChange = attackerAttackChange;
        this.attackerDefenseChange = attackerDefenseChange;
        this.defenderAttackChange = defenderAttackChange;
        this.defenderDefenseChange = defenderDefenseChange;
        this.chance = chance;
    }

    public final int getAttackerAttackChange() {
        return this.attackerAttackChange;
    }

    public final int getAttackerDefenseChange() {
        return this.attackerDefenseChange;
    }

    public final double getChance() {
        return this.chance;
    }

    public final int getDefenderAttackChange() {
        return this.defenderAttackChange;
    }

    public final int getDefenderDefenseChange() {
        return this.defenderDefenseChange;
    }

    public final int getId() {
        return this.id;
    }

    public final int getMoveId() {
        return this.moveId;
    }

    @Override
    public String toString() {
        // The four change fields are labelled in snake_case here while their getters use
        // camelCase, so a log search for the camelCase names will not match this output.
        return "PvpMoveBuff(id=" + this.id + ", moveId=" + this.moveId + ", attacker_attack_change=" + this.attackerAttackChange + ", attacker_defense_change=" + this.attackerDefenseChange + ", defender_attack_change=" + this.defenderAttackChange + ", defender_defense_change=" + this.defenderDefenseChange + ", chance=" + this.chance + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PvpMoveBuff)) {
            return false;
        }
        PvpMoveBuff other = (PvpMoveBuff) obj;
        // The int fields are compared first and chance last, and the method returns false at the
        // first mismatch.
        if (this.id != other.id) {
            return false;
        }
        if (this.moveId != other.moveId) {
            return false;
        }
        if (this.attackerAttackChange != other.attackerAttackChange) {
            return false;
        }
        if (this.attackerDefenseChange != other.attackerDefenseChange) {
            return false;
        }
        if (this.defenderAttackChange != other.defenderAttackChange) {
            return false;
        }
        if (this.defenderDefenseChange != other.defenderDefenseChange) {
            return false;
        }
        // Double.compare keeps equals consistent with Double.hashCode. Under it, chance values of
        // 0.0 and -0.0 are unequal, while two NaN chances are equal.
        if (Double.compare(this.chance, other.chance) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same 31-multiplier fold. Example: id 1, moveId 2 and all four changes 0 give
        // 33, then 1023, 31713, 983103 and 30476193. A chance of 0.5 then adds
        // Double.hashCode(0.5) = 1071644672, giving 944761983 + 1071644672 = 2016406655. A larger
        // result would wrap past the int range.
        return (((((((((((Integer.hashCode(this.id) * 31) + Integer.hashCode(this.moveId)) * 31) + Integer.hashCode(this.attackerAttackChange)) * 31) + Integer.hashCode(this.attackerDefenseChange)) * 31) + Integer.hashCode(this.defenderAttackChange)) * 31) + Integer.hashCode(this.defenderDefenseChange)) * 31) + Double.hashCode(this.chance);
    }

    /**
     * Only the six int columns get adapters; chance, a double, has none. The names passed to
     * Intrinsics.checkNotNullParameter use the snake_case column names.
     */
    public static final class PvpMoveBuffAdapter {
        /**
         * These are declared alphabetically, but the constructor takes them in column order; the
         * getters work by name, so the order only matters when calling the constructor.
         */
        private final ColumnAdapter attackerAttackChangeAdapter;
        private final ColumnAdapter attackerDefenseChangeAdapter;
        private final ColumnAdapter defenderAttackChangeAdapter;
        private final ColumnAdapter defenderDefenseChangeAdapter;
        private final ColumnAdapter idAdapter;
        private final ColumnAdapter moveIdAdapter;

        /**
         * All six adapters are null-checked before any field is assigned, so construction fails as
         * a whole if any one is missing.
         */
        public PvpMoveBuffAdapter(ColumnAdapter idAdapter, ColumnAdapter moveIdAdapter, ColumnAdapter attackerAttackChangeAdapter, ColumnAdapter attackerDefenseChangeAdapter, ColumnAdapter defenderAttackChangeAdapter, ColumnAdapter defenderDefenseChangeAdapter) {
            Intrinsics.checkNotNullParameter(idAdapter, "idAdapter");
            Intrinsics.checkNotNullParameter(moveIdAdapter, "moveIdAdapter");
            Intrinsics.checkNotNullParameter(attackerAttackChangeAdapter, "attacker_attack_changeAdapter");
            Intrinsics.checkNotNullParameter(attackerDefenseChangeAdapter, "attacker_defense_changeAdapter");
            Intrinsics.checkNotNullParameter(defenderAttackChangeAdapter, "defender_attack_changeAdapter");
            Intrinsics.checkNotNullParameter(defenderDefenseChangeAdapter, "defender_defense_changeAdapter");
            this.idAdapter = idAdapter;
            this.moveIdAdapter = moveIdAdapter;
            this.attackerAttackChangeAdapter = attackerAttackChangeAdapter;
            this.attackerDefenseChangeAdapter = attackerDefenseChangeAdapter;
            this.defenderAttackChangeAdapter = defenderAttackChangeAdapter;
            this.defenderDefenseChangeAdapter = defenderDefenseChangeAdapter;
        }

        /**
         * Each getter returns the stored adapter reference unchanged.
         */
        public final ColumnAdapter getAttackerAttackChangeAdapter() {
            return this.attackerAttackChangeAdapter;
        }

        public final ColumnAdapter getAttackerDefenseChangeAdapter() {
            return this.attackerDefenseChangeAdapter;
        }

        public final ColumnAdapter getDefenderAttackChangeAdapter() {
            return this.defenderAttackChangeAdapter;
        }

        public final ColumnAdapter getDefenderDefenseChangeAdapter() {
            return this.defenderDefenseChangeAdapter;
        }

        public final ColumnAdapter getIdAdapter() {
            return this.idAdapter;
        }

        public final ColumnAdapter getMoveIdAdapter() {
            return this.moveIdAdapter;
        }
    }
}
