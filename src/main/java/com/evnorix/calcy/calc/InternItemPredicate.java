/*
 * Matches critical-list entries whose item equals the given one. invalidate passes it to removeAll
 * on the critical list.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class InternItemPredicate extends Lambda<Boolean> implements Function1<CombinationCache.CombinationEntry,Boolean> {



    final HistoryItem item;

    /**
     * Uses equals via Intrinsics.areEqual, not identity, so any equal item matches, including two
     * nulls.
     */
    public final Boolean matches(CombinationCache.CombinationEntry it) {
        return Intrinsics.areEqual(it.getItem(), item);
    }

    InternItemPredicate(HistoryItem item) {
        super(1);
        this.item = item;
    }


    @Override
    public Boolean invoke(CombinationCache.CombinationEntry it) {
        return this.matches(it);
    }

}
