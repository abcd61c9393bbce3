/*
 * Combines DataAdapter's list storage with click handling. Each created holder gets listeners that
 * look up its current binding position, fetch the item through DataAdapter.getItem and pass
 * position and item to the onItemClicked or onItemLongClicked hook, then to the optional
 * DataClickListener. Subclasses create holders through createItemViewHolder and bind them through
 * DataAdapter.bindItem.
 */
package app.recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ClickableDataAdapter extends DataAdapter {

    /**
     * May be null; each callback reads this.listener when it fires, so replacing it takes effect
     * for holders created earlier.
     */
    private DataClickListener listener;

    public ClickableDataAdapter(List initialData) {
        super(initialData);
        Intrinsics.checkNotNullParameter(initialData, "initialData");
    }

    public ClickableDataAdapter(List initialData, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask marks initialData as omitted and substitutes an empty list.
        this((mask & 1) != 0 ? CollectionsKt.emptyList() : initialData);
    }

    protected void onItemClicked(int position, Object item) {
    }

    protected void onItemLongClicked(int position, Object item) {
    }

    public final void setListener(DataClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        final RecyclerView.ViewHolder viewHolder = createItemViewHolder(parent, viewType);

        viewHolder.itemView.setOnClickListener(
                it -> {
                    Object item;
                    DataClickListener listener;
                    int position = viewHolder.getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // The item is fetched once and shared by the hook and the listener, so
                        // both see the same element even if the hook calls updateItems.
                        item = getItem(position);
                        onItemClicked(position, item);
                        listener = this.listener;
                        if (listener != null) {
                            listener.onClick(position, item);
                        }
                    }
                }
        );
        viewHolder.itemView.setOnLongClickListener(
                it -> {
                    Object item;
                    DataClickListener listener;
                    boolean consumed = false;
                    int position = viewHolder.getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        item = getItem(position);
                        onItemLongClicked(position, item);
                        listener = this.listener;
                        if (listener != null) {
                            consumed = listener.onLongClick(position, item);
                        }
                    }
                    // false when the position is invalid or no listener is set, leaving the long
                    // press unhandled.
                    return consumed;
                }
        );
        return viewHolder;
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public interface DataClickListener {
        void onClick(int position, Object item);

        boolean onLongClick(int position, Object item);
    }
}
