/*
 * Orders MonsterStats objects by getId() through compareValues; buildMonsters sorts each form-id
 * group of monster forms with it.
 */
package app.db2;

import com.evnorix.calcy.gamestats.MonsterStats;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FormNumberComparator implements Comparator {
    @Override
    public final int compare(final Object a, final Object b) {
        return ComparisonsKt.compareValues(((MonsterStats)a).getId(), ((MonsterStats)b).getId());
    }
}
