/*
 * Holds one evolution target form with an int value and an optional alternate value that is used
 * only for the purified shadow-form flag. equals and hashCode compare all three fields, and a null
 * alternate hashes as 0.
 */
package com.evnorix.calcy.gamestats;

import java.util.Objects;
import java.util.Optional;

public final class EvolutionEntry {
    private final MonsterStats form;
    private final int baseValue;
    private final Integer alternateValue;

    public EvolutionEntry(MonsterStats form, int baseValue, Integer alternateValue) {
        this.form = form;
        this.baseValue = baseValue;
        this.alternateValue = alternateValue;
    }

    /**
     * Example: with baseValue 50 and alternateValue 25, the purified flag gives 25 and any other
     * flag gives 50. When alternateValue is null, every flag gives 50.
     */
    public int valueForFlags(int shadowFormFlags) {
        Integer value = ShadowFormFlag.sameValue(shadowFormFlags, ShadowFormFlag.Companion.getPurifiedFlag()) ? alternateValue : null;
        return value != null ? value : baseValue;
    }

    public MonsterStats getForm() {
        return form;
    }

    public static final EvolutionEntryCompanion Companion = new EvolutionEntryCompanion();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        EvolutionEntry that = (EvolutionEntry) other;
        if (!Objects.equals(form, that.form)) {
            return false;
        }
        if (baseValue != that.baseValue) {
            return false;
        }
        return Objects.equals(alternateValue, that.alternateValue);
    }

    @Override
    public int hashCode() {
        // form is dereferenced directly here, unlike alternateValue, which is null-checked.
        int result = form.hashCode();
        result = 31 * result + baseValue;
        result = 31 * result + (alternateValue != null ? alternateValue : 0);
        return result;
    }

    @Override
    public String toString() {
        int id = form.getId();
        // Renders as (id,base) or (id,base,alternate). For example, form id 7 with base 50 and
        // alternate 25 gives (7,50,25).
        String bineVal = baseValue + Optional.ofNullable(alternateValue)
                .map(v -> "," + v)
                .orElse("");
        return "(" + id + "," + bineVal + ")";
    }

    public static final class EvolutionEntryCompanion {
        private EvolutionEntryCompanion() {
        }
    }
}
