/*
 * Displays PvpIvListEntry rows in a RecyclerView, one row per entry, showing rank, attack,
 * defense, stamina, level, CP and stat product as text. createItemViewHolder inflates each row and
 * caches its seven TextViews in a PvpIvViewHolder. bindItem hands each entry to that holder, which
 * also tints the row when the entry is selected.
 */
package app.pvp.details;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.evdelin.PvpIvListEntry;
import app.recycler.ClickableDataAdapter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import evnorix.calcy.R;

public final class PvpIvAdapter extends ClickableDataAdapter {

    public static final PvpIvAdapterCompanion Companion = new PvpIvAdapterCompanion(null);

    private static final String LOG_TAG = PvpIvAdapter.class.getSimpleName();

    /**
     * Background colour for selected rows, read by the view holder through getHighlightColor.
     */
    private static final int highlightColor = -2031648;

    public PvpIvAdapter() {
        super(null, 1, null);
    }

    public static final int getHighlightColor() {
        return highlightColor;
    }

    @Override
    public int getItemCount() {
        // Counts whatever getItems currently returns, so the count follows the adapter's data list
        // directly.
        return getItems().size();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item) {
        // The holder must come from createItemViewHolder and the item must be a PvpIvListEntry;
        // otherwise these casts throw ClassCastException.
        bindEntry((PvpIvViewHolder) holder, (PvpIvListEntry) item);
    }

    public void bindEntry(PvpIvViewHolder holder, PvpIvListEntry data) {
        holder.bind(data);
    }

    /** Companion object - static */
    public static final class PvpIvAdapterCompanion {
        private PvpIvAdapterCompanion() {
        }

        public PvpIvAdapterCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    @Override
    public String toString() {
        // With a limit of -1, joinToString lists every item separated by ", ", so the "..."
        // truncation marker never appears.
        return "PvpIvAdapter(data=" + CollectionsKt.joinToString((Iterable) getItems(), ", ", "", "", -1, "...", null) + ")";
    }

    @Override
    public PvpIvViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = inflateView(R.layout.item_evdelin_pvp_iv_list, parent);
        return new PvpIvViewHolder(v);
    }

    public static final class PvpIvViewHolder extends RecyclerView.ViewHolder {

        private final TextView rankView;
        private final TextView attView;
        private final TextView defView;
        private final TextView staView;
        private final TextView levelView;
        private final TextView cpView;
        private final TextView statProductView;

        /**
         * Each view is looked up once here, so bind makes no findViewById calls while the list
         * scrolls.
         */
        public PvpIvViewHolder(View v) {
            super(v);

            this.rankView = (TextView) v.findViewById(R.id.rank);
            this.attView = (TextView) v.findViewById(R.id.att);
            this.defView = (TextView) v.findViewById(R.id.def);
            this.staView = (TextView) v.findViewById(R.id.sta);
            this.levelView = (TextView) v.findViewById(R.id.level);
            this.cpView = (TextView) v.findViewById(R.id.cp);
            this.statProductView = (TextView) v.findViewById(R.id.stat_product);
        }

        public final void bind(PvpIvListEntry entry) {
            // On API 21 and below the background colour is set directly, using colour 0
            // (transparent) for unselected rows; on newer versions a tint list is applied, and
            // null removes the tint. Both branches reset unselected rows, so a recycled holder
            // drops an earlier highlight.
            if (Build.VERSION.SDK_INT <= 21) {
                itemView.setBackgroundColor(entry.isSelected() ? PvpIvAdapter.getHighlightColor() : 0);
            } else {
                itemView.setBackgroundTintList(entry.isSelected() ? ColorStateList.valueOf(PvpIvAdapter.getHighlightColor()) : null);
            }

            rankView.setText(entry.getRankText());
            attView.setText(entry.getAttackText());
            defView.setText(entry.getDefenseText());
            staView.setText(entry.getStaminaText());
            levelView.setText(entry.getLevelText());
            cpView.setText(entry.getCpText());
            statProductView.setText(entry.getStatProductText());
        }
    }
}
