/*
 * A Spinner that on Android 11 and later (API 30+) shows its choices in a SpinnerPopup attached to
 * an OverlayWindow, whose RecyclerView is filled from the spinner's adapter through
 * SpinnerAdapterWrapper. A click on an item sets the spinner selection, notifies the item-click
 * listener and closes the popup after a short delay. performClick opens the popup instead of the
 * stock dropdown. Below API 30, popup and overlayWindow stay null, the layout-manager accessors do
 * nothing, and every override defers to the superclass.
 */
package evnorix.overlay.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.recyclerview.widget.RecyclerView;

import clickadapter.ClickableAdapter;

import overlaypopup.SpinnerAdapterWrapper;
import overlaypopup.SpinnerPopup;

import overlaywindow.OverlayWindow;

import scheduling.Tasks;

@SuppressLint("AppCompatCustomView")
public final class OverlayCompatSpinner extends Spinner {
    private final boolean android11orHigher;
    private final OverlayWindow overlayWindow;
    private final SpinnerPopup popup;

    public OverlayCompatSpinner(Context context, AttributeSet attributeSetOrNull) {
        super(context, attributeSetOrNull);
        // The field reads false until here, so overrides invoked from inside the superclass
        // constructor take the stock path. After this line, popup is non-null exactly when
        // android11orHigher is true.
        this.android11orHigher = Build.VERSION.SDK_INT >= 30;
        if (android11orHigher) {
            this.overlayWindow = new OverlayWindow(getContext());
            this.popup = new SpinnerPopup(getContext(), null, null, 6, null);
            this.popup.setOverlayWindow(this.overlayWindow);
        } else {
            this.overlayWindow = null;
            this.popup = null;
        }
    }

    /**
     * Returns null below API 30 and whenever the popup has no RecyclerView.
     */
    public final RecyclerView.LayoutManager getAndroid11LayoutManager() {
        RecyclerView recyclerView;
        SpinnerPopup spinnerPopup = this.popup;
        if (spinnerPopup == null || (recyclerView = spinnerPopup.getRecyclerView()) == null) {
            return null;
        }
        return recyclerView.getLayoutManager();
    }

    public final boolean getAndroid11orHigher() {
        return this.android11orHigher;
    }

    @Override
    public boolean performClick() {
        if (this.android11orHigher) {
            SpinnerPopup spinnerPopup = this.popup;
            // Opens the popup only when it is not already showing, so a repeated click does not
            // show it twice. The click counts as handled either way, and the stock dropdown never
            // opens on API 30+.
            if (!spinnerPopup.isShowing()) {
                this.popup.show();
            }
            return true;
        }
        return super.performClick();
    }

    /**
     * Silently does nothing below API 30 or when the popup has no RecyclerView, so a caller cannot
     * tell whether the value was applied.
     */
    public final void setAndroid11LayoutManager(RecyclerView.LayoutManager value) {
        RecyclerView recyclerView;
        SpinnerPopup spinnerPopup = this.popup;
        if (spinnerPopup == null || (recyclerView = spinnerPopup.getRecyclerView()) == null) {
            return;
        }
        recyclerView.setLayoutManager(value);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // The superclass always receives the adapter, so selection and getSelectedItem keep
        // working. On API 30+ a null adapter detaches the RecyclerView's adapter, and any other
        // adapter is wrapped for the popup.
        super.setAdapter(adapter);
        if (this.android11orHigher) {
            RecyclerView recyclerView = null;
            if (adapter == null) {
                SpinnerPopup spinnerPopup = this.popup;
                if (spinnerPopup != null) {
                    recyclerView = spinnerPopup.getRecyclerView();
                }
                if (recyclerView != null) {
                    recyclerView.setAdapter(null);
                    return;
                }
                return;
            }
            // A new wrapper and click listener are created on every setAdapter call. The listener
            // captures the caller's SpinnerAdapter, so drop-down views and item ids come from it
            // rather than from the wrapper.
            ClickableAdapter<SpinnerAdapterWrapper.ViewHolder> clickableAdapter = new SpinnerAdapterWrapper(adapter);
            clickableAdapter.setItemClickListener(new ClickableAdapter.ItemClickListener() {
                @Override
                public boolean onItemLongClick(int position) {
                    return false;
                }

                private void dismissPopup(OverlayCompatSpinner spinner) {
                    SpinnerPopup spinnerPopup = OverlayCompatSpinner.popupOf(spinner);
                    if (spinnerPopup != null) {
                        spinnerPopup.dismiss();
                    }
                }

                @Override
                public void onItemClick(int position) {
                    // The selection is set before the listener is notified, so the listener sees
                    // the new selected position.
                    OverlayCompatSpinner.this.setSelection(position);
                    AdapterView.OnItemClickListener onItemClickListener = OverlayCompatSpinner.this.getOnItemClickListener();
                    if (onItemClickListener != null) {
                        // A fresh drop-down view is built with a null convertView just for this
                        // callback. It is not the row shown in the popup.
                        onItemClickListener.onItemClick(OverlayCompatSpinner.this, adapter.getDropDownView(position, null, OverlayCompatSpinner.this), position, adapter.getItemId(position));
                    }
                    final OverlayCompatSpinner overlayCompatSpinner = OverlayCompatSpinner.this;
                    // close the popup after a 64 ms delay
                    Tasks.runDelayed(64L, () -> dismissPopup(overlayCompatSpinner));
                }
            });
            SpinnerPopup spinnerPopup2 = this.popup;
            if (spinnerPopup2 != null) {
                recyclerView = spinnerPopup2.getRecyclerView();
            }
            if (recyclerView != null) {
                recyclerView.setAdapter(clickableAdapter);
            }
        }
    }

    /**
     * Static accessor used by the click listener to reach this spinner's popup. It returns null
     * below API 30.
     */
    public static final SpinnerPopup popupOf(OverlayCompatSpinner spinner) {
        return spinner.popup;
    }
}
