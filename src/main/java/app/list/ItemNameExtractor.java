/*
 * Singleton one-argument function that maps a Named item to its getName() value; invoke casts its
 * argument to Named, so any other type throws ClassCastException and null fails the parameter
 * check.
 */
package app.list;

import app.config.Named;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ItemNameExtractor extends Lambda implements Function1 {

    public static final ItemNameExtractor INSTANCE = new ItemNameExtractor();

    ItemNameExtractor() {
        super(1);
    }

    public final String getItemName(Named it) {
        Intrinsics.checkNotNullParameter(it, "it");

        return it.getName();
    }

    @Override
    public Object invoke(Object it) {
        return this.getItemName((Named) it);
    }
}
