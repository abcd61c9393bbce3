/*
 * RecyclerView adapter that shows renaming boxes as cards. On each bind it builds a fresh
 * BoxListItem from the box at that position, the shared example history item and the current
 * selected flag, and BoxViewHolder copies the item's colors, texts, visibilities and click
 * listener into the card views. A click on a card or on its scheme text reaches the optional
 * BoxSelectionListener with the bound box. Changing the example item or the preview flag rebinds
 * every card through notifyDataSetChanged.
 */
package com.evnorix.calcy.features.renaming;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorix.calcy.features.history.HistoryItem;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.recycler.ClickableAdapter;

import app.resources.ResourceProvider;

import evnorix.calcy.R;

public final class BoxListAdapter extends ClickableAdapter {
    public static final Companion Companion = new Companion(null);

    /**
     * Layout inflated for every card in createItemViewHolder.
     */
    private final int cardLayoutId;
    private final ResourceProvider resources;
    private final RenamingFormatter renamingHandler;
    private final BlockImageSpanner blockBitmapProvider;
    private BoxListAdapter.BoxSelectionListener selectionListener;
    private HistoryItem exampleItem;
    /**
     * Passed to each BoxListItem as showExample: true shows the formatted example, and false shows
     * the scheme preview.
     */
    private boolean selected;
    /**
     * The adapter reads this list directly for count and items, so callers that change it must
     * notify the adapter themselves.
     */
    private final List boxes;

    public BoxListAdapter(
            int cardLayoutId,
            ResourceProvider resources,
            RenamingFormatter renamingHandler,
            BlockImageSpanner renamingBlockBitmapProvider,
            HistoryItem exampleItem,
            List boxes) {
        super();
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(renamingHandler, "renamingHandler");
        Intrinsics.checkNotNullParameter(renamingBlockBitmapProvider, "renamingBlockBitmapProvider");
        Intrinsics.checkNotNullParameter(exampleItem, "exampleItem");
        Intrinsics.checkNotNullParameter(boxes, "boxes");
        this.cardLayoutId = cardLayoutId;
        this.resources = resources;
        this.renamingHandler = renamingHandler;
        this.blockBitmapProvider = renamingBlockBitmapProvider;
        this.exampleItem = exampleItem;
        this.boxes = boxes;
    }

    /**
     * Static target of the click lambda built in createItem. It drops the click when no listener
     * is set, for example after clearListener.
     */
    private static final void notifyBoxClicked(BoxListAdapter adapter, RenamingBox box, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(box, "$box");
        BoxListAdapter.BoxSelectionListener listener = adapter.selectionListener;
        if (listener != null) {
            listener.onBoxClick(box);
        }

    }

    @Override
    public int getItemCount() {
        return boxes.size();
    }

    public final void clearListener() {
        selectionListener = null;
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder here returns a BoxViewHolder.
        bindItem((BoxListAdapter.BoxViewHolder)holder, position);
    }

    public final RenamingBox getBoxAt(int position) {
        return (RenamingBox)boxes.get(position);
    }

    public final List getBoxes() {
        return boxes;
    }

    public final BoxListItem createItem(int position) {
        // Each call makes a new item that captures the box, so a click reports the box bound at
        // that time rather than a later one at the same position.
        final RenamingBox box = getBoxAt(position);
        return new BoxListItem(box,
                selected,
                exampleItem,
                renamingHandler,
                resources,
                blockBitmapProvider,
                (View it) -> notifyBoxClicked(this, box, it));
    }

    public void bindItem(BoxViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        BoxListItem entry = createItem(position);
        holder.bind(entry);
    }

    public final void setSelectionListener(BoxSelectionListener listener) {
        selectionListener = listener;
    }

    public final void setExampleItem(HistoryItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        exampleItem = item;
        notifyDataSetChanged();
    }

    public final void setPreviewEnabled(boolean enabled, boolean force) {
        // force rebinds even when the flag is unchanged. For example, with selected true, (true,
        // false) returns at once, while (true, true) still calls notifyDataSetChanged.
        if (!force && selected == enabled) {
            return;
        }
        selected = enabled;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position; for example, position 3 gives 3L.
        return (long)position;
    }

    @Override
    public BoxViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // inflateView from the base adapter creates the card from cardLayoutId.
        View view = inflateView(cardLayoutId, parent);
        return new BoxViewHolder(view);
    }


    private static final String TAG;

    static {
        TAG = Reflection.getOrCreateKotlinClass(BoxListAdapter.class).getSimpleName();
        Intrinsics.checkNotNull(TAG);
    }

    // Default-argument constructor: bit 0x20 of the mask takes the boxes from the renaming handler
    public BoxListAdapter(int cardLayoutId, ResourceProvider resources, RenamingFormatter renamingHandler, BlockImageSpanner renamingBlockBitmapProvider, HistoryItem exampleItem, List boxes, int defaultsMask, DefaultConstructorMarker marker) {
        this(cardLayoutId, resources, renamingHandler, renamingBlockBitmapProvider, exampleItem,
                (defaultsMask & 32) != 0 ? renamingHandler.getHandler().getBoxes() : boxes);
    }


    public interface BoxSelectionListener {
        void onBoxClick(RenamingBox box);
    }

    /**
     * Looks up the six card views once per card. Each findViewById result is checked for null, so
     * a layout missing any of the ids fails when the holder is created.
     */
    public static final class BoxViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameLabel;
        private final TextView schemeLabel;
        private final HorizontalScrollView schemeScroll;
        private final TextView exampleLabel;
        private final View colorMarker;


        // Long clicks on the scheme are consumed without any action
        private static final boolean consumeLongClick(View view) {
            return true;
        }

        public BoxViewHolder(View card) {
            super(card);
            Intrinsics.checkNotNullParameter(card, "card");
            View view = card.findViewById(R.id.icon);
            Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
            iconView = (ImageView)view;
            view = card.findViewById(R.id.name);
            Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
            nameLabel = (TextView)view;
            view = card.findViewById(R.id.scheme);
            Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
            schemeLabel = (TextView)view;
            view = card.findViewById(R.id.scheme_scrolling);
            Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
            schemeScroll = (HorizontalScrollView)view;
            view = card.findViewById(R.id.example);
            Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
            exampleLabel = (TextView)view;
            view = card.findViewById(R.id.color_marker);
            Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
            colorMarker = view;
            // The scheme label handles its own clicks, so bind also gives it the card's click
            // listener.
            this.schemeLabel.setOnLongClickListener(it -> consumeLongClick(it));
        }

        public final void bind(BoxListItem entry) {
            Intrinsics.checkNotNullParameter(entry, "entry");
            // Card tint, icon tint and marker color come straight from the item.
            ViewCompat.setBackgroundTintList(itemView, ColorStateList.valueOf(entry.getBackgroundColor()));
            nameLabel.setText(entry.getTitle());
            iconView.setImageResource(entry.getIconRes());
            iconView.setImageTintList(ColorStateList.valueOf(entry.getTintColor()));
            colorMarker.setBackgroundColor(entry.getMarkerColor());
            exampleLabel.setVisibility(entry.getExampleVisibility());
            // The scheme label and its scroll container share one visibility value.
            schemeLabel.setVisibility(entry.getSchemeVisibility());
            schemeScroll.setVisibility(entry.getSchemeVisibility());
            // The SPANNABLE buffer keeps the spans of the scheme preview. The text is null when
            // the box has no enabled scheme.
            schemeLabel.setText(entry.getSchemePreview(), TextView.BufferType.SPANNABLE);
            exampleLabel.setText(entry.getExample());
            // The same listener goes on the label and on the whole card, so tapping either reports
            // the box.
            schemeLabel.setOnClickListener(entry.getClickListener());
            itemView.setOnClickListener(entry.getClickListener());
        }
    }

    /**
     * Empty companion; the marker constructor only delegates.
     */
    public static final class Companion {


        private Companion() {}

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
