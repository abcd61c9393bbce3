package app.gamedata;

import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterStats;

import java.util.List;

/**
 * What a MonsterFamily refers to once loading has wired it: the forms of its whole family, its
 * own forms, the family's base and the form a new catch of it has.
 */
public interface FamilyInfo {
    List<MonsterStats> getFamily();

    List<MonsterStats> getForms();

    MonsterFamily getFamilyMonster();

    MonsterStats getSmallestEducatedForm();
}
