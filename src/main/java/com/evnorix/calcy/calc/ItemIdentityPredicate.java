/*
 * Matches intern-list entries that hold the very same HistoryItem object, so addCombinations can
 * choose between update and insert.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.features.history.HistoryItem;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ItemIdentityPredicate extends Lambda<Boolean> implements Function1<CombinationCache.CombinationEntry,Boolean> {


    final HistoryItem item;

    /**
     * This is a reference comparison, so an equal but distinct item does not match.
     */
    public final Boolean matches(CombinationCache.CombinationEntry it) {
        return it.getItem() == item;
    }



    ItemIdentityPredicate(HistoryItem item) {
        super(1);
        this.item = item;
    }


    @Override
    public Boolean invoke(CombinationCache.CombinationEntry it) {
        return this.matches(it);
    }

}
