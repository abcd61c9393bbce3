package com.evnorix.calcy.calc;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders move sets by weave DPS, highest first.
public final class ValueDescComparator implements Comparator<DpsCalculator.WeaveMoveSet> {
    @Override
    public final int compare(DpsCalculator.WeaveMoveSet rhs, DpsCalculator.WeaveMoveSet lhs) {
        return ComparisonsKt.compareValues(lhs.getWeaveDps(), rhs.getWeaveDps());
    }
}
