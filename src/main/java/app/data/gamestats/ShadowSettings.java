/*
 * Holds one immutable settings record: an int id, two int purification costs, an int
 * possibleShadowForms value and two long move ids. Equality and hashing cover all six fields, and
 * the long ids go through != and Long.hashCode. A nested holder keeps ColumnAdapter objects for
 * the four int columns only.
 */
package app.data.gamestats;

import app.cash.sqldelight.ColumnAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class ShadowSettings {
    private final int id;
    private final int purificationDustCost;
    private final int purificationCandyCost;
    /**
     * The two move ids are the only long fields. They are compared and hashed as full 64-bit
     * values, not truncated to int.
     */
    private final long purifiedSpecialMoveId;
    private final long shadowSpecialMoveId;
    /**
     * possibleShadowForms is stored as given, and this class does not interpret its value.
     */
    private final int possibleShadowForms;

    /**
     * The arguments come in the order id, dust cost, candy cost, purified move id, shadow move id,
     * possible forms. The two cost ints sit side by side, so swapping them compiles without error.
     */
    public ShadowSettings(int id, int purificationDustCost, int purificationCandyCost, long purifiedSpecialMoveId, long shadowSpecialMoveId, int possibleShadowForms) {
        this.id = id;
        this.purificationDustCost = purificationDustCost;
        this.purificationCandyCost = purificationCandyCost;
        this.purifiedSpecialMoveId = purifiedSpecialMoveId;
        this.shadowSpecialMoveId = shadowSpecialMoveId;
        this.possibleShadowForms = possibleShadowForms;
    }

    public final int getId() {
        return this.id;
    }

    public final int getPossibleShadowForms() {
        return this.possibleShadowForms;
    }

    public final int getPurificationCandyCost() {
        return this.purificationCandyCost;
    }

    public final int getPurificationDustCost() {
        return this.purificationDustCost;
    }

    public final long getPurifiedSpecialMoveId() {
        return this.purifiedSpecialMoveId;
    }

    @Override
    public String toString() {
        return "ShadowSettings(id=" + this.id + ", purificationDustCost=" + this.purificationDustCost + ", purificationCandyCost=" + this.purificationCandyCost + ", purifiedSpecialMoveId=" + this.purifiedSpecialMoveId + ", shadowSpecialMoveId=" + this.shadowSpecialMoveId + ", possibleShadowForms=" + this.possibleShadowForms + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShadowSettings)) {
            return false;
        }
        ShadowSettings other = (ShadowSettings) obj;
        // Each field is compared with a plain != because all six are primitives. The first
        // mismatch returns false.
        if (this.id != other.id) {
            return false;
        }
        if (this.purificationDustCost != other.purificationDustCost) {
            return false;
        }
        if (this.purificationCandyCost != other.purificationCandyCost) {
            return false;
        }
        if (this.purifiedSpecialMoveId != other.purifiedSpecialMoveId) {
            return false;
        }
        if (this.shadowSpecialMoveId != other.shadowSpecialMoveId) {
            return false;
        }
        if (this.possibleShadowForms != other.possibleShadowForms) {
            return false;
        }
        return true;
    }

    public final long getShadowSpecialMoveId() {
        return this.shadowSpecialMoveId;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds a long as (int)(v ^ (v >>> 32)). For example, both 1 and 4294967296
        // hash to 1, so two records that differ only that way in one move id share a hash code
        // while equals still tells them apart.
        return (((((((((Integer.hashCode(this.id) * 31) + Integer.hashCode(this.purificationDustCost)) * 31) + Integer.hashCode(this.purificationCandyCost)) * 31) + Long.hashCode(this.purifiedSpecialMoveId)) * 31) + Long.hashCode(this.shadowSpecialMoveId)) * 31) + Integer.hashCode(this.possibleShadowForms);
    }

    /**
     * Only id, the two costs and possibleShadowForms get adapters; the two long move-id columns
     * have none.
     */
    public static final class ShadowSettingsAdapter {
        private final ColumnAdapter idAdapter;
        private final ColumnAdapter possibleShadowFormsAdapter;
        private final ColumnAdapter purificationCandyCostAdapter;
        private final ColumnAdapter purificationDustCostAdapter;

        /**
         * All four adapters are null-checked before assignment, so a missing adapter throws and no
         * holder is built.
         */
        public ShadowSettingsAdapter(ColumnAdapter idAdapter, ColumnAdapter purificationDustCostAdapter, ColumnAdapter purificationCandyCostAdapter, ColumnAdapter possibleShadowFormsAdapter) {
            Intrinsics.checkNotNullParameter(idAdapter, "idAdapter");
            Intrinsics.checkNotNullParameter(purificationDustCostAdapter, "purificationDustCostAdapter");
            Intrinsics.checkNotNullParameter(purificationCandyCostAdapter, "purificationCandyCostAdapter");
            Intrinsics.checkNotNullParameter(possibleShadowFormsAdapter, "possibleShadowFormsAdapter");
            this.idAdapter = idAdapter;
            this.purificationDustCostAdapter = purificationDustCostAdapter;
            this.purificationCandyCostAdapter = purificationCandyCostAdapter;
            this.possibleShadowFormsAdapter = possibleShadowFormsAdapter;
        }

        public final ColumnAdapter getIdAdapter() {
            return this.idAdapter;
        }

        public final ColumnAdapter getPossibleShadowFormsAdapter() {
            return this.possibleShadowFormsAdapter;
        }

        public final ColumnAdapter getPurificationCandyCostAdapter() {
            return this.purificationCandyCostAdapter;
        }

        public final ColumnAdapter getPurificationDustCostAdapter() {
            return this.purificationDustCostAdapter;
        }
    }
}
