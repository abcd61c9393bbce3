/*
 * Shows PvP detail rows in a RecyclerView. onCreateViewHolder inflates item_pvp_details_list and
 * wraps it in a PvpDetailsViewHolder that looks up its child views once. The generic bindItem from
 * DataAdapter casts its arguments and forwards to the typed bindItem, which copies every
 * PvpEntryItem field onto those cached views.
 */
package app.pvp.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.DataAdapter;

import kotlin.jvm.internal.Intrinsics;

import evnorix.calcy.R;

public final class PvpDetailsAdapter extends DataAdapter {
    /**
     * Caches the row's child views so each bind reads fields instead of calling findViewById
     * again.
     */
    public static final class PvpDetailsViewHolder extends RecyclerView.ViewHolder {
        private final ImageView bestBuddy;
        private final TextView cp;
        private final ImageView icon;
        private final TextView level;
        private final TextView name;
        private final TextView prod;
        private final TextView prodPercent;
        private final TextView rank;

        public PvpDetailsViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            rank = (TextView) view.findViewById(R.id.rank);
            level = (TextView) view.findViewById(R.id.level);
            bestBuddy = (ImageView) view.findViewById(R.id.best_buddy);
            cp = (TextView) view.findViewById(R.id.cp);
            prod = (TextView) view.findViewById(R.id.prod);
            prodPercent = (TextView) view.findViewById(R.id.prod_percent);
        }

        public final ImageView getBestBuddy() {
            return bestBuddy;
        }

        public final TextView getCp() {
            return cp;
        }

        public final ImageView getIcon() {
            return icon;
        }

        public final TextView getLevel() {
            return level;
        }

        public final TextView getName() {
            return name;
        }

        public final TextView getProd() {
            return prod;
        }

        public final TextView getProdPercent() {
            return prodPercent;
        }

        public final TextView getRank() {
            return rank;
        }
    }

    public PvpDetailsAdapter() {
        // Calls the DataAdapter constructor in its default-argument form: mask 1 tells it to use
        // the default for the first parameter, so no initial data is passed.
        super(null, 1, null);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data) {
        // Both casts throw ClassCastException if the adapter ever holds data other than
        // PvpEntryItem or a holder other than PvpDetailsViewHolder.
        bindItem((PvpDetailsViewHolder) holder, (PvpEntryItem) data);
    }

    @Override
    public PvpDetailsViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflateView = inflateView(R.layout.item_pvp_details_list, parent);
        return new PvpDetailsViewHolder(inflateView);
    }

    public void bindItem(PvpDetailsViewHolder holder, PvpEntryItem item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "data");
        // Holders are recycled, so every view property is set on every bind; a skipped setter
        // would leave the previous row's value showing. The alpha on itemView fades the whole row,
        // and the icon alpha is applied on top of it.
        holder.itemView.setAlpha(item.getRowAlpha());
        holder.getIcon().setImageResource(item.getIconRes());
        holder.getIcon().setAlpha(item.getIconAlpha());
        holder.getName().setText(item.getName());
        holder.getRank().setText(item.getRank());
        holder.getLevel().setText(item.getLevel());
        holder.getCp().setText(item.getCp());
        // The colour comes from the item, neutral or warning, as PvpEntryItem.create decided.
        holder.getCp().setTextColor(item.getCpColor());
        holder.getProd().setText(item.getProd());
        holder.getProdPercent().setText(item.getProdPercent());
        // Inactive entries hide this image and free its
        // space.
        holder.getBestBuddy().setVisibility(item.isInactive() ? View.GONE : View.VISIBLE);
    }
}
