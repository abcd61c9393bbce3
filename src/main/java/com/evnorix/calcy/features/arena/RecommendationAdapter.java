/*
 * Binds RecommendationRow entries into RecyclerView rows that show name, CP, damage, level and
 * gain text. The adapter keeps display flags shared by every row (breakpoint, fast, charge,
 * highlighted, compare); each setter stores them and forces a full rebind. bindItem passes these
 * flags to RecommendationRow.getDisplayValues and ItemVisuals.getDamageText. A row's visuals must
 * be computed before it is bound, because bindItem asserts they are non-null and
 * createDisplayValues throws without them. The selection tint lives in applyHighlight, so a
 * payload of 1 can refresh only the background and leave the text alone.
 */
package com.evnorix.calcy.features.arena;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.lib.prefs.AppFonts;
import app.recycler.ClickableDataAdapter;
import app.ui.Gravity;
import app.util.AppUtils;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

public final class RecommendationAdapter extends ClickableDataAdapter {

    public static final ArenaAdapterCompanion Companion = new ArenaAdapterCompanion(null);

    /**
     * Layout resource inflated for every row in createItemViewHolder.
     */
    private final int layoutId;
    /**
     * One drawable is shared by all rows. iconBoundsSet records whether its bounds have been sized
     * yet, which happens once from the first capped row's line height.
     */
    private final Drawable weatherIcon;
    private boolean iconBoundsSet;
    private final int whiteBoxColor;
    /**
     * Flags read on every bind. showBreakpoint, fastEnabled and chargeEnabled choose breakpoint
     * texts, highlighted chooses damage over DPS, and compareEnabled chooses the hits-to-kill
     * text.
     */
    private boolean showBreakpoint;
    private boolean fastEnabled;
    private boolean chargeEnabled;
    private boolean highlighted;
    private boolean compareEnabled;
    /**
     * Zero means no row has been laid out yet. While it stays zero, each bind registers another
     * layout listener.
     */
    private int containerWidth;
    private final Typeface typeface;

    private static final String TAG;


    public RecommendationAdapter(Context context, int layoutId) {
        super(null, 1, null);
        Intrinsics.checkNotNullParameter(context, "context");
        this.layoutId = layoutId;
        this.weatherIcon = ContextCompat.getDrawable(context, R.drawable.ic_weather_buffed);
        this.iconBoundsSet = false;
        this.whiteBoxColor = AppUtils.INSTANCE.getColor(context, R.color.ingameWhiteBox);
        this.typeface = AppFonts.Companion.get(context).getRegularTypeface();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object item) {
        bindItem((RecommendationViewHolder) holder, (RecommendationRow) item);
    }

    @Override
    public void bindWithPayloads(RecyclerView.ViewHolder holder, Object item, List payloads) {
        bindItemPayloads((RecommendationViewHolder) holder, (RecommendationRow) item, payloads);
    }

    /**
     * Selected rows get a MULTIPLY tint with a fixed color constant. Other rows get the white-box
     * color, which is resolved once in the constructor.
     */
    private final void applyHighlight(RecommendationViewHolder holder, RecommendationRow data) {

        boolean selected = data.isSelected();

        if (selected) {
            ViewCompat.setBackgroundTintMode(holder.itemView, PorterDuff.Mode.MULTIPLY);
            ViewCompat.setBackgroundTintList(holder.itemView, ColorStateList.valueOf(-2031648));
        } else {
            ViewCompat.setBackgroundTintList(holder.itemView, ColorStateList.valueOf(whiteBoxColor));
        }
    }

    public final int getContainerWidth() {
        return containerWidth;
    }

    /**
     * Static so the layout callback in bindItem can write the field through the adapter reference.
     */
    public static final void setContainerWidth(RecommendationAdapter recommendationAdapter, int width) {
        recommendationAdapter.containerWidth = width;
    }

    public void bindItem(RecommendationViewHolder holder, RecommendationRow data) {

        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(data, "data");
        // The tint is applied before the text so that both bind paths share the same highlight
        // logic.
        applyHighlight(holder, data);

        RecommendationItem.ItemVisuals visuals = data.getVisuals();
        Intrinsics.checkNotNull(visuals);

        // Set name, icon and color
        TextView nameView = holder.getNameView();
        nameView.setText(visuals.getName());
        nameView.setTextColor(visuals.getTextColor());
        if (visuals.isChargeCapped()) {
            if (!iconBoundsSet) {
                // The icon is sized to 80% of the text line height, for example a 40 px line gives
                // a 32 px square. max(1, …) keeps the size at least 1 px if the line height is
                // still 0.
                int textSize = Math.max(1, (int)(0.8f * nameView.getLineHeight()));
                Drawable drawable = this.weatherIcon;
                Intrinsics.checkNotNull(drawable);
                drawable.setBounds(0, 0, textSize, textSize);
                iconBoundsSet = true;
            }
            // setCompoundDrawables uses the drawable's existing bounds, which is why they must be
            // set in the block above first.
            nameView.setCompoundDrawables(null, null, this.weatherIcon, null);
        } else {
            // Recycled holders may still carry the icon from an earlier capped row, so it is
            // cleared explicitly.
            nameView.setCompoundDrawables(null, null, null, null);
        }

        // Set CP and color
        TextView cpView = holder.getCpView();
        cpView.setText(visuals.getLevel());
        cpView.setTextColor(visuals.getHighlightColor());

        // Set displayed damage amount and color
        TextView dpsView = holder.getDpsView();
        // With highlighted true this shows total damage; otherwise it shows the DPS text.
        dpsView.setText(visuals.getDamageText(highlighted));
        dpsView.setTextColor(visuals.getDefaultColor());

        // Set level and gain with their colors
        RecommendationItem.ItemDisplayValues itemDisplayValues = data.getDisplayValues(showBreakpoint, fastEnabled, chargeEnabled, compareEnabled);
        holder.getLevelView().setText(itemDisplayValues.getLevelText().asSpanned());
        holder.getLevelView().setTextColor(itemDisplayValues.getLevelColor());
        holder.getGainView().setText(itemDisplayValues.getGainText().asSpanned());
        holder.getGainView().setTextColor(itemDisplayValues.getGainColor());

        // The width is right minus left of the laid-out row; a row spanning 0 to 1080 stores 1080.
        if (containerWidth == 0) {
            Gravity.instance.onLayout(holder.itemView, (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                Intrinsics.checkNotNullParameter(v, "<anonymous parameter 0>");
                setContainerWidth(RecommendationAdapter.this, (Integer) right - (Integer) left);
                return Unit.INSTANCE;
            });
        }
    }

    public void bindItemPayloads(RecommendationViewHolder holder, RecommendationRow data, List payloads) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(payloads, "payloads");

        // An empty payload list means a full bind. A list containing 1 only reapplies the tint,
        // and any other payloads leave the row untouched.
        if (payloads.isEmpty()) {
            bindItem(holder, data);
        } else {

            if (payloads.contains(1)) {
                applyHighlight(holder, data);
            }
        }
    }

    @Override
    public long getItemId(int i) {

        // The stable id is just the adapter position, so ids move with items when the list is
        // reordered.
        return i;
    }

    // ########## ViewHolder ####################

    @Override
    public RecommendationViewHolder createItemViewHolder(ViewGroup parent, int type) {

        Intrinsics.checkNotNullParameter(parent, "parent");
        View itemView = inflateView(this.layoutId, parent);
        return new RecommendationViewHolder(itemView, this.typeface);
    }


    /**
     * Caches the five text views once per holder and applies the shared typeface to all of them at
     * creation, so binds only set text and colors.
     */
    public static final class RecommendationViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView cpView;
        private TextView dpsView;
        private TextView levelView;
        private TextView gainView;

        public RecommendationViewHolder(View v, Typeface font) {

            super(v);
            Intrinsics.checkNotNullParameter(v, "v");
            Intrinsics.checkNotNullParameter(font, "font");

            // Each id must exist in the inflated layout; the not-null check throws if findViewById
            // returns null.
            View nameFound = v.findViewById(R.id.name);
            Intrinsics.checkNotNullExpressionValue(nameFound, "findViewById(...)");
            this.nameView = (TextView) nameFound;
            View cpFound = v.findViewById(R.id.cp);
            Intrinsics.checkNotNullExpressionValue(cpFound, "findViewById(...)");
            this.cpView = (TextView) cpFound;
            View dpsFound = v.findViewById(R.id.dps);
            Intrinsics.checkNotNullExpressionValue(dpsFound, "findViewById(...)");
            this.dpsView = (TextView) dpsFound;
            View levelFound = v.findViewById(R.id.level);
            Intrinsics.checkNotNullExpressionValue(levelFound, "findViewById(...)");
            this.levelView = (TextView) levelFound;
            View gainFound = v.findViewById(R.id.gain);
            Intrinsics.checkNotNullExpressionValue(gainFound, "findViewById(...)");
            this.gainView = (TextView) gainFound;

            nameView.setTypeface(font);
            cpView.setTypeface(font);
            dpsView.setTypeface(font);
            levelView.setTypeface(font);
            gainView.setTypeface(font);
        }

        public final TextView getLevelView() {
            return levelView;
        }

        public final TextView getGainView() {
            return gainView;
        }

        public final TextView getCpView() {
            return cpView;
        }

        public final TextView getDpsView() {
            return dpsView;
        }

        public final TextView getNameView() {
            return nameView;
        }

    }

    /**
     * Rebinds only when at least one of the three breakpoint flags actually changes.
     */
    public final void setBreakpointFlags(boolean show, boolean fastChecked, boolean chargeChecked) {
        if (show == this.showBreakpoint && fastChecked == this.fastEnabled && chargeChecked == this.chargeEnabled) {
            return;
        }
        this.showBreakpoint = show;
        this.fastEnabled = fastChecked;
        this.chargeEnabled = chargeChecked;
        notifyDataSetChanged();
    }

    /**
     * Unlike the other setters, this one rebinds even when the value is unchanged.
     */
    public final void setCompareEnabled(boolean compareEnabled) {
        this.compareEnabled = compareEnabled;
        notifyDataSetChanged();
    }

    /**
     * Skips the full rebind when the highlight state is unchanged.
     */
    public final void setHighlighted(boolean highlighted) {
        if (highlighted == this.highlighted) {
            return;
        }
        this.highlighted = highlighted;
        notifyDataSetChanged();
    }

    static {
        String tag = Reflection.getOrCreateKotlinClass(RecommendationAdapter.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        TAG = tag;
    }

    public static final class ArenaAdapterCompanion {

        private ArenaAdapterCompanion() {
        }

        public ArenaAdapterCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
