/*
 * Shows one list row per renaming trigger, taking the triggers once from
 * RenamingBoxManager.getTriggers. Each bind builds a fresh TriggerRowState from the trigger,
 * whether its position is the selected one, and the selected box. It then copies that state's
 * colours, label and strike-through onto the row's TextView. setSelectedTrigger maps a trigger key
 * to a position and redraws the list. setSelectedBox only stores the box, so its effect appears on
 * the next bind.
 */
package com.evnorix.calcy.features.renaming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapters.BaseViewAdapter;
import app.adapters.BaseViewHolder;
import app.adapters.SimpleViewHolder;
import app.resources.ResourceProvider;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

public final class BoxTriggerAdapter extends BaseViewAdapter {
    private final ResourceProvider resources;
    private final RenamingBoxManager boxManager;
    private final List boxes;
    private int selectedPosition;
    private RenamingBox selectedBox;
    private static final String TAG;
    public static final BoxTriggerAdapter.Companion Companion;


    public BoxTriggerAdapter(Context context, ResourceProvider resources, RenamingBoxManager boxManager) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(boxManager, "boxManager");
        this.resources = resources;
        this.boxManager = boxManager;
        this.boxes = this.boxManager.getTriggers();
        // -1 means no row is selected; no position in getItem ever equals it.
        this.selectedPosition = -1;
    }


    @Override
    public int getCount() {
        return boxes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public TriggerRowState getItem(int position) {
        RenamingBoxManager.Trigger trigger = this.getTrigger(position);
        // Builds a new state object on every call and caches nothing, so changes to the selection
        // or box appear on the next bind.
        return new TriggerRowState(trigger, this.selectedPosition == position, this.selectedBox, this.boxManager, this.resources);
    }


    /**
     * Scans the list in order, comparing each trigger key with the id; returns the index of the
     * first match, or -1 when nothing matches or the list is empty.
     */
    public final int indexOfTrigger(String triggerId) {
        Intrinsics.checkNotNullParameter(triggerId, "triggerId");
        int idx = 0;

        Iterator iterator = this.boxes.iterator();

        while(iterator.hasNext()) {
            RenamingBoxManager.Trigger trigger = (RenamingBoxManager.Trigger)iterator.next();
            if (trigger.getKey().contentEquals(triggerId)) {
                return idx;
            }

            ++idx;
        }

        return -1;
    }


    public final RenamingBoxManager.Trigger getTrigger(int position) {
        // Position must lie between 0 and getCount()-1, otherwise List.get throws.
        return (RenamingBoxManager.Trigger)this.boxes.get(position);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        TextView view = (TextView) ((SimpleViewHolder) holder).getView();
        TriggerRowState item = this.getItem(position);
        view.setBackgroundColor(item.getHighlightColor());
        view.setText(item.getLabel());
        view.setTextColor(item.getTextColor());
        // Bit 16 is set for struck rows and cleared otherwise with & -17, which is every bit
        // except 16, so the other paint flags are kept; the clear matters when the same TextView
        // was struck in an earlier bind.
        if (item.isStrikeThrough()) {
            view.setPaintFlags(view.getPaintFlags() | 16);
        } else {
            view.setPaintFlags(view.getPaintFlags() & -17);
        }

    }

    @Override
    public BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = this.inflate(R.layout.item_list_trigger, parent);
        return new SimpleViewHolder(view);
    }

    public final void setSelectedBox(RenamingBox box) {
        Intrinsics.checkNotNullParameter(box, "box");
        // Does not redraw; the new box shows once rows are bound again, for example after
        // setSelectedTrigger.
        this.selectedBox = box;
    }

    public final void setSelectedTrigger(String triggerId) {
        // A null id and an unknown key both clear the selection to -1 before the whole list
        // redraws.
        this.selectedPosition = triggerId != null ? this.indexOfTrigger(triggerId) : -1;

        this.notifyDataSetChanged();
    }

    static {
        Companion = new BoxTriggerAdapter.Companion(null);
        String name = Reflection.getOrCreateKotlinClass(BoxTriggerAdapter.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        TAG = name;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
