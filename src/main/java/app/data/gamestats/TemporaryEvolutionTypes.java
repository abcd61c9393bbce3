/*
 * Holds one immutable record: an int id, a boolean isMega, an int possibleShadowForms and three
 * strings that can never be null. Equality and hashing cover all six fields. A nested holder keeps
 * ColumnAdapter objects for the two int columns.
 */
package app.data.gamestats;

import app.cash.sqldelight.ColumnAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class TemporaryEvolutionTypes {
    private final int id;
    private final String nameTemplateKey;
    /**
     * The boolean is read through isMega(), not through a getIsMega getter. It adds 1 or 0 to
     * hashCode.
     */
    private final boolean isMega;
    private final int possibleShadowForms;
    private final String shortIdentifier;
    private final String csvIdentifier;

    /**
     * The three strings are null-checked before any field is assigned, so a null throws and no
     * object is built. The two ints and the boolean accept any value.
     */
    public TemporaryEvolutionTypes(int id, String nameTemplateKey, boolean isMega, int possibleShadowForms, String shortIdentifier, String csvIdentifier) {
        Intrinsics.checkNotNullParameter(nameTemplateKey, "nameTemplateKey");
        Intrinsics.checkNotNullParameter(shortIdentifier, "shortIdentifier");
        Intrinsics.checkNotNullParameter(csvIdentifier, "csvIdentifier");
        this.id = id;
        this.nameTemplateKey = nameTemplateKey;
        this.isMega = isMega;
        this.possibleShadowForms = possibleShadowForms;
        this.shortIdentifier = shortIdentifier;
        this.csvIdentifier = csvIdentifier;
    }

    public final String getCsvIdentifier() {
        return this.csvIdentifier;
    }

    public final int getId() {
        return this.id;
    }

    public final String getNameTemplateKey() {
        return this.nameTemplateKey;
    }

    public final int getPossibleShadowForms() {
        return this.possibleShadowForms;
    }

    public final String getShortIdentifier() {
        return this.shortIdentifier;
    }

    public final boolean isMega() {
        return this.isMega;
    }

    @Override
    public String toString() {
        return "TemporaryEvolutionTypes(id=" + this.id + ", nameTemplateKey=" + this.nameTemplateKey + ", isMega=" + this.isMega + ", possibleShadowForms=" + this.possibleShadowForms + ", shortIdentifier=" + this.shortIdentifier + ", csvIdentifier=" + this.csvIdentifier + ")";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TemporaryEvolutionTypes)) {
            return false;
        }
        TemporaryEvolutionTypes other = (TemporaryEvolutionTypes) obj;
        if (this.id != other.id) {
            return false;
        }
        // Because of the constructor checks, neither string is null, so Intrinsics.areEqual acts
        // as String.equals and is case-sensitive.
        if (!Intrinsics.areEqual(this.nameTemplateKey, other.nameTemplateKey)) {
            return false;
        }
        if (this.isMega != other.isMega) {
            return false;
        }
        if (this.possibleShadowForms != other.possibleShadowForms) {
            return false;
        }
        if (!Intrinsics.areEqual(this.shortIdentifier, other.shortIdentifier)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.csvIdentifier, other.csvIdentifier)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // rawValue holds the first two terms of the 31-multiplier fold, id*31 plus the hash of
        // nameTemplateKey. The return line continues the same fold from there.
        int rawValue = (Integer.hashCode(this.id) * 31) + this.nameTemplateKey.hashCode();
        // The boolean adds 1 for true and 0 for false, not the 1231 and 1237 of Boolean.hashCode.
        // With rawValue r, a true isMega gives r*31+1 at that step, and a false one gives r*31.
        return (((((((rawValue * 31) + (this.isMega ? 1 : 0)) * 31) + Integer.hashCode(this.possibleShadowForms)) * 31) + this.shortIdentifier.hashCode()) * 31) + this.csvIdentifier.hashCode();
    }

    /**
     * Only id and possibleShadowForms have adapters; isMega and the three strings have none.
     */
    public static final class TemporaryEvolutionTypesAdapter {
        private final ColumnAdapter idAdapter;
        private final ColumnAdapter possibleShadowFormsAdapter;

        /**
         * Both adapters are null-checked before either is stored, so a missing one throws and no
         * holder is built.
         */
        public TemporaryEvolutionTypesAdapter(ColumnAdapter idAdapter, ColumnAdapter possibleShadowFormsAdapter) {
            Intrinsics.checkNotNullParameter(idAdapter, "idAdapter");
            Intrinsics.checkNotNullParameter(possibleShadowFormsAdapter, "possibleShadowFormsAdapter");
            this.idAdapter = idAdapter;
            this.possibleShadowFormsAdapter = possibleShadowFormsAdapter;
        }

        public final ColumnAdapter getIdAdapter() {
            return this.idAdapter;
        }

        public final ColumnAdapter getPossibleShadowFormsAdapter() {
            return this.possibleShadowFormsAdapter;
        }
    }
}
