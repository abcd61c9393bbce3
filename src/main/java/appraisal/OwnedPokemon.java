/*
 * Holds the mutable appraisal state of one owned monster: the candidate species, CP, HP, possible
 * levels, moves and several known or unknown flags. CP and HP use -1 for unknown, and the other
 * fields start at unknown, invalid or error placeholders. Copy paths wrap the monster set and
 * level set in new objects, while moves and the state values are shared by reference. The
 * completeness checks and matchesRecord read those sentinels together, and the delegation methods
 * give back null or an empty list when no monster set is present.
 */
package appraisal;

import java.util.List;

import app.util.datetime.SimpleDate;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;

public class OwnedPokemon {

    public static final Companion Companion = new Companion();

    private MultiMonster monsters;
    /**
     * -1 marks an unknown CP; isComplete and isCpUnknown test for exactly this value.
     */
    private int cp = -1;
    /**
     * -1 marks an unknown HP; matchesRecord compares it directly, so an unknown HP only matches a
     * record whose HP is also -1.
     */
    private int hp = -1;
    private LevelSet monsterLevels = LevelSet.Companion.getUnknown();
    private Move fastMove;
    private Move specialMove;
    private Move specialMove2;
    private Gender gender = Gender.ERROR;
    private YesNoState lucky = YesNoState.NO;
    private SimpleDate catchDate = SimpleDate.Companion.unknown();
    private Weight weight = Weight.Companion.getInvalid();
    private Height height = Height.Companion.getInvalid();
    /**
     * Kept as a raw int and read through HeightTag's static helpers; the default 0 means no tag.
     */
    private int heightTag = HeightTag.Companion.getDefault();
    private KnownState favorite = KnownState.UNKNOWN;
    private ThreeState dynamax = ThreeState.UNKNOWN;

    private static final String TAG = Reflection.getOrCreateKotlinClass(OwnedPokemon.class).getSimpleName();


    /**
     * Default constructor reasonably containing undefined/wildcard values
     */
    public OwnedPokemon() {
        // already default setup in init
    }

    /**
     * Reads every field of exPokemon, so passing null throws NullPointerException. Monsters,
     * levels and catch date are rebuilt, height is stored as the source's normalize() result,
     * weight as its copy(), and the rest are shared.
     */
    public OwnedPokemon(OwnedPokemon exPokemon) {
        // already default setup in init
        this.monsters = exPokemon.monsters == null ? null : new MultiMonster(exPokemon.monsters);
        this.cp = exPokemon.cp;
        this.hp = exPokemon.hp;
        this.monsterLevels = new LevelSet(exPokemon.monsterLevels);
        this.fastMove = exPokemon.fastMove;
        this.specialMove = exPokemon.specialMove;
        this.specialMove2 = exPokemon.specialMove2;
        this.gender = exPokemon.gender;
        this.lucky = exPokemon.lucky;
        this.catchDate = new SimpleDate(exPokemon.catchDate);
        this.height = exPokemon.height.normalize();
        this.heightTag = exPokemon.heightTag;
        this.weight = exPokemon.weight.copy();
        this.favorite = exPokemon.favorite;
        this.dynamax = exPokemon.dynamax;
    }

    /**
     * Only the monster, CP, HP and levels change; a null monster clears the monster set, and the
     * moves, gender and other fields are left as they were.
     */
    public void update(MonsterShadow monster, int cp, int hp, LevelSet monsterLevels) {
        setOptionalMonster(monster);
        this.cp = cp;
        this.hp = hp;
        // copy explicitly
        setMonsterLevels(monsterLevels);
    }

    //region Linked field access

    public int getCp() {
        return cp;
    }

    public int getHp() {
        return hp;
    }

    public LevelSet getMonsterLevels() {
        return monsterLevels;
    }

    public Move getFastMove() {
        return fastMove;
    }

    public Move getSpecialMove() {
        return specialMove;
    }

    public Move getSpecialMove2() {
        return specialMove2;
    }

    public Gender getGender() {
        return gender;
    }

    public SimpleDate getCatchDate() {
        return catchDate;
    }

    public KnownState getFavorite() {
        return favorite;
    }

    public ThreeState getDynamax() {
        return dynamax;
    }
    public void setDynamax(ThreeState dynamax) {
        this.dynamax = dynamax;
    }
    public YesNoState getLucky() {
        return lucky;
    }

    public Weight getWeight() {
        return weight;
    }

    public Height getHeight() {
        return height;
    }
    public int getHeightTag() {
        return heightTag;
    }

    public MultiMonster getMonsters() {
        return monsters;
    }

    public boolean isFlagged() {
        // Both this and isFullyKnown return false when there is no monster set.
        return monsters != null && monsters.isGroup();
    }

    public boolean isFullyKnown() {
        return monsters != null && monsters.isSingle();
    }

    /***  Fields  -------------------------------------------------------------------***/

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setLucky(YesNoState lucky) {
        this.lucky = lucky;
    }

    public void setCatchDate(SimpleDate catchDate) {
        this.catchDate = catchDate;
    }

    public void setFavorite(KnownState favorite) {
        this.favorite = favorite;
    }

    //endregion


    /***  Helpers  ------------------------------------------------------------------***/

    public void setMonster(MonsterShadow monster) {
        // Unlike setOptionalMonster, this has no null branch, so the argument always goes to the
        // MultiMonster constructor.
        monsters = new MultiMonster(monster);
    }

    public void setOptionalMonster(MonsterShadow monster) {
        monsters = monster == null ? null : new MultiMonster(monster);
    }

    public double getLevel() {
        // Only the first level of the set is used, and matchesRecord checks this value against the
        // record.
        return monsterLevels.getFirstLevel();
    }

    public boolean hasLevels() {
        return monsterLevels.isValid();
    }

    public boolean hasFullLevels() {
        return monsterLevels.hasKnownLevel();
    }

    public boolean isLevelBounded() { return monsterLevels.isBuddy(); }

    public boolean isShadowCandidate() {
        // False when there is no monster set, or when its form reports no individual.
        var form = this.getSpecies();
        return form != null && form.hasIndividual();
    }

    public boolean isComplete() {
        // isCpUnknown needs the same monster, level and HP conditions but cp == -1, so the two
        // checks are never true together.
        return (monsters != null) && hasLevels() && cp != -1 && hp != -1;
    }

    public boolean isCpUnknown() {
        return monsters != null && hp != -1 && hasLevels() && cp == -1;
    }

    /**
     * The checks run in order: null item or no monster set, monster membership, level, then HP,
     * stopping at the first failure. For example, a record with the same monster and level but HP
     * 50 against hp 51 returns false.
     */
    public boolean matchesRecord(HistoryItem item) {
        if (item == null || monsters == null) { return false; }
        if (!monsters.contains(item.getMonsterWithFlag())) { return false; }

        if (!item.isLevelPossible(getLevel())) { return false; }

        if (item.getHp() != hp) { return false; }

        // cp does not count for now
        return true;
    }

    public double[] getLevelArray() {
        return monsterLevels.getAllLevels();
    }

    //region access delegation to  singleMonster

    public List<MonsterShadow> getMonsterList() {
        var res = monsters == null ? null : monsters.getMonsters();
        // Falls back to an empty list when the set is null or yields null, so callers never
        // receive null.
        return res != null ? res : CollectionsKt.emptyList();
    }

    public List<MonsterShadow> getEvolutions() {
        // Reads the monsters of the simplify() result rather than the set itself; the local
        // variable shadows the field.
        var monsters = this.monsters == null ? null : this.monsters.simplify();
        List<MonsterShadow> evolutions = monsters == null ? null : monsters.getMonsters();
        if (evolutions == null) {
            evolutions = CollectionsKt.emptyList();
        }
        return evolutions;
    }

    public MonsterShadow getMonster() {
        return monsters == null ? null : monsters.getFirstMonster();
    }

    public MonsterStats getSpecies() {
        return monsters == null ? null : monsters.getForm();
    }

    public boolean isSameOwned(OwnedPokemon other) {
        // Only CP and the level set are compared, so two instances of different species can count
        // as the same, and a null other throws NullPointerException.
        return this.cp == other.cp && this.monsterLevels.equals(other.monsterLevels);
    }

    //endregion


    public String toString() {
        return describeFull();
    }

    public String describeStats() {
        return monsters + ", CP: " + cp + ", HP: " + hp
                + ", Level(s): " + monsterLevels;
    }

    public String describeFull() {
        // A missing move is printed as "null" in the text that describeFull builds.
        String fastMoveName = fastMove != null ? fastMove.getName() : null;
        String specialMoveName = specialMove != null ? specialMove.getName() : null;
        String specialMove2Name = specialMove2 != null ? specialMove2.getName() : null;

        return describeStats() +
                ", Dust: " + monsterLevels.getLevelString() +
                ", FastMove: " + fastMoveName +
                ", SpecialMove: " + specialMoveName +
                ", SpecialMove2: " + specialMove2Name +
                ", Gender: " + gender.getLabel() +
                ", Lucky: " + lucky.name() +
                ", CatchYear: " + catchDate.getYear() +
                ", Favorite: " + favorite +
                ", Height: " + height +
                ", XXTagHeight: " + HeightTag.describeTag(heightTag) +
                ", Weight: " + weight +
                (dynamax.isTrue() ? "dyna" : "");
    }

    public void setMonsters(MultiMonster monsters) {
        // This wraps the argument even when it is null, unlike setAll, which keeps null as null.
        this.monsters = new MultiMonster(monsters);
    }

    public void setMonsterLevels(LevelSet monsterLevels) {
        this.monsterLevels = new LevelSet(monsterLevels);
    }

    /**
     * Replaces every field. Monsters and levels are wrapped in new objects, while catchDate,
     * weight and height are stored as passed, without the normalize() or copy() that the copy
     * constructor applies.
     */
    public void setAll(MultiMonster monsters, int cp, int hp,
                       LevelSet monsterLevels, Move fastMove, Move specialMove, Move specialMove2,
                       Gender gender, SimpleDate catchDate, KnownState favorite, YesNoState lucky,
                       Weight weight, Height height, int heightTag, ThreeState dynamax) {
        this.monsters = monsters == null ? null : new MultiMonster(monsters);
        this.cp = cp;
        this.hp = hp;
        this.monsterLevels = new LevelSet(monsterLevels);
        this.fastMove = fastMove;
        this.specialMove = specialMove;
        this.specialMove2 = specialMove2;
        this.gender = gender;
        this.lucky = lucky;
        this.catchDate = catchDate;
        this.weight = weight;
        this.height = height;
        this.heightTag = heightTag;
        this.favorite = favorite;
        this.dynamax = dynamax;
    }


    /**
     * Companion object
     */
    public static final class Companion {

        private Companion() { }

    }
}
