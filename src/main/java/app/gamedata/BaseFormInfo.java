package app.gamedata;

/**
 * BaseMonsterData from a BaseMonsters row: (id, number, familyNr, localized name).
 */
public final class BaseFormInfo implements BaseMonsterData {
    private final int id;
    private final int number;
    private final int familyNr;
    private final String name;

    public BaseFormInfo(int id, int number, int familyNr, String name) {
        this.id = id;
        this.number = number;
        this.familyNr = familyNr;
        this.name = name;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public int getDexNumber() {
        return this.number;
    }

    @Override
    public int getFamilyNr() {
        return this.familyNr;
    }

    @Override
    public String toString() {
        return "BaseFormInfo(id=" + this.id + ", number=" + this.number + ", familyNr=" + this.familyNr + ", name=" + this.name + ")";
    }
}
