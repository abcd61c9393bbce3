package com.evnorix.overlay.picker;

import app.ui.GameDataUpdater;

import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import picker.FilterableListAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

/*
 * Recycler view adapter wrapping a ListAdapter: each item of the wrapped adapter becomes an entry,
 * and each row shows the wrapped adapter's view for that item inside a FrameLayout.
 */
public abstract class EntryListAdapter extends FilterableListAdapter {

	/**
	 * The entry list is built in the constructor. The observer rebuilds it the same way, with no
	 * filter, whenever the wrapped adapter reports a change.
	 */
	private final ListAdapter wrappedAdapter;
	private final DataSetObserver wrappedObserver;
	public static final EntryBuilder Companion = new EntryBuilder(null);
	private static final String TAG;

	static {
		// Simple class name, used as tag
		TAG = Reflection.getOrCreateKotlinClass(EntryListAdapter.class).getSimpleName();
	}

	public EntryListAdapter(ListAdapter wrapped) {
		// The wrapped adapter must also implement Filterable, because StringEntry casts it.
		super(EntryBuilder.entriesOf(Companion, wrapped));
		wrappedAdapter = wrapped;

		wrappedObserver =
				new DataSetObserver() {
					@Override
					public void onChanged() {
						List<GameDataUpdater> entries = EntryListAdapter.this.getFilteredList().getSourceItems();
						entries.clear();
						entries.addAll(EntryBuilder.entriesOf(Companion, wrappedAdapter));
						EntryListAdapter.this.getFilteredList().applyFilter(null);
						EntryListAdapter.this.notifyDataSetChanged();
					}
				};
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		wrappedAdapter.registerDataSetObserver(wrappedObserver);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		wrappedAdapter.unregisterDataSetObserver(wrappedObserver);
	}

	/**
	 * Returns the position in the full list, which equals the wrapped adapter index because
	 * entries are built in item order, or -1. Identity comparison keeps entries with equal text
	 * distinct.
	 */
	private int indexOfEntry(GameDataUpdater entry) {
		// Linear search by identity over all entries
		int i = 0;
		for (GameDataUpdater item : (List<GameDataUpdater>) this.getFilteredList().getSourceItems()) {
			if (item == entry) return i;
			i++;
		}
		return -1;
	}

	@Override
	public int getItemCount() {
		// default items are entries in the filtered view
		return getFilteredList().size();
	}

	@Override
	protected void onItemClicked(int itemPosition) {

		// default implementation matches click with list entry
		GameDataUpdater entry = getFilteredList().get(itemPosition);
		// Converts the filtered position to the wrapped adapter index before binding.
		bindItem(indexOfEntry(entry), entry);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// default implementation shows the wrapped adapter's view for the entry
		bindEntry((FrameViewHolder) holder, position);
	}

	public void bindEntry(FrameViewHolder holder, int position) {
		// The existing child is passed as convertView for reuse; it is null on the first bind.
		View child = holder.getFrame().getChildAt(0);

		int indexOfEntry = indexOfEntry(getFilteredList().get(position));
		View view = wrappedAdapter.getView(indexOfEntry, child, holder.getFrame());

		// Clearing first is needed because a view can have only one parent, and getView may return
		// this same child.
		holder.getFrame().removeAllViews();
		// MATCH_PARENT in both directions, gravity CENTER.
		holder.getFrame().addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	@Override
	public FrameViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View frame = new FrameLayout(parent.getContext());
		// Rows fill the width and wrap their height.
		frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new FrameViewHolder(frame);
	}

	public static final class FrameViewHolder extends RecyclerView.ViewHolder {
		private final FrameLayout frame;

		public FrameViewHolder(View view) {
			super(view);
			// createHolder always passes a FrameLayout.
			frame = (FrameLayout) view;
		}

		public final FrameLayout getFrame() {
			return frame;
		}
	}

	public static final class EntryBuilder {

		public EntryBuilder(DefaultConstructorMarker marker) {
			this();
		}

		public static final List entriesOf(EntryBuilder builder, ListAdapter adapter) {
			return builder.collectEntries(adapter);
		}

		private List<GameDataUpdater> collectEntries(ListAdapter adapter) {
			List<GameDataUpdater> output = new ArrayList<>();
			// The count is read once; items added during the loop are not collected.
			for (int i = 0, count = adapter.getCount(); i < count; i++) {
				Object item = adapter.getItem(i);
				output.add(new StringEntry(adapter, item));
			}

			return output;
		}

		private EntryBuilder() {}
	}
}
