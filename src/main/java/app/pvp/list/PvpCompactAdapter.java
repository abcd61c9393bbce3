/*
 * Shows PvpCompactRow items in a RecyclerView as rows of four text fields: name, CP, move label
 * and rating. Holders are inflated from the layout resource given to the constructor and get the
 * app's regular typeface once, at creation. Binding then only sets texts and the row's color. The
 * rating column reads the presenter's isCustomCap() at bind time to choose between the row's
 * weight text and its formatted rating.
 */
package app.pvp.list;

import app.ui.Gravity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.lib.prefs.AppFonts;

import app.recycler.ClickableDataAdapter;

import com.evnorix.calcy.features.pvpMeta.PvpMetaPresenter;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

import evnorix.calcy.R;

public final class PvpCompactAdapter extends ClickableDataAdapter {

    /**
     * Caches the four TextViews found by id. The layout must contain name, cp, moves and rating
     * views that are TextViews, or the casts fail.
     */
    public final class CompactViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView cpView;
        private final TextView movesView;

        private final TextView ratingView;

        public CompactViewHolder(View v, Typeface font) {
            super(v);
            View findViewById = v.findViewById(R.id.name);
            nameView = (TextView) findViewById;
            findViewById = v.findViewById(R.id.cp);
            this.cpView = (TextView) findViewById;
            findViewById = v.findViewById(R.id.moves);
            this.movesView = (TextView) findViewById;
            findViewById = v.findViewById(R.id.rating);
            this.ratingView = (TextView) findViewById;

            this.nameView.setTypeface(font);
            this.cpView.setTypeface(font);
            this.movesView.setTypeface(font);
            this.ratingView.setTypeface(font);
        }

        public final TextView getCpView() {
            return this.cpView;
        }

        public final TextView getMovesView() {
            return this.movesView;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getRatingView() {
            return this.ratingView;
        }
    }

    private final Typeface typeface;

    public final static class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final static Companion Companion = new Companion(null);

    private final static String TAG = Reflection.getOrCreateKotlinClass(PvpCompactAdapter.class).getSimpleName();


    private final PvpMetaPresenter viewModel;
    private final int layoutRes;
    private int columnWidth;

    public PvpCompactAdapter(Context context, int layoutRes, @NotNull PvpMetaPresenter viewModel) {
        super(null, 1, null);
        this.viewModel = viewModel;
        this.layoutRes = layoutRes;
        this.typeface = AppFonts.Companion.get(context).getRegularTypeface();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so an item's id changes when it moves to another position.
        return (long) position;
    }

    @Override
    public void bindItem(
        @NotNull RecyclerView.ViewHolder holder, @NotNull Object data) {
        // Data must be a PvpCompactRow and the holder one made by createItemViewHolder, otherwise
        // the casts throw ClassCastException.
        bindRow((CompactViewHolder) holder, (PvpCompactRow) data);
    }

    public void bindRow(@NotNull CompactViewHolder holder, @NotNull PvpCompactRow data) {
        TextView nameView = holder.getNameView();
        // All four fields share the row's color: the rank color for a valid build, gray otherwise.
        nameView.setText(data.getName());
        nameView.setTextColor(data.getColor());

        TextView cpView = holder.getCpView();
        cpView.setText(data.getCp());
        cpView.setTextColor(data.getColor());

        TextView movesView = holder.getMovesView();
        movesView.setText(data.getLabel());
        movesView.setTextColor(data.getColor());

        TextView ratingView = holder.getRatingView();
        // With isCustomCap() true this shows the weight percentage, otherwise the duel rating.
        // Rows already bound keep their text until they are rebound after the flag changes.
        ratingView.setText(data.getRatingFor(viewModel.isCustomCap()));
        ratingView.setTextColor(data.getColor());

        // The layout callback is registered again on each bind until one callback has stored a
        // nonzero value. If the laid-out height is 0, the guard keeps passing.
        if (columnWidth == 0) {
            Gravity.instance.onLayout(holder.itemView, (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                // Remember the laid-out row height once
                this.columnWidth = (Integer) bottom - (Integer) top;
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    @NotNull
    public CompactViewHolder createItemViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflates the layout resource given to the constructor and hands the cached typeface to
        // the new holder.
        View v = inflateView(this.layoutRes, parent);
        return new CompactViewHolder(v, this.typeface);
    }
}
