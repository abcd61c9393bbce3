package app.gamedata;

import com.evnorix.calcy.gamestats.MonsterShadow;

/**
 * The camera distance of a monster's encounter, which scales the throw target.
 */
public final class DistanceCalculator {
    public static final DistanceCalculator INSTANCE = new DistanceCalculator();

    private DistanceCalculator() {
    }

    public final double calculate(MonsterShadow monster) {
        return monster.getMonster().getCameraDistance();
    }
}
