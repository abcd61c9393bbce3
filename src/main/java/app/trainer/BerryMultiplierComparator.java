/*
 * Orders berry types by ascending multiplier, casting both arguments to BerryType and comparing
 * their multipliers.
 */
package app.trainer;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class BerryMultiplierComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        return ComparisonsKt.compareValues(((BerryType) obj).getMultiplier(), ((BerryType) obj2).getMultiplier());
    }
}
