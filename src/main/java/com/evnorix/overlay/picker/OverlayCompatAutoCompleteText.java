package com.evnorix.overlay.picker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.evnorix.views.autocomplete.ClearableAutoCompleteTextView;

import overlay.OverlayManager;

import picker.FilterableListPickerDialog;

/*
 * Auto complete text view that, on Android 11 and higher, shows its suggestions in an overlay
 * list picker dialog instead of the built-in dropdown.
 */
public final class OverlayCompatAutoCompleteText extends ClearableAutoCompleteTextView {
	/**
	 * Fixed at construction: true when SDK_INT >= 30. listPopup and overlayHelper are non-null
	 * exactly when this is true.
	 */
	private final boolean android11orHigher;
	private final FilterableListPickerDialog listPopup;
	private final OverlayManager overlayHelper;

	public OverlayCompatAutoCompleteText(Context context, AttributeSet attrs) {
		super(context, attrs);

		android11orHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;

		if (android11orHigher) {
			// For android 11, intercept all touches and open our own dialog
			overlayHelper = new OverlayManager(getContext());
			listPopup = new FilterableListPickerDialog(getContext());
			listPopup.setManager(overlayHelper);

			setClearButtonVisible(false);
		} else {
			overlayHelper = null;
			listPopup = null;
		}
	}

	/**
	 * Static accessor used by SelectionAdapter to close the popup; it returns null below Android
	 * 11.
	 */
	public static final FilterableListPickerDialog getListPopup(OverlayCompatAutoCompleteText text) {
		return text.listPopup;
	}

	private <T extends ListAdapter & Filterable> void setAdapterInternal(T adapter) {
		// The wrapper builds its entry list from the adapter's current items, and again on each change.
		SelectionAdapter filterableAdapter = new SelectionAdapter(adapter, this);
		FilterableListPickerDialog popup = listPopup;
		if (popup != null) popup.setAdapter(filterableAdapter);
	}

	// -----------------
	// Overwritten functions for Android 11+
	// -----------------

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		// Filtering is skipped on Android 11+
		if (!android11orHigher) super.performFiltering(text, keyCode);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (android11orHigher) {
			// Only ACTION_UP opens the popup, but every event is consumed, so the base view never
			// handles touches. listPopup is non-null on this branch.
			if (event != null && event.getAction() == MotionEvent.ACTION_UP) listPopup.show();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// The built-in handling only runs below Android 11
		if (!android11orHigher) super.beforeTextChanged(s, start, count, after);
	}

	@Override
	public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
		// The base view keeps the adapter on every version; the overlay gets a wrapped copy.
		super.setAdapter(adapter);

		// Only Android 11+ uses the overlay list
		if (android11orHigher) {
			// A null adapter also clears the popup so it shows no stale entries.
			if (adapter == null) {
				FilterableListPickerDialog popup = listPopup;
				if (popup != null) popup.setAdapter(null);
			} else {
				setAdapterInternal(adapter);
			}
		}
	}

	public final boolean getAndroid11orHigher() {
		return android11orHigher;
	}
}
