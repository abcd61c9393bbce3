/*
 * Bundles one scan result for the full-output overlay: MelbeRoHandler.onOutputData passes it
 * straight to MelbeRoOutput.setData. All fields are final, set once in the constructor and read
 * only through getters, and toDebugString renders them with the two lists shown only by size.
 */
package melbero;

import app.ui.StyledText;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MelbeRoOutputData {
    public MelbeRoOutputData(final String name, final StyledText pokemon, final String combatPower, final String distance, final boolean showForms, final StyledText baseStats, final String species, final int colorSpecies, final String compare, final String flee, final List formList,
                               final List fullList) {
        // Only name and the two lists are checked; every other reference argument may be null and
        // is stored as given.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(formList, "formList");
        Intrinsics.checkNotNullParameter(fullList, "fullList");
        this.name = name;
        this.pokemon = pokemon;
        this.combatPower = combatPower;
        this.distance = distance;
        this.showForms = showForms;
        this.baseStats = baseStats;
        this.species = species;
        this.colorSpecies = colorSpecies;
        this.compare = compare;
        this.flee = flee;
        this.formList = formList;
        this.fullList = fullList;
    }

    private final String name;
    private final StyledText pokemon;
    private final String combatPower;
    private final String distance;
    private final boolean showForms;
    private final StyledText baseStats;
    private final String species;
    private final int colorSpecies;
    private final String compare;
    private final String flee;
    /**
     * formList and fullList are separate lists; MelbeRoHandler also pushes a replacement full list
     * through onFormListUpdated to the overlay's updateFullList, without touching this object.
     */
    private final List formList;
    private final List fullList;


    public final StyledText getBaseStats() {
        return this.baseStats;
    }

    public final String getFlee() {
        return this.flee;
    }

    public final int getColorSpecies() {
        return this.colorSpecies;
    }

    public final String getCompare() {
        return this.compare;
    }

    public final String getCombatPower() {
        return this.combatPower;
    }

    public final String getDistance() {
        return this.distance;
    }

    public final List getFormList() {
        return this.formList;
    }

    public final List getFullList() {
        return this.fullList;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean getShowForms() {
        return this.showForms;
    }

    public final String getSpecies() {
        return this.species;
    }

    public final StyledText getPokemon() {
        return this.pokemon;
    }

    /**
     * Copies fields to locals and concatenates them: null strings print as "null", the StyledText
     * values print through their toString, and the lists contribute only their sizes, which relies
     * on the constructor's non-null checks for formList and fullList.
     */
    public final String toDebugString() {
        String name = this.name;
        StyledText pokemon = this.pokemon;
        String combatPower = this.combatPower;
        String distance = this.distance;
        boolean showForms = this.showForms;
        StyledText baseStats = this.baseStats;
        String species = this.species;
        int colorSpecies = this.colorSpecies;
        String compare = this.compare;
        String flee = this.flee;
        int size = this.formList.size();
        int fullSize = this.fullList.size();
        return "Visual MelbeRoOutputData('" + name + "' (" + pokemon + "), cp=" + combatPower + ", dist=" + distance + ", showForms=" + showForms + ", baseStats=" + baseStats + ",species=" + species + ",colorSpecies=" + colorSpecies + ", compare=" + compare + ", flee=" + flee + "list sizes: " + size + ", " + fullSize;
    }
}
