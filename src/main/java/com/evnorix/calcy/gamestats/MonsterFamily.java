/*
 * Represents one dex entry, optionally with a temporary-evolution name variant, and answers
 * questions about its forms through a FamilyInfo that is set after construction. The display name
 * is fixed in the constructor and is formatted by the variant when one is present. Every form
 * query reads the current references. Before setReferences is called, the list getters return
 * empty lists, getBaseFamily returns this and getPrimaryForm throws. Identity is the dex number
 * plus the variant type id, so instances built from different base data but with the same pair are
 * equal.
 */
package com.evnorix.calcy.gamestats;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import app.config.Named;
import app.gamedata.BaseMonsterData;
import app.gamedata.FamilyInfo;
import app.gamedata.TemporaryEvolutionType;

import kotlin.jvm.internal.Reflection;

public final class MonsterFamily implements Named {
    private final BaseMonsterData baseMonster;
    private final TemporaryEvolutionType nameVariant;
    private final String displayName;
    /**
     * This is the only non-final field; replacing it through setReferences changes the result of
     * every form query.
     */
    private FamilyInfo references;

    public MonsterFamily(BaseMonsterData abstractBaseMonster, TemporaryEvolutionType nameVariant) {
        this.baseMonster = abstractBaseMonster;
        this.nameVariant = nameVariant;
        // Computed once here from the base name; getName returns this cached string.
        this.displayName = Optional.ofNullable(nameVariant)
                .map(it -> it.formatName(abstractBaseMonster.getName()))
                .orElse(abstractBaseMonster.getName());
    }

    public void setReferences(FamilyInfo references) {
        this.references = references;
    }

    /**
     * Throws IllegalStateException both when references is unset and when it has no smallest
     * educated form.
     */
    public MonsterStats getPrimaryForm() {
        if (references != null) {
            MonsterStats smallestForm = references.getSmallestEducatedForm();
            if (smallestForm != null) {
                return smallestForm;
            }
        }
        throw new IllegalStateException("Monster references null");
    }

    /**
     * Shadow forms are the members of getReferencedForms (the family list, not getAlternateForms)
     * whose isIndividualFlagged is true.
     */
    private List<MonsterStats> getShadowForms() {
        List<MonsterStats> forms = new ArrayList<>();
        for (MonsterStats form : getReferencedForms()) {
            if (form.isIndividualFlagged()) {
                forms.add(form);
            }
        }
        return forms;
    }

    private List<MonsterStats> getNonShadowForms() {
        List<MonsterStats> forms = new ArrayList<>();
        for (MonsterStats form : getReferencedForms()) {
            if (!form.isIndividualFlagged()) {
                forms.add(form);
            }
        }
        return forms;
    }

    /**
     * Returns the FamilyInfo list object itself when one is present; otherwise it returns a new
     * empty list on each call.
     */
    public List<MonsterStats> getReferencedForms() {
        var references = this.references;
        if (references != null) {
            List<MonsterStats> family = references.getFamily();
            if (family != null) {
                return family;
            }
        }
        return new ArrayList<>();
    }

    public List<MonsterStats> getAlternateForms() {
        var references = this.references;
        if (references != null) {
            List<MonsterStats> forms = references.getForms();
            if (forms != null) {
                return forms;
            }
        }
        return new ArrayList<>();
    }

    /** True when any form of this dex entry is released in the game. */
    public boolean isAvailable() {
        for (MonsterStats form : getAlternateForms()) {
            if (form.isReleased()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to this instance, so the result is never null.
     */
    public MonsterFamily getBaseFamily() {
        var references = this.references;
        if (references != null) {
            MonsterFamily familyMonster = references.getFamilyMonster();
            if (familyMonster != null) {
                return familyMonster;
            }
        }
        return this;
    }

    /**
     * Built from getAlternateForms, whereas filterForms and hasShadowForm use the family list.
     */
    public List<MonsterShadow> getShadowVariants() {
        return MonsterShadow.MonsterShadowConverter.INSTANCE.getAllShadowMoves(getAlternateForms());
    }

    public List<MonsterStats> filterForms(boolean shadowForm) {
        return shadowForm ? getShadowForms() : getNonShadowForms();
    }

    private int readBaseId() {
        return baseMonster.getId();
    }

    public int getFormId() {
        return baseMonster.getFamilyNr();
    }

    public int getDexNumber() {
        return baseMonster.getDexNumber();
    }

    /**
     * Reads baseMonster.getId(), while getDexNumber reads baseMonster.getDexNumber().
     */
    public int getBaseDexNumber() {
        return readBaseId();
    }

    /**
     * Returns 0 when there is no variant; equals and hashCode use this value.
     */
    public int getVariantId() {
        return Optional.ofNullable(nameVariant).map(TemporaryEvolutionType::getTypeId).orElse(0);
    }

    public boolean hasShadowForm() {
        for (MonsterStats form : getReferencedForms()) {
            if (form.isIndividualFlagged()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMultipleAlternates() {
        return getAlternateForms().size() > 1;
    }

    /**
     * Example: dex 25 with family number 25 and no variant is a base form. The same entry with a
     * variant, or with family number 172, is not.
     */
    public boolean isBaseForm() {
        return getDexNumber() == getFormId() && !hasNameVariant();
    }

    public boolean hasNameVariant() {
        return nameVariant != null;
    }

    /**
     * Example: the name Foo with dex number 6 gives Foo (#6).
     */
    public String getDisplayLabel() {
        return getName() + " (#" + getDexNumber() + ")";
    }

    /**
     * #[dexNumber]_[variantId]
     */
    public String getIdTag() {
        // Example: dex 6 with variant type id 2 gives #6_2, and without a variant it gives #6.
        var name = Optional.ofNullable(nameVariant)
            .map(v -> "_" + v.getTypeId())
            .orElse("");
        return "#" + getDexNumber() + name;
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    public String toString() {
        return getIdTag();
    }

    public static final MonsterFamilyCompanion Companion = new MonsterFamilyCompanion();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MonsterFamily that = (MonsterFamily) o;
        if (getDexNumber() != that.getDexNumber()) {
            return false;
        }
        return getVariantId() == that.getVariantId();
    }

    @Override
    public int hashCode() {
        // Uses the same two values as equals, so equal instances get equal hashes.
        int result = getDexNumber();
        result = 31 * result + getVariantId();
        return result;
    }

    public static final class MonsterFamilyCompanion {
        private MonsterFamilyCompanion() {
        }
    }

    private static final String simpleName = Reflection.getOrCreateKotlinClass(MonsterFamily.class).getSimpleName();
}
