/*
 * Builds, once at construction, the name lists used for monster lookup. Families flagged available
 * become upper-cased name entries, released stat records are mapped to their base family and
 * deduplicated, and five strings are read through the resource provider. The other passed-in lists
 * are kept as given and exposed through getters. All derived lists are computed eagerly, so the
 * getters do no work later. MonsterNameEntry wraps a family with its upper-cased name and compares
 * by that family, which is what lets released forms sharing one base collapse to a single entry.
 */
package app.config;

import app.util.AppLog;

import evnorix.calcy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Reflection;

import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

import app.resources.ResourceProvider;

public final class MonsterList {

    /**
     * Shared loader, the only instance created in this code; its constructor is private.
     */
    public static final ResourceLoader Companion = new ResourceLoader();

    private static final String TAG = Reflection.getOrCreateKotlinClass(MonsterList.class).getSimpleName();

    private final List<MonsterNameEntry> monsterItems;
    private final List<MonsterFamily> baseMonsters;
    private final List<Named> baseNames;
    private final List<MonsterNameEntry> realMonsterItems;
    private final List<MonsterShadow> realMonstersWithShadows;
    private final List<String> stringResources;

    /**
     * The list arguments kept as fields are stored by reference, not copied, so later changes by
     * the caller show through the matching getters.
     */
    public MonsterList(ResourceProvider resources, List<MonsterFamily> baseMonsters, List<Named> baseNamesPlusTemps, List<MonsterStats> realMonstersPlusTemps, List<MonsterShadow> realMonstersPlusTempsPlusShadows, List moves) {

        long startTime = AppLog.INSTANCE.currentTime();
        this.baseMonsters = baseMonsters;
        this.baseNames = baseNamesPlusTemps;
        this.realMonstersWithShadows = realMonstersPlusTempsPlusShadows;

        List<MonsterFamily> monsters = new ArrayList<>();
        for (MonsterFamily monster : baseMonsters) {
            if (monster.isAvailable()) {
                monsters.add(monster);
            }
        }
        // Capacity hint only: for a Collection this gives its size, so the list never needs to
        // grow while filling.
        ArrayList<MonsterNameEntry> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(monsters, 10));
        for (MonsterFamily item : monsters) {
            arrayList.add(new MonsterNameEntry(item));
        }

        this.monsterItems = arrayList;

        List<MonsterStats> releasedMonsters = new ArrayList<>();
        for (MonsterStats m : realMonstersPlusTemps) {
            if (m.isReleased()) {
                releasedMonsters.add(m);
            }
        }
        ArrayList<MonsterNameEntry> realItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(releasedMonsters, 10));
        for (MonsterStats m : releasedMonsters) {
            // Several released records may share one base form, which produces equal entries here.
            MonsterFamily bm = m.getBaseForm();
            realItems.add(new MonsterNameEntry(bm));
        }
        // distinct keeps the first of each group of equal entries, in order; for example, released
        // records with base forms A, A, B yield entries for A and B only.
        this.realMonsterItems = CollectionsKt.distinct(realItems);

        // Read last, after both derived lists are built, so the timing below covers every step.
        this.stringResources = Companion.readStrings(resources);

        AppLog.INSTANCE.logTiming(TAG, "Loading string resources", startTime);
    }

    public final List<Named> getBaseNames() {
        return this.baseNames;
    }

    /**
     * Returns a fresh copy, so callers cannot change the stored strings; the other getters hand
     * out the stored lists themselves.
     */
    public final List<String> getStringResources() {
        return new ArrayList(this.stringResources);
    }

    public final List<MonsterNameEntry> getMonsterItems() {
        return this.monsterItems;
    }

    public final List<MonsterFamily> getBaseMonsters() {
        return this.baseMonsters;
    }

    public final List<MonsterShadow> getRealMonstersWithShadows() {
        return this.realMonstersWithShadows;
    }

    public final List<MonsterNameEntry> getRealMonsterItems() {
        return this.realMonsterItems;
    }

    public static final class MonsterNameEntry implements Named {
        private final MonsterFamily monster;
        private final String upperName;

        public MonsterNameEntry(MonsterFamily monster) {
            this.monster = monster;
            String nameUpper = monster.getName();
            // Locale.ROOT keeps the casing independent of the device locale, so, for example, a
            // lowercase i never turns into a dotted capital I.
            nameUpper = nameUpper.toUpperCase(Locale.ROOT);
            this.upperName = nameUpper;
        }

        public final MonsterFamily getMonster() {
            return this.monster;
        }

        @Override
        public String getName() {
            return this.upperName;
        }

        /**
         * Delegates to the family so that it agrees with equals, which distinct relies on.
         */
        @Override
        public int hashCode() {
            return this.monster.hashCode();
        }

        @Override
        public String toString() {
            return this.monster.toString();
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            // An exact class match, rather than instanceof, keeps equality symmetric.
            if (other == null || MonsterNameEntry.class != other.getClass()) {
                return false;
            }
            MonsterNameEntry name = (MonsterNameEntry)other;
            return Objects.equals(this.monster, name.monster);
        }
    }

    public static final class ResourceLoader {

        private ResourceLoader() {
        }

        /**
         * The order is fixed: getStringResources returns these five strings at indexes zero to
         * four in this sequence.
         */
        private final List<String> readStrings(ResourceProvider resources) {
            ArrayList stringList = new ArrayList();
            stringList.add(resources.getString(R.string.first));
            stringList.add(resources.getString(R.string.second));
            stringList.add(resources.getString(R.string.third));
            stringList.add(resources.getString(R.string.fourth));
            stringList.add(resources.getString(R.string.fifth));
            return stringList;
        }
    }
}
