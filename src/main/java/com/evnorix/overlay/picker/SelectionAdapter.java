/*
 * Picker adapter for OverlayCompatAutoCompleteText: choosing an entry copies the wrapped adapter's
 * item at that index into the text field, reports it to the field's click listener and hides its
 * list dialog.
 */
package com.evnorix.overlay.picker;

import app.ui.GameDataUpdater;

import android.widget.AdapterView;
import android.widget.ListAdapter;

import picker.FilterableListPickerDialog;

public final class SelectionAdapter extends EntryListAdapter {
	final ListAdapter adapter;
	final OverlayCompatAutoCompleteText text;

	SelectionAdapter(ListAdapter adapter, OverlayCompatAutoCompleteText text) {
		super(adapter);
		this.adapter = adapter;
		this.text = text;
	}

	@Override
	public void bindItem(int listPos, GameDataUpdater listEntry) {

		// Set the text
		text.setText(adapter.getItem(listPos).toString());

		// Notify click
		AdapterView.OnItemClickListener listener = text.getOnItemClickListener();
		if (listener != null) {
			// The listener gets a null parent and view; only the position and the item id are
			// filled in.
			listener.onItemClick(null, null, listPos, adapter.getItemId(listPos));
		}

		// Close popup
		FilterableListPickerDialog popup = OverlayCompatAutoCompleteText.getListPopup(text);
		if (popup != null) {
			popup.hide();
		}
	}
}
