/*
 * An autocomplete field that on Android 11 and later (API 30+) shows its suggestions in an
 * AutoCompletePopup attached to an OverlayWindow instead of the stock dropdown. On those versions
 * the clear button is hidden, beforeTextChanged and performFiltering do nothing, a finger lift
 * opens the popup, and setAdapter wraps the adapter in AutoCompleteSelectionAdapter for the popup
 * list. Below API 30, popup and overlayWindow stay null and every override defers to the
 * superclass.
 */
package evnorix.overlay.picker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Filterable;
import android.widget.ListAdapter;

import overlaypopup.AutoCompletePopup;
import overlaywindow.OverlayWindow;

import evnorix.views.autocomplete.ClearableAutoCompleteTextView;

public final class OverlayCompatAutoCompleteText extends ClearableAutoCompleteTextView {
    private final boolean android11orHigher;
    private final OverlayWindow overlayWindow;
    private final AutoCompletePopup popup;

    public OverlayCompatAutoCompleteText(Context context, AttributeSet attributeSetOrNull) {
        super(context, attributeSetOrNull);
        // While the superclass constructor runs, this final field still reads false, so any
        // override invoked from there takes the stock path. After this line, popup is non-null
        // exactly when android11orHigher is true.
        this.android11orHigher = Build.VERSION.SDK_INT >= 30;
        if (android11orHigher) {
            this.overlayWindow = new OverlayWindow(getContext());
            this.popup = new AutoCompletePopup(getContext());
            this.popup.setOverlayWindow(this.overlayWindow);
            setClearButtonVisible(false);
        } else {
            this.overlayWindow = null;
            this.popup = null;
        }
    }

    /**
     * Each call builds a fresh AutoCompleteSelectionAdapter that holds the given adapter and this
     * view. It replaces whatever list the popup had.
     */
    private final <T extends ListAdapter & Filterable> void setAdapterInternal(T adapter) {
        AutoCompleteSelectionAdapter selectionAdapter = new AutoCompleteSelectionAdapter(adapter, this);
        AutoCompletePopup autoCompletePopup = this.popup;
        if (autoCompletePopup != null) {
            autoCompletePopup.setListAdapter(selectionAdapter);
        }
    }

    public final boolean getAndroid11orHigher() {
        return this.android11orHigher;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // On API 30+ the stock text-watcher work is skipped. Suggestions appear only through the
        // popup.
        if (!this.android11orHigher) {
            super.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean boolValue = true;
        if (this.android11orHigher) {
            // Action 1 is MotionEvent.ACTION_UP. popup is not null-checked because it is always
            // set when android11orHigher is true. Every event is reported as consumed, so
            // superclass touch handling never runs on these versions.
            if (event != null && event.getAction() == 1) {
                AutoCompletePopup autoCompletePopup = this.popup;
                autoCompletePopup.show();
            }
        } else {
            boolValue = super.onTouchEvent(event);
        }
        return boolValue;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (!this.android11orHigher) {
            super.performFiltering(text, keyCode);
        }
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        // super.setAdapter always runs, so the superclass keeps the same adapter. On API 30+ a
        // null adapter empties the popup list, and any other adapter goes to the popup through
        // setAdapterInternal.
        if (this.android11orHigher) {
            if (adapter == null) {
                AutoCompletePopup autoCompletePopup = this.popup;
                if (autoCompletePopup != null) {
                    autoCompletePopup.setListAdapter(null);
                    return;
                }
                return;
            }
            setAdapterInternal(adapter);
        }
    }

    /**
     * Static accessor that lets AutoCompleteSelectionAdapter close this view's popup. It returns
     * null below API 30.
     */
    public static final AutoCompletePopup getPopup(OverlayCompatAutoCompleteText text) {
        return text.popup;
    }
}
