/*
 * Holds one immutable record of move data: ten numeric stats and twenty strings in
 * name/abbreviation pairs, plus a nested holder for the ColumnAdapter objects of its eight int
 * columns. The constructor rejects a null for any string, so equals and hashCode can read every
 * string field without a null check. Equality and hashing cover all thirty fields, and the doubles
 * go through Double.compare and Double.hashCode, so two instances are equal exactly when every
 * field matches. All fields are final and there are no setters, so an instance never changes after
 * it is built.
 */
package app.data.gamestats;

import app.cash.sqldelight.ColumnAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class Move {
    /**
     * The int fields are stored exactly as passed, with no range or sign check, so zero or
     * negative values are kept.
     */
    private final int id;
    private final int form;
    private final int type;
    private final int power;
    /**
     * duration and pvpDuration are the only double fields in this class.
     */
    private final double duration;
    private final int energy;
    private final int damageWindowStartMs;
    /**
     * pvpPower, pvpDuration and pvpEnergy form a second set beside power, duration and energy;
     * nothing in this class derives one set from the other.
     */
    private final int pvpPower;
    private final double pvpDuration;
    private final int pvpEnergy;
    /**
     * Twenty strings follow, alternating name and abbr for each suffix. The constructor checks
     * every one of them, so none can hold null.
     */
    private final String nameEN;
    private final String abbrEN;
    private final String nameDE;
    private final String abbrDE;
    private final String nameES;
    private final String abbrES;
    private final String nameFR;
    private final String abbrFR;
    private final String nameIT;
    private final String abbrIT;
    private final String nameJA;
    private final String abbrJA;
    private final String nameKO;
    private final String abbrKO;
    private final String nameBR;
    private final String abbrBR;
    private final String nameRU;
    private final String abbrRU;
    private final String nameTR;
    private final String abbrTR;

    /**
     * The arguments come in a fixed order: ten numbers, then name and abbr alternating per suffix
     * in the order EN, DE, ES, FR, IT, JA, KO, BR, RU, TR. Swapping two arguments of the same type
     * still compiles and stores the values in the wrong fields without any error.
     */
    public Move(int id, int form, int type, int power, double duration, int energy, int damageWindowStartMs, int pvpPower, double pvpDuration, int pvpEnergy, String nameEN, String abbrEN, String nameDE, String abbrDE, String nameES, String abbrES, String nameFR, String abbrFR, String nameIT, String abbrIT, String nameJA, String abbrJA, String nameKO, String abbrKO, String nameBR, String abbrBR, String nameRU, String abbrRU, String nameTR, String abbrTR) {
        // All twenty string checks run before any field is assigned. A null argument makes
        // Intrinsics.checkNotNullParameter throw, naming that parameter, and no partly filled
        // object is produced.
        Intrinsics.checkNotNullParameter(nameEN, "nameEN");
        Intrinsics.checkNotNullParameter(abbrEN, "abbrEN");
        Intrinsics.checkNotNullParameter(nameDE, "nameDE");
        Intrinsics.checkNotNullParameter(abbrDE, "abbrDE");
        Intrinsics.checkNotNullParameter(nameES, "nameES");
        Intrinsics.checkNotNullParameter(abbrES, "abbrES");
        Intrinsics.checkNotNullParameter(nameFR, "nameFR");
        Intrinsics.checkNotNullParameter(abbrFR, "abbrFR");
        Intrinsics.checkNotNullParameter(nameIT, "nameIT");
        Intrinsics.checkNotNullParameter(abbrIT, "abbrIT");
        Intrinsics.checkNotNullParameter(nameJA, "nameJA");
        Intrinsics.checkNotNullParameter(abbrJA, "abbrJA");
        Intrinsics.checkNotNullParameter(nameKO, "nameKO");
        Intrinsics.checkNotNullParameter(abbrKO, "abbrKO");
        Intrinsics.checkNotNullParameter(nameBR, "nameBR");
        Intrinsics.checkNotNullParameter(abbrBR, "abbrBR");
        Intrinsics.checkNotNullParameter(nameRU, "nameRU");
        Intrinsics.checkNotNullParameter(abbrRU, "abbrRU");
        Intrinsics.checkNotNullParameter(nameTR, "nameTR");
        Intrinsics.checkNotNullParameter(abbrTR, "abbrTR");
        this.id = id;
        this.form = form;
        this.type = type;
        this.power = power;
        this.duration = duration;
        this.energy = energy;
        this.damageWindowStartMs = damageWindowStartMs;
        this.pvpPower = pvpPower;
        this.pvpDuration = pvpDuration;
        this.pvpEnergy = pvpEnergy;
        this.nameEN = nameEN;
        this.abbrEN = abbrEN;
        this.nameDE = nameDE;
        this.abbrDE = abbrDE;
        this.nameES = nameES;
        this.abbrES = abbrES;
        this.nameFR = nameFR;
        this.abbrFR = abbrFR;
        this.nameIT = nameIT;
        this.abbrIT = abbrIT;
        this.nameJA = nameJA;
        this.abbrJA = abbrJA;
        this.nameKO = nameKO;
        this.abbrKO = abbrKO;
        this.nameBR = nameBR;
        this.abbrBR = abbrBR;
        this.nameRU = nameRU;
        this.abbrRU = abbrRU;
        this.nameTR = nameTR;
        this.abbrTR = abbrTR;
    }

    public final double getPvpDuration() {
        return this.pvpDuration;
    }

    public final int getPvpEnergy() {
        return this.pvpEnergy;
    }

    public final int getPvpPower() {
        return this.pvpPower;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Each getter returns the stored value unchanged. No language is chosen here, so the caller
     * picks the getter for the suffix it needs.
     */
    public final String getAbbrBR() {
        return this.abbrBR;
    }

    public final String getAbbrDE() {
        return this.abbrDE;
    }

    public final String getAbbrEN() {
        return this.abbrEN;
    }

    public final String getAbbrES() {
        return this.abbrES;
    }

    public final String getAbbrFR() {
        return this.abbrFR;
    }

    public final String getAbbrIT() {
        return this.abbrIT;
    }

    public final String getAbbrJA() {
        return this.abbrJA;
    }

    public final String getAbbrKO() {
        return this.abbrKO;
    }

    public final String getAbbrRU() {
        return this.abbrRU;
    }

    public final String getAbbrTR() {
        return this.abbrTR;
    }

    public final int getDamageWindowStartMs() {
        return this.damageWindowStartMs;
    }

    public final double getDuration() {
        return this.duration;
    }

    public final int getEnergy() {
        return this.energy;
    }

    public final int getForm() {
        return this.form;
    }

    public final int getId() {
        return this.id;
    }

    public final String getNameBR() {
        return this.nameBR;
    }

    public final String getNameDE() {
        return this.nameDE;
    }

    public final String getNameEN() {
        return this.nameEN;
    }

    public final String getNameES() {
        return this.nameES;
    }

    public final String getNameFR() {
        return this.nameFR;
    }

    public final String getNameIT() {
        return this.nameIT;
    }

    public final String getNameJA() {
        return this.nameJA;
    }

    public final String getNameKO() {
        return this.nameKO;
    }

    public final String getNameRU() {
        return this.nameRU;
    }

    public final String getNameTR() {
        return this.nameTR;
    }

    public final int getPower() {
        return this.power;
    }

    @Override
    public String toString() {
        // Lists all thirty fields in constructor order. Strings are printed without quotes or
        // escaping, so a comma inside a name makes the output ambiguous if parsed.
        return "Moves(id=" + this.id + ", form=" + this.form + ", type=" + this.type + ", power=" + this.power + ", duration=" + this.duration + ", energy=" + this.energy + ", damageWindowStartMs=" + this.damageWindowStartMs + ", pvpPower=" + this.pvpPower + ", pvpDuration=" + this.pvpDuration + ", pvpEnergy=" + this.pvpEnergy + ", nameEN=" + this.nameEN + ", abbrEN=" + this.abbrEN + ", nameDE=" + this.nameDE + ", abbrDE=" + this.abbrDE + ", nameES=" + this.nameES + ", abbrES=" + this.abbrES + ", nameFR=" + this.nameFR + ", abbrFR=" + this.abbrFR + ", nameIT=" + this.nameIT + ", abbrIT=" + this.abbrIT + ", nameJA=" + this.nameJA + ", abbrJA=" + this.abbrJA + ", nameKO=" + this.nameKO + ", abbrKO=" + this.abbrKO + ", nameBR=" + this.nameBR + ", abbrBR=" + this.abbrBR + ", nameRU=" + this.nameRU + ", abbrRU=" + this.abbrRU + ", nameTR=" + this.nameTR + ", abbrTR=" + this.abbrTR + ")";
    }

    @Override
    public boolean equals(Object obj) {
        // The identity check returns true at once when both references point to the same object,
        // so the field comparisons are skipped.
        if (this == obj) {
            return true;
        }
        // instanceof is also false for null, so equals(null) returns false. Because the class is
        // final, no subclass can make the comparison asymmetric.
        if (!(obj instanceof Move)) {
            return false;
        }
        Move other = (Move) obj;
        // The int comparisons run before the string comparisons, so most mismatched pairs return
        // early. The order of the checks does not change the result.
        if (this.id != other.id) {
            return false;
        }
        if (this.form != other.form) {
            return false;
        }
        if (this.type != other.type) {
            return false;
        }
        if (this.power != other.power) {
            return false;
        }
        // Double.compare is used instead of != so that equals agrees with Double.hashCode. Under
        // it, 0.0 and -0.0 compare unequal and two NaN values compare equal.
        if (Double.compare(this.duration, other.duration) != 0) {
            return false;
        }
        if (this.energy != other.energy) {
            return false;
        }
        if (this.damageWindowStartMs != other.damageWindowStartMs) {
            return false;
        }
        if (this.pvpPower != other.pvpPower) {
            return false;
        }
        if (Double.compare(this.pvpDuration, other.pvpDuration) != 0) {
            return false;
        }
        if (this.pvpEnergy != other.pvpEnergy) {
            return false;
        }
        // Intrinsics.areEqual is a null-tolerant equals. The constructor checks make both sides
        // non-null, so this acts as String.equals, which is case-sensitive.
        if (!Intrinsics.areEqual(this.nameEN, other.nameEN)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.abbrEN, other.abbrEN)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nameDE, other.nameDE)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.abbrDE, other.abbrDE)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nameES, other.nameES)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.abbrES, other.abbrES)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nameFR, other.nameFR)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.abbrFR, other.abbrFR)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nameIT, other.nameIT)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.abbrIT, other.abbrIT)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nameJA, other.nameJA)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.abbrJA, other.abbrJA)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nameKO, other.nameKO)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.abbrKO, other.abbrKO)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nameBR, other.nameBR)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.abbrBR, other.abbrBR)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nameRU, other.nameRU)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.abbrRU, other.abbrRU)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nameTR, other.nameTR)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.abbrTR, other.abbrTR)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the thirty field hashes from left to right as h = h * 31 + next, and int overflow
        // wraps silently. Example of the first steps: id 1 and form 0 give 1*31+0 = 31, then type
        // 3 gives 31*31+3 = 964. A double term uses Double.hashCode, which is 1071644672 for 0.5.
        // Strings are hashed without a null check, which relies on the constructor checks. Fields
        // that are equal under equals give equal terms, which keeps the equals/hashCode contract.
        return (((((((((((((((((((((((((((((((((((((((((((((((((((((((((Integer.hashCode(this.id) * 31) + Integer.hashCode(this.form)) * 31) + Integer.hashCode(this.type)) * 31) + Integer.hashCode(this.power)) * 31) + Double.hashCode(this.duration)) * 31) + Integer.hashCode(this.energy)) * 31) + Integer.hashCode(this.damageWindowStartMs)) * 31) + Integer.hashCode(this.pvpPower)) * 31) + Double.hashCode(this.pvpDuration)) * 31) + Integer.hashCode(this.pvpEnergy)) * 31) + this.nameEN.hashCode()) * 31) + this.abbrEN.hashCode()) * 31) + this.nameDE.hashCode()) * 31) + this.abbrDE.hashCode()) * 31) + this.nameES.hashCode()) * 31) + this.abbrES.hashCode()) * 31) + this.nameFR.hashCode()) * 31) + this.abbrFR.hashCode()) * 31) + this.nameIT.hashCode()) * 31) + this.abbrIT.hashCode()) * 31) + this.nameJA.hashCode()) * 31) + this.abbrJA.hashCode()) * 31) + this.nameKO.hashCode()) * 31) + this.abbrKO.hashCode()) * 31) + this.nameBR.hashCode()) * 31) + this.abbrBR.hashCode()) * 31) + this.nameRU.hashCode()) * 31) + this.abbrRU.hashCode()) * 31) + this.nameTR.hashCode()) * 31) + this.abbrTR.hashCode();
    }

    /**
     * Holds one ColumnAdapter for each of the eight int columns; the two double columns and the
     * twenty strings get none. The raw ColumnAdapter type has no type arguments, so the compiler
     * cannot check which value types each adapter converts.
     */
    public static final class MoveAdapter {
        private final ColumnAdapter damageWindowStartMsAdapter;
        private final ColumnAdapter energyAdapter;
        private final ColumnAdapter formAdapter;
        private final ColumnAdapter idAdapter;
        private final ColumnAdapter powerAdapter;
        private final ColumnAdapter pvpEnergyAdapter;
        private final ColumnAdapter pvpPowerAdapter;
        private final ColumnAdapter typeAdapter;

        /**
         * The parameters come in the order id, form, type, power, energy, damageWindowStartMs,
         * pvpPower, pvpEnergy, which differs from the alphabetical order of the fields. All eight
         * have the same type, so a swapped argument compiles and goes unnoticed.
         */
        public MoveAdapter(ColumnAdapter idAdapter, ColumnAdapter formAdapter, ColumnAdapter typeAdapter, ColumnAdapter powerAdapter, ColumnAdapter energyAdapter, ColumnAdapter damageWindowStartMsAdapter, ColumnAdapter pvpPowerAdapter, ColumnAdapter pvpEnergyAdapter) {
            // Every adapter is null-checked before any is stored, so a missing adapter fails here
            // at construction rather than later when it is used.
            Intrinsics.checkNotNullParameter(idAdapter, "idAdapter");
            Intrinsics.checkNotNullParameter(formAdapter, "formAdapter");
            Intrinsics.checkNotNullParameter(typeAdapter, "typeAdapter");
            Intrinsics.checkNotNullParameter(powerAdapter, "powerAdapter");
            Intrinsics.checkNotNullParameter(energyAdapter, "energyAdapter");
            Intrinsics.checkNotNullParameter(damageWindowStartMsAdapter, "damageWindowStartMsAdapter");
            Intrinsics.checkNotNullParameter(pvpPowerAdapter, "pvpPowerAdapter");
            Intrinsics.checkNotNullParameter(pvpEnergyAdapter, "pvpEnergyAdapter");
            this.idAdapter = idAdapter;
            this.formAdapter = formAdapter;
            this.typeAdapter = typeAdapter;
            this.powerAdapter = powerAdapter;
            this.energyAdapter = energyAdapter;
            this.damageWindowStartMsAdapter = damageWindowStartMsAdapter;
            this.pvpPowerAdapter = pvpPowerAdapter;
            this.pvpEnergyAdapter = pvpEnergyAdapter;
        }

        /**
         * Each getter returns the stored adapter reference as it was passed in, without wrapping
         * it.
         */
        public final ColumnAdapter getDamageWindowStartMsAdapter() {
            return this.damageWindowStartMsAdapter;
        }

        public final ColumnAdapter getEnergyAdapter() {
            return this.energyAdapter;
        }

        public final ColumnAdapter getFormAdapter() {
            return this.formAdapter;
        }

        public final ColumnAdapter getIdAdapter() {
            return this.idAdapter;
        }

        public final ColumnAdapter getPowerAdapter() {
            return this.powerAdapter;
        }

        public final ColumnAdapter getPvpEnergyAdapter() {
            return this.pvpEnergyAdapter;
        }

        public final ColumnAdapter getPvpPowerAdapter() {
            return this.pvpPowerAdapter;
        }

        public final ColumnAdapter getTypeAdapter() {
            return this.typeAdapter;
        }
    }
}
