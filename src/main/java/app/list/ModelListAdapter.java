/*
 * Autocomplete adapter whose entries are labeled by name: setItemNames hands the list to
 * AutocompleteItem.setItems with ItemNameExtractor as the label function. All constructors funnel
 * into the LayoutInflater form, and the item layout defaults to the base layout whenever it is not
 * given.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;

import app.adapters.AutocompleteItem;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ModelListAdapter extends AutocompleteItem {

    public ModelListAdapter(LayoutInflater inflater, int layoutBase, int layoutItem, int mask, DefaultConstructorMarker marker) {
        // Default-argument bridge: bit 4 of mask marks layoutItem as omitted, so layoutBase is
        // reused, e.g. mask 4 with base 10 and item 20 passes 10 and 10.
        this(inflater, layoutBase, (mask & 4) != 0 ? layoutBase : layoutItem);
    }

    public ModelListAdapter(LayoutInflater inflater, int layoutBase, int layoutItem) {
        super(inflater, layoutBase, layoutItem);
        Intrinsics.checkNotNullParameter(inflater, "inflater");
    }

    public ModelListAdapter(LayoutInflater inflater, int layoutBase) {
        this(inflater, layoutBase, layoutBase);
    }

    public ModelListAdapter(Context context, int layoutBase) {
        this(context, layoutBase, layoutBase);
    }

    public final void setItemNames(List modelData) {
        Intrinsics.checkNotNullParameter(modelData, "modelData");
        setItems(modelData, ItemNameExtractor.INSTANCE);
    }

    public ModelListAdapter(Context context, int layoutBase, int layoutItem, int mask, DefaultConstructorMarker marker) {
        this(context, layoutBase, (mask & 4) != 0 ? layoutBase : layoutItem);
    }

    public ModelListAdapter(Context context, int layoutBase, int layoutItem) {
        this(LayoutInflater.from(context), layoutBase, layoutItem);
    }

    public ModelListAdapter(Context context, int layoutBase, int layoutItem, List modelData, int mask, DefaultConstructorMarker marker) {
        // Same bit-4 rule as the other bridges, but the list is still applied afterwards through
        // setItemNames.
        this(context, layoutBase, (mask & 4) != 0 ? layoutBase : layoutItem, modelData);
    }

    public ModelListAdapter(Context context, int layoutBase, int layoutItem, List modelData) {
        this(context, layoutBase, layoutItem);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(modelData, "modelData");
        // Each element of modelData must be a Named, since ItemNameExtractor casts every item it
        // receives.
        this.setItemNames(modelData);
    }
}
