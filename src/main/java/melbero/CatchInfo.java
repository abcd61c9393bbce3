/*
 * Builds a fixed summary of one level sample: the real monster, its display name resolved through
 * the game stats, and a range text and a rank that the color display factory derives from the
 * sample's level and rate. The constructor rejects null arguments and does all the work up front,
 * so the getters only return stored values.
 */
package melbero;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterShadow;

import battle.CatchCalculator;

public final class CatchInfo {
    private final MonsterShadow species;
    private final String name;
    private final String description;
    private final int cp;

    public CatchInfo(CatchCalculator.LevelSample data, GameStats gameStats) {
        if (data == null) throw new NullPointerException();
        if (gameStats == null) throw new NullPointerException();
        this.species = data.getRealMonster();
        this.name = data.getRealMonster().toBuilder().displayName(gameStats);
        CatchColorDisplay.ColorDisplayFactory factory = CatchColorDisplay.Companion;
        this.description = factory.formatRange(data.getLevel(), data.getRate());
        // The cp field holds the rank from computeRank, built from the same level and rate as the
        // description.
        this.cp = factory.computeRank(data.getLevel(), data.getRate());
    }

    public final String getDescription() {
        return description;
    }
    public final int getCp() {
        return cp;
    }
    public final String getName() {
        return name;
    }
    public final MonsterShadow getSpecies() {
        return species;
    }
}
