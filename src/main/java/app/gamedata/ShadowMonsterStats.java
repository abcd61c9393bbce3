/*
 * Binds a shadow-aware monster, IV averages and a level, and exposes stats derived from them.
 * getLevelStats builds a LevelStats from the base stats, averages and level on first use and
 * caches it. The attack, defense, hp and score getters all read that one object. monster, ivAvg
 * and level are final, so the cached value always matches its inputs.
 */
package app.gamedata;

import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

public class ShadowMonsterStats {
    /**
     * Null until the first getLevelStats call, then holds the computed stats.
     */
    private LevelStats levelStats;
    private final MonsterShadow monster;
    private final IvAverages ivAvg;
    private final double level;

    public ShadowMonsterStats(MonsterShadow monsterShadow, IvAverages ivAverages, double d) {
        this.monster = monsterShadow;
        this.ivAvg = ivAverages;
        this.level = d;
    }

    public final double getAttack() {
        return getLevelStats().getAttack();
    }

    public final double getDefense() {
        return getLevelStats().getDefense();
    }

    public final int getHp() {
        return getLevelStats().getHp();
    }

    public final IvAverages getIvAvg() {
        return this.ivAvg;
    }

    public final double getLevel() {
        return this.level;
    }

    public final MonsterStats getBaseStats() {
        // Base stats are the plain stats inside the shadow wrapper, the input LevelStats needs.
        return this.monster.getMonster();
    }

    public final MonsterShadow getMonster() {
        return this.monster;
    }

    public final double getScore() {
        // Stat product scaled down by 2000; a product of 960000 gives 480.0.
        return getLevelStats().getStatProduct() / 2000;
    }

    public final int getShadowFormFlag() {
        return this.monster.getShadowFormFlag();
    }

    // Computed lazily on first access and cached afterwards
    public final LevelStats getLevelStats() {
        // Reads the field once into a local so the check and the return use the same reference.
        LevelStats levelStats = this.levelStats;
        if (levelStats == null) {
            levelStats = new LevelStats(getBaseStats(), this.ivAvg, this.level);
            this.levelStats = levelStats;
        }
        return levelStats;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("(monster=");
        sb.append(this.monster);
        sb.append(", ivAvg=");
        sb.append(this.ivAvg);
        sb.append(", level=");
        sb.append(this.level);
        sb.append(")");
        return sb.toString();
    }
}
