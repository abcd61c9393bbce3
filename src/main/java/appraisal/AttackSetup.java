/*
 * Pairs one monster and its IV averages with a LevelSet and turns them into ShadowMonsterStats
 * attackers. It can make one attacker per candidate level or a single attacker at the median
 * level. The second constructor goes the other way, wrapping an existing attacker's level in a
 * one-level, non-buddy set.
 */
package appraisal;

import java.util.ArrayList;
import java.util.List;

import app.gamedata.IvAverages;
import app.gamedata.ShadowMonsterStats;

import com.evnorix.calcy.gamestats.MonsterShadow;

public final class AttackSetup {
    private final MonsterShadow monster;
    private final IvAverages iv;
    private final LevelSet levels;

    /**
     * Makes one attacker per entry of getAllLevels, in the set's order; an invalid level set
     * yields an empty list.
     */
    public final List getAttackers() {
        double[] levels = this.levels.getAllLevels();
        MonsterShadow monster = this.monster;
        List res = new ArrayList(levels.length);

        for(int index = 0; index < levels.length; ++index) {
            double level = levels[index];
            ShadowMonsterStats adding = new ShadowMonsterStats(monster, this.iv, level);
            res.add(adding);
        }
        return res;
    }

    /**
     * Uses getMedianLevel, i.e. the median candidate rounded to the nearest half level.
     */
    public final ShadowMonsterStats getSingleAttacker() {
        MonsterShadow monster = this.monster;
        return new ShadowMonsterStats(monster, this.iv, this.levels.getMedianLevel());
    }

    public final MonsterShadow getMonster() {
        return this.monster;
    }

    public String toString() {
        String formName = this.monster.getFormName();
        IvAverages ivAverages = this.iv;
        LevelSet levelSet = this.levels;
        return "{" + formName + ", " + ivAverages + ", levels=" + levelSet + '}';
    }

    /**
     * All three arguments are required, and the fields are assigned only after every check has
     * passed.
     */
    public AttackSetup(MonsterShadow monsterShadow, IvAverages iv, LevelSet levels) {
        if (monsterShadow == null) {
            throw new NullPointerException("monsterShadow is marked non-null but is null");
        } else if (iv == null) {
            throw new NullPointerException("iv is marked non-null but is null");
        } else if (levels == null) {
            throw new NullPointerException("levels is marked non-null but is null");
        } else {
            this.monster = monsterShadow;
            this.iv = iv;
            this.levels = levels;

        }
    }


    public AttackSetup(ShadowMonsterStats attacker) {
        // The attacker's single level becomes a LevelSet with buddy false, so getAttackers on the
        // result returns one attacker at that level.
        this(attacker.getMonster(), attacker.getIvAvg(), new LevelSet(attacker.getLevel(), false));
        if (attacker == null) {
            throw new NullPointerException("attacker is marked non-null but is null");
        }
    }

}
