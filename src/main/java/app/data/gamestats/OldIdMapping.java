/*
 * Holds an immutable triple of ints, oldId, monsterId and shadowForm, with value equality over all
 * three fields. A nested holder keeps one ColumnAdapter for each of the three columns.
 */
package app.data.gamestats;

import app.cash.sqldelight.ColumnAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class OldIdMapping {
    private final int oldId;
    private final int monsterId;
    private final int shadowForm;

    /**
     * No checks are made on the three ints, so any value, including zero or a negative number, is
     * stored as given.
     */
    public OldIdMapping(int oldId, int monsterId, int shadowForm) {
        this.oldId = oldId;
        this.monsterId = monsterId;
        this.shadowForm = shadowForm;
    }

    public final int getMonsterId() {
        return this.monsterId;
    }

    public final int getOldId() {
        return this.oldId;
    }

    public final int getShadowForm() {
        return this.shadowForm;
    }

    @Override
    public String toString() {
        return "OldIdMapping(oldId=" + this.oldId + ", monsterId=" + this.monsterId + ", shadowForm=" + this.shadowForm + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OldIdMapping)) {
            return false;
        }
        OldIdMapping other = (OldIdMapping) obj;
        // All three fields must match. Two mappings with the same oldId but a different monsterId
        // or shadowForm are unequal, so a set can hold both.
        if (this.oldId != other.oldId) {
            return false;
        }
        if (this.monsterId != other.monsterId) {
            return false;
        }
        if (this.shadowForm != other.shadowForm) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the int itself. Example: oldId 1, monsterId 2 and shadowForm 3
        // give (1*31+2)*31+3 = 1026.
        return (((Integer.hashCode(this.oldId) * 31) + Integer.hashCode(this.monsterId)) * 31) + Integer.hashCode(this.shadowForm);
    }

    /**
     * Every column here is an int and gets its own adapter, and each adapter is null-checked
     * before it is stored.
     */
    public static final class OldIdMappingAdapter {
        private final ColumnAdapter monsterIdAdapter;
        private final ColumnAdapter oldIdAdapter;
        private final ColumnAdapter shadowFormAdapter;

        public OldIdMappingAdapter(ColumnAdapter oldIdAdapter, ColumnAdapter monsterIdAdapter, ColumnAdapter shadowFormAdapter) {
            Intrinsics.checkNotNullParameter(oldIdAdapter, "oldIdAdapter");
            Intrinsics.checkNotNullParameter(monsterIdAdapter, "monsterIdAdapter");
            Intrinsics.checkNotNullParameter(shadowFormAdapter, "shadowFormAdapter");
            this.oldIdAdapter = oldIdAdapter;
            this.monsterIdAdapter = monsterIdAdapter;
            this.shadowFormAdapter = shadowFormAdapter;
        }

        public final ColumnAdapter getMonsterIdAdapter() {
            return this.monsterIdAdapter;
        }

        public final ColumnAdapter getOldIdAdapter() {
            return this.oldIdAdapter;
        }

        public final ColumnAdapter getShadowFormAdapter() {
            return this.shadowFormAdapter;
        }
    }
}
