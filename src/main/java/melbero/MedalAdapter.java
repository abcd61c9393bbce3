/*
 * Backs the medal grid: the companion builds one MedalItem per type, pairing that type's medal
 * from a CatchMedals store with the type's localized name. The adapter then binds each item to a
 * view holder that shows the name and tints an icon with the medal's color. Item order follows
 * Type.Companion.getAllTypes(), so adapter positions index types in that order. MedalItem caches
 * the medal's color and setTypeMedal refreshes that cache, so a caller that swaps a medal must
 * then notify the adapter before the new tint is drawn.
 */
package melbero;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.recycler.ClickableDataAdapter;
import app.resources.ResourceProvider;

import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Type;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

public final class MedalAdapter extends ClickableDataAdapter {

    private static final String TAG;
    public static final MedalAdapterCompanion Companion;

    static {
        MedalAdapterCompanion companion = new MedalAdapterCompanion(null);
        Companion = companion;
        String name = Reflection.getOrCreateKotlinClass(MedalAdapter.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        TAG = name;
    }

    public static final class MedalAdapterCompanion {
        public MedalAdapterCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private MedalAdapterCompanion() {
        }

        /**
         * Returns a list holding one entry per element of getAllTypes, each with the medal that
         * catchMedals.getMedal returns for that type; an empty type list yields an empty adapter.
         */
        public final List createItems(CatchMedals catchMedals, GameStats gameStats, ResourceProvider resources) {
            Intrinsics.checkNotNullParameter(catchMedals, "catchMedals");
            Intrinsics.checkNotNullParameter(gameStats, "gameStats");
            Intrinsics.checkNotNullParameter(resources, "resources");
            List items = new ArrayList();
            for (Type type : (List<Type>) Type.Companion.getAllTypes()) {
                items.add(new MedalItem(catchMedals.getMedal(type), type.getLocalizedName(resources)));
            }
            return items;
        }
    }

    public MedalAdapter(CatchMedals catchMedals, GameStats gameStats, ResourceProvider tResources) {
        super(Companion.createItems(catchMedals, gameStats, tResources));
        Intrinsics.checkNotNullParameter(catchMedals, "catchMedals");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(tResources, "tResources");
    }

    public static final class MedalViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView imageView;
        private View view;

        /**
         * Looks up the text and image views once so every later bind reuses them; the inflated
         * layout must contain both R.id.textView and R.id.imageView, or the not-null checks fail
         * during construction.
         */
        public MedalViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "v");

            View foundTextView = itemView.findViewById(R.id.textView);
            Intrinsics.checkNotNullExpressionValue(foundTextView, "findViewById(...)");
            textView = (TextView) foundTextView;
            View foundImageView = itemView.findViewById(R.id.imageView);
            Intrinsics.checkNotNullExpressionValue(foundImageView, "findViewById(...)");
            imageView = (ImageView) foundImageView;
            view = itemView;
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final TextView getTextView() {
            return textView;
        }
    }

    /**
     * Per-type row model: the medal and its color are mutable so a click can change the medal in
     * place, while the name is fixed at creation.
     */
    public static final class MedalItem {

        /**
         * Read from the medal in the constructor and again in setTypeMedal; getColor returns this
         * cached value, not a fresh read from typeMedal.
         */
        private int color;
        private CatchMedals.TypeMedal typeMedal;
        private final String name;
        private MedalViewHolder holder;

        public MedalItem(CatchMedals.TypeMedal typeMedal, String name) {
            Intrinsics.checkNotNullParameter(typeMedal, "typeMedal");
            Intrinsics.checkNotNullParameter(name, "name");

            this.typeMedal = typeMedal;
            this.name = name;
            this.color = typeMedal.getColor();
        }

        public final int getColor() {
            return this.color;
        }

        public final String getName() {
            return this.name;
        }

        public final CatchMedals.TypeMedal getTypeMedal() {
            return this.typeMedal;
        }

        /**
         * Stores the holder; bindItem calls this on every bind, so it refers to the most recently
         * bound holder.
         */
        public final void setHolder(MedalViewHolder holder) {
            this.holder = holder;
        }

        public final void setTypeMedal(CatchMedals.TypeMedal typeMedal) {
            Intrinsics.checkNotNullParameter(typeMedal, "typeMedal");
            this.typeMedal = typeMedal;
            this.color = typeMedal.getColor();
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object data) {
        // Bridges the untyped callback from ClickableDataAdapter to the typed overload; it relies
        // on every holder coming from createItemViewHolder and every data object being a
        // MedalItem.
        bindItem((MedalViewHolder) holder, (MedalItem) data);
    }

    public void bindItem(MedalViewHolder holder, MedalItem data) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(data, "data");

        data.setHolder(holder);
        holder.getTextView().setText(data.getName());
        // ColorStateList.valueOf gives one color for all view states, so the icon keeps the medal
        // color whether pressed or not; ImageViewCompat applies the tint across API levels.
        ImageViewCompat.setImageTintList(holder.getImageView(), ColorStateList.valueOf(data.getColor()));
    }

    @Override
    public MedalViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        View inflateView = inflateView(R.layout.item_grid_medals, parent);
        return new MedalViewHolder(inflateView);
    }
}
