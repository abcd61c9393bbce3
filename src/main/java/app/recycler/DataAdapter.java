/*
 * Abstract RecyclerView adapter backed by a replaceable List. Item count and lookups read the
 * current list, and both onBindViewHolder forms resolve the item at the given position before
 * delegating to bindItem. The payload form goes through bindWithPayloads, which by default ignores
 * the payloads. updateItems swaps the list reference and triggers a full rebind.
 */
package app.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class DataAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied; changes made to this list outside updateItems are never
     * announced to the RecyclerView.
     */
    private List items;

    public DataAdapter(List initialData) {
        super();
        Intrinsics.checkNotNullParameter(initialData, "initialData");
        this.items = initialData;
    }

    public DataAdapter(List initialData, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask marks initialData as omitted and substitutes an empty list.
        this((mask & 1) != 0 ? CollectionsKt.emptyList() : initialData);
    }

    public final View inflateView(int layoutRes, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(layoutRes, parent, false);
        Intrinsics.checkNotNull(v);
        return (android.view.View) v;
    }

    protected final List getItems() {
        return this.items;
    }

    public final Object getItem(int position) {
        // List.get throws IndexOutOfBoundsException for positions outside 0..size-1.
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, Object item);

    public void bindWithPayloads(RecyclerView.ViewHolder holder, Object item, List payloads) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // Subclasses override this to apply partial updates from payloads; the default performs a
        // full bind.
        this.bindItem(holder, item);
    }

    public void updateItems(List newData) {
        Intrinsics.checkNotNullParameter(newData, "newData");
        this.items = newData;
        // No diff between the old and new lists is computed, so every visible holder is rebound.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        this.bindItem(holder, this.getItem(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        this.bindWithPayloads(holder, this.getItem(position), payloads);
    }
}
