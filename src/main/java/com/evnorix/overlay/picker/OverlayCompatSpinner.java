/*
 * The SDK check is made once in the constructor, and below API 30 the dialog fields stay null, so
 * performClick and setAdapter behave as in Spinner. On API 30 and up, each setAdapter call wraps
 * the adapter in a SpinnerAdapterWrapper and puts it in the dialog's recycler view. A click in
 * that list sets the selection, calls the item click listener, and then schedules hiding the
 * dialog.
 */
package com.evnorix.overlay.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.ClickableAdapter;

import overlay.OverlayManager;

import picker.ListPickerDialog;
import picker.SpinnerAdapterWrapper;

import app.concurrent.BackgroundExecutor;

/*
 * Spinner that, on Android 11 and higher, shows its options in an overlay list picker dialog
 * backed by a recycler view instead of the built-in dropdown.
 */
@SuppressLint("AppCompatCustomView")
public final class OverlayCompatSpinner extends Spinner {
	/**
	 * dropdownPopup and overlayHelper are non-null exactly when this is true, which lets
	 * performClick use dropdownPopup without a null check.
	 */
	private final boolean android11orHigher;
	private final ListPickerDialog dropdownPopup;
	private final OverlayManager overlayHelper;

	public static final ListPickerDialog getDropdownPopup(OverlayCompatSpinner spinner) {
		return spinner.dropdownPopup;
	}

	public OverlayCompatSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);

		android11orHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;

		if (android11orHigher) {
			overlayHelper = new OverlayManager(getContext());
			dropdownPopup = new ListPickerDialog(getContext());
			dropdownPopup.setManager(overlayHelper);
		} else {
			overlayHelper = null;
			dropdownPopup = null;
		}
	}

	/**
	 * Returns null below Android 11 or when the dialog has no recycler view.
	 */
	public final RecyclerView.LayoutManager getAndroid11LayoutManager() {
		ListPickerDialog popup = dropdownPopup;
		RecyclerView listView = popup != null ? popup.getRecyclerView() : null;
		return listView != null ? listView.getLayoutManager() : null;
	}

	@Override
	public boolean performClick() {
		if (android11orHigher) {
			// While the dialog is already showing, a click does nothing but return true.
			if (!dropdownPopup.isShowing()) dropdownPopup.show();
			return true;
		}
		return super.performClick();
	}

	/**
	 * Does nothing below Android 11 or when the dialog has no recycler view.
	 */
	public final void setAndroid11LayoutManager(RecyclerView.LayoutManager manager) {
		ListPickerDialog popup = dropdownPopup;
		RecyclerView listView = popup != null ? popup.getRecyclerView() : null;
		if (listView != null) listView.setLayoutManager(manager);
	}

	@Override
	public void setAdapter(final SpinnerAdapter adapter) {
		// The base Spinner always gets the adapter, so the setSelection call in the click handler
		// works against this same adapter.
		super.setAdapter(adapter);

		// Only Android 11+ uses the overlay list
		if (android11orHigher) {
			// A null adapter also clears the recycler view's adapter.
			if (adapter == null) {
				ListPickerDialog popup = dropdownPopup;
				RecyclerView listView = popup != null ? popup.getRecyclerView() : null;
				if (listView != null) listView.setAdapter(null);

			} else {
				ClickableAdapter listAdapter = new SpinnerAdapterWrapper(adapter);
				listAdapter.setListener(
						new ClickableAdapter.ClickListener() {
							@Override
							public void onClick(int position) {
								OverlayCompatSpinner.this.setSelection(position);
								AdapterView.OnItemClickListener listener =
										OverlayCompatSpinner.this.getOnItemClickListener();
								if (listener != null) {
									// The view passed is a new drop-down view built with no
									// convertView, not the row that was clicked.
									listener.onItemClick(
											OverlayCompatSpinner.this,
											adapter.getDropDownView(position, null, OverlayCompatSpinner.this),
											position,
											adapter.getItemId(position));
								}
								// Hiding goes through BackgroundExecutor with a delay argument of
								// 64 instead of running inside the click.
								BackgroundExecutor.INSTANCE.postDelayed(
										64L, () -> hideDropdown(OverlayCompatSpinner.this));
							}

							@Override
							public boolean onLongClick(int position) {
								// Long presses are not consumed.
								return false;
							}

							private void hideDropdown(OverlayCompatSpinner spinner) {
								ListPickerDialog popup = getDropdownPopup(spinner);
								if (popup != null) popup.hide();
							}
						});

				ListPickerDialog popup = dropdownPopup;
				RecyclerView listView = popup != null ? popup.getRecyclerView() : null;
				if (listView != null) listView.setAdapter(listAdapter);
			}
		}
	}

	public final boolean getAndroid11orHigher() {
		return android11orHigher;
	}
}
