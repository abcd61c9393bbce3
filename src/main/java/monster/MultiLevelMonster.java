package monster;

import java.util.Collections;
import java.util.List;

import com.evnorix.calcy.gamestats.MonsterStats;

import app.gamedata.ShadowMonsterStats;

/**
 * One monster with its stats at each level it may have: the current level, and all candidate
 * levels that tiers scoring every level average over.
 */
public final class MultiLevelMonster {
    private final ShadowMonsterStats current;
    private final List<ShadowMonsterStats> allLevels;

    public MultiLevelMonster(ShadowMonsterStats current, List<ShadowMonsterStats> allLevels) {
        this.current = current;
        this.allLevels = allLevels;
    }

    /** A monster whose level is known: the current level is its only level. */
    public MultiLevelMonster(ShadowMonsterStats current) {
        this(current, Collections.singletonList(current));
    }

    public final ShadowMonsterStats getCurrent() {
        return current;
    }

    public final List<ShadowMonsterStats> getAllLevels() {
        return allLevels;
    }

    /** The form whose types the defender's moves are scored against. */
    public final MonsterStats getReference() {
        return current.getBaseStats();
    }
}
