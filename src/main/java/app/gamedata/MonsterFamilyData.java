package app.gamedata;

import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterStats;

import java.util.List;

/**
 * FamilyInfo as the loader builds it. The lists are stored by reference.
 */
public final class MonsterFamilyData implements FamilyInfo {
    private final List<MonsterStats> family;
    private final List<MonsterStats> forms;
    private final MonsterStats smallestEducatedForm;
    private final List<MonsterFamily> tempEvoVariants;
    private final MonsterFamily familyMonster;

    public MonsterFamilyData(List<MonsterStats> family, List<MonsterStats> forms, MonsterStats smallestEducatedForm,
            List<MonsterFamily> tempEvoVariants, MonsterFamily familyMonster) {
        this.family = family;
        this.forms = forms;
        this.smallestEducatedForm = smallestEducatedForm;
        this.tempEvoVariants = tempEvoVariants;
        this.familyMonster = familyMonster;
    }

    @Override
    public List<MonsterStats> getFamily() {
        return this.family;
    }

    @Override
    public List<MonsterStats> getForms() {
        return this.forms;
    }

    @Override
    public MonsterFamily getFamilyMonster() {
        return this.familyMonster;
    }

    @Override
    public MonsterStats getSmallestEducatedForm() {
        return this.smallestEducatedForm;
    }

    public final List<MonsterFamily> getTempEvoVariants() {
        return this.tempEvoVariants;
    }
}
