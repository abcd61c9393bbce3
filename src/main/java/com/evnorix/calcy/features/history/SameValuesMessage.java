/*
 * Lazily logs the exact-match decision in mergeOrAdd. It reads the shared reference's element only
 * at invoke, so it shows the item held when the log line is actually built.
 */
package com.evnorix.calcy.features.history;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

final class SameValuesMessage extends Lambda<String> implements Function0<String> {
    private final Ref.ObjectRef<HistoryItem> itemRef;

    SameValuesMessage(Ref.ObjectRef<HistoryItem> itemRef) {
        super(0);
        this.itemRef = itemRef;
    }

    @Override
    public final String invoke() {
        return "Item with same values is already in history -> don't add new scan but update entry " + this.itemRef.element;
    }
}
