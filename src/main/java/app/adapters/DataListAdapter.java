/*
 * Adapter backed by a List of arbitrary objects: count and items come from the list, and each
 * item's id is its position. Binding by position looks the item up and passes it to onBindData, so
 * subclasses deal only with data objects. setItems swaps the list reference and notifies
 * observers.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public abstract class DataListAdapter extends BaseViewAdapter {

    @NotNull
    private List<Object> items;

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Ids are positions, so an item's id changes when items before it are added or removed.
     */
    public long getItemId(int position) {
        return (long)position;
    }

    @NotNull
    protected final List<Object> getItems() {
        return this.items;
    }

    public final int indexOfItem(Object item) {
        return this.items.indexOf(item);
    }

    public void bindData(@NotNull BaseViewHolder holder, Object data) {
        this.onBindData(holder, data);
    }

    /**
     * Used for drop-down rows; it goes through bindData, which subclasses may override, whereas
     * bindItem for normal rows calls onBindData directly.
     */
    public void bindViewHolder(@NotNull BaseViewHolder holder, int position) {
        this.bindData(holder, this.getItem(position));
    }

    public void bindItem(@NotNull BaseViewHolder holder, int index) {
        this.onBindData(holder, this.getItem(index));
    }

    /**
     * The list is stored as given, not copied; changes made to it later outside setItems trigger
     * no notification.
     */
    public void setItems(@NotNull List<Object> newData) {
        this.items = newData;
        this.notifyDataSetChanged();
    }

    public DataListAdapter(@NotNull LayoutInflater layoutInflater, @NotNull List initialData) {
        super(layoutInflater);
        this.items = initialData;
    }

    // bit 2 of defaultsMask selects an empty list as initial data
    public DataListAdapter(LayoutInflater layoutInflater, List initialData, int defaultsMask, DefaultConstructorMarker marker) {
        // With the flag set the passed list is ignored, e.g. mask 2 gives
        // CollectionsKt.emptyList(), while mask 0 keeps initialData.
        this(layoutInflater, (defaultsMask & 2) != 0 ? CollectionsKt.emptyList() : initialData);
    }

    public DataListAdapter(@NotNull Context context, @NotNull List initialData) {
        this(LayoutInflater.from(context), initialData);
    }

    // bit 2 of defaultsMask selects an empty list as initial data
    public DataListAdapter(Context context, List initialData, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? CollectionsKt.emptyList() : initialData);
    }

    public abstract void onBindData(@NotNull BaseViewHolder holder, Object data);
}
