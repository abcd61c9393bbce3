/*
 * Adapts a SpinnerAdapter to RecyclerView so a spinner's drop-down rows can be shown in a list.
 * Each row is an empty FrameLayout filled on bind with the spinner adapter's drop-down view,
 * passing the previous child back for reuse. The spinner adapter is observed only while this
 * adapter is attached to a RecyclerView, and any change refreshes all rows.
 */
package picker;

import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SpinnerAdapter;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.ClickableAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class SpinnerAdapterWrapper extends ClickableAdapter {
    private final SpinnerAdapter spinnerAdapter;

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout container;

        public final FrameLayout getContainer() {
            return this.container;
        }

        public ViewHolder(View view) {
            super(view);
            this.container = (FrameLayout) view;
        }
    }

    public int getItemCount() {
        // Row count comes straight from the spinner adapter, so it tracks that adapter's data.
        return this.spinnerAdapter.getCount();
    }

    // Every change in the spinner adapter becomes a full refresh of this adapter while a list holds it.
    private final DataSetObserver spinnerObserver = new DataSetObserver() {
        public void onChanged() {
            SpinnerAdapterWrapper.this.notifyDataSetChanged();
        }
    };

    public SpinnerAdapterWrapper(SpinnerAdapter spinnerAdapter) {
        this.spinnerAdapter = spinnerAdapter;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registering on attach and unregistering on detach means the spinner adapter holds the
        // observer only while a list uses this adapter.
        spinnerAdapter.registerDataSetObserver(spinnerObserver);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        spinnerAdapter.unregisterDataSetObserver(spinnerObserver);
    }

    // Replaces the holder's content with the spinner's drop-down view, reusing the previous child
    public void bindDropDownView(ViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        // A new holder has no child, so null is passed and the spinner adapter creates a new view;
        // later binds offer the old one for reuse.
        View recyclableView = viewHolder.getContainer().getChildAt(0);
        View dropDownView = this.spinnerAdapter.getDropDownView(position, recyclableView, viewHolder.getContainer());
        // The returned view may be that same child, and a view that still has a parent cannot be
        // added again, so the container is emptied first.
        viewHolder.getContainer().removeAllViews();
        // The drop-down view fills the container, centred.
        viewHolder.getContainer().addView(dropDownView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        FrameLayout frameLayout = new FrameLayout(viewGroup.getContext());
        // Width is MATCH_PARENT and height WRAP_CONTENT, so each row takes the height of
        // its drop-down view.
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(frameLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createItemViewHolder is the only source of holders for this
        // adapter.
        bindDropDownView((ViewHolder) viewHolder, position);
    }
}
