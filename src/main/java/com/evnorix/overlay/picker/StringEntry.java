/*
 * Caches one item's text from the adapter's Filter.convertResultToString; an adapter that isn't
 * Filterable makes the constructor throw ClassCastException.
 */
package com.evnorix.overlay.picker;

import app.ui.GameDataUpdater;

import android.widget.Filterable;
import android.widget.ListAdapter;

public final class StringEntry implements GameDataUpdater {

	StringEntry(ListAdapter adapter, Object entry) {
		Filterable filterAdapter = (Filterable) adapter;
		this.text = filterAdapter.getFilter().convertResultToString(entry).toString();
	}

	@Override
	public String getText() {
		return text;
	}

	private final String text;
}
