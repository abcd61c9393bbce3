/*
 * Base RecyclerView adapter that wires click and long-click handling onto each view holder as it
 * is created. Subclasses supply holders through createItemViewHolder. The listeners attached in
 * onCreateViewHolder resolve the holder's binding position at click time, call the overridable
 * onItemClicked or onItemLongClicked hook first and then the optional ClickListener.
 */
package app.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public abstract class ClickableAdapter extends RecyclerView.Adapter {
    /**
     * Optional; it is read at click time, so setting it later also affects holders that already
     * exist.
     */
    private ClickListener listener;

    public final View inflateView(int layoutRes, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(layoutRes, parent, false);
        Intrinsics.checkNotNull(v);
        return (android.view.View) v;
    }

    protected void onItemClicked(int position) {
    }

    protected void onItemLongClicked(int position) {
    }

    public final void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        final RecyclerView.ViewHolder viewHolder = createItemViewHolder(parent, viewType);

        viewHolder.itemView.setOnClickListener(
                it -> {
                    // The position is looked up on every click instead of being captured at
                    // creation, because holders are recycled across positions; NO_POSITION skips
                    // both the hook and the listener.
                    int position = viewHolder.getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClicked(position);
                        if (listener != null) {
                            listener.onClick(position);
                        }
                    }
                }
        );
        viewHolder.itemView.setOnLongClickListener(
                it -> {
                    boolean consumed = false;
                    int position = viewHolder.getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onItemLongClicked(position);
                        if (listener != null) {
                            consumed = listener.onLongClick(position);
                        }
                    }
                    // false is returned when the position is invalid or no listener is set, so the
                    // framework treats the long press as unhandled.
                    return consumed;
                }
        );
        return viewHolder;
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public interface ClickListener {
        boolean onLongClick(int position);

        void onClick(int position);
    }
}
