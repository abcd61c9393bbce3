/*
 * Shows PvpRankingRow items in a RecyclerView as five text fields per row: name, CP, move label,
 * cost and rating. Holders are inflated from the layout resource passed to the constructor and get
 * the app's regular typeface at creation. Binding therefore only copies the row's precomputed
 * strings and its single color into the views. Unlike the compact list, the rating column always
 * shows the row's own rating string.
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

public final class PvpRankingAdapter extends ClickableDataAdapter {

    /**
     * Caches the five TextViews found by id. The layout must provide name, cp, moves, cost and
     * rating as TextViews, or the casts throw.
     */
    public final class RankingViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView cpView;
        private TextView movesView;
        private TextView costView;

        private TextView ratingView;

        public RankingViewHolder(View v, Typeface typeface) {
            super(v);
            View findViewById = v.findViewById(R.id.name);
            nameView = (TextView) findViewById;
            findViewById = v.findViewById(R.id.cp);
            this.cpView = (TextView) findViewById;
            findViewById = v.findViewById(R.id.moves);
            this.movesView = (TextView) findViewById;
            findViewById = v.findViewById(R.id.cost);
            this.costView = (TextView) findViewById;
            findViewById = v.findViewById(R.id.rating);
            this.ratingView = (TextView) findViewById;
            this.nameView.setTypeface(typeface);
            this.cpView.setTypeface(typeface);
            this.movesView.setTypeface(typeface);
            this.costView.setTypeface(typeface);
            this.ratingView.setTypeface(typeface);
        }

        public final TextView getCostView() {
            return this.costView;
        }

        public final  TextView getCpView() {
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

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    @NotNull
    private final PvpMetaPresenter viewModel;
    private final int layoutRes;
    private int columnWidth;

    private final static String TAG = Reflection.getOrCreateKotlinClass(PvpRankingAdapter.class).getSimpleName();

    public PvpRankingAdapter(Context context, int layoutRes, @NotNull PvpMetaPresenter viewModel) {
        super(null, 1, null);
        this.viewModel = viewModel;
        this.layoutRes = layoutRes;
        this.typeface = AppFonts.Companion.get(context).getRegularTypeface();
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as item id, so ids follow positions rather than fighters.
        return (long) position;
    }

    @Override
    public void bindItem(
        @NotNull RecyclerView.ViewHolder holder, @NotNull Object data) {
        // Accepts only PvpRankingRow data and holders from createItemViewHolder; anything else
        // fails the casts.
        bindRow((RankingViewHolder) holder, (PvpRankingRow) data);
    }


    public void bindRow(@NotNull RankingViewHolder holder, @NotNull PvpRankingRow data) {
        // Every field uses the row's color: the rank color for a valid build, gray otherwise. The
        // texts are the ones update() computed, so the row must be updated before it is bound.
        TextView nameView = holder.getNameView();
        nameView.setText(data.getName());
        nameView.setTextColor(data.getColor());

        TextView cpView = holder.getCpView();
        cpView.setText(data.getCp());
        cpView.setTextColor(data.getColor());

        TextView movesView = holder.getMovesView();
        movesView.setText(data.getLabel());
        movesView.setTextColor(data.getColor());

        TextView costView = holder.getCostView();
        // Cost text is the power-up cost formatted with the evolution cost, built in
        // PvpRankingRow.update().
        costView.setText(data.getCost());
        costView.setTextColor(data.getColor());

        TextView ratingView = holder.getRatingView();
        ratingView.setText(data.getRating());
        ratingView.setTextColor(data.getColor());

        // The callback is registered on every bind until one callback stores a nonzero height, so
        // each bind before that calls onLayout again.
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
    public RankingViewHolder createItemViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflates the constructor's layout resource into parent and passes the shared typeface to
        // the holder.
        View v = inflateView(layoutRes, parent);
        return new RankingViewHolder(v, typeface);
    }
}
