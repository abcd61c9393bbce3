/*
 * Orders MonsterFamily objects by getDexNumber() through Kotlin's null-aware compareValues;
 * buildMonsters sorts every family with it before building chains.
 */
package app.db2;

import com.evnorix.calcy.gamestats.MonsterFamily;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FormIdComparator implements Comparator {
    @Override
    public final int compare(final Object a, final Object b) {
        return ComparisonsKt.compareValues(((MonsterFamily)a).getDexNumber(), ((MonsterFamily)b).getDexNumber());
    }
}
