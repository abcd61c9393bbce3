package app.gamedata;

/**
 * The game's monster classes: 0 is a common monster; legendary, mythical and ultra beasts
 * (1, 2, 3) are special.
 */
public final class MonsterClasses {
    public static final MonsterClasses INSTANCE = new MonsterClasses();

    private MonsterClasses() {
    }

    public final boolean isSpecial(int monsterClass) {
        return monsterClass != 0;
    }
}
