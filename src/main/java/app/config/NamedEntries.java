package app.config;

import com.evnorix.calcy.gamestats.MonsterStats;

/**
 * Named entries for name lists and autocomplete.
 */
public final class NamedEntries {

    private NamedEntries() {
    }

    /**
     * A monster form under its display name.
     */
    public static final class MonsterEntry implements Named {
        private final MonsterStats monster;

        public MonsterEntry(MonsterStats monster) {
            this.monster = monster;
        }

        public final MonsterStats getMonster() {
            return this.monster;
        }

        @Override
        public String getName() {
            return this.monster.getName();
        }
    }
}
