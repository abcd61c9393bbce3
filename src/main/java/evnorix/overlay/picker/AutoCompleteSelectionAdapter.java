/*
 * Connects an AutoCompletePopup list to an OverlayCompatAutoCompleteText: the text view creates
 * this adapter around its ListAdapter on Android 11 and later and gives it to its popup. When an
 * entry is clicked, the chosen item's text is copied into the view, the view's item-click listener
 * is notified, and the popup is closed.
 */
package evnorix.overlay.picker;

import android.widget.AdapterView;
import android.widget.ListAdapter;

import listentry.ListEntry;

import overlaypopup.AutoCompletePopup;
import overlaypopup.ListEntryAdapter;

public final class AutoCompleteSelectionAdapter extends ListEntryAdapter<ListEntryAdapter.EntryViewHolder> {
    final ListAdapter adapter;
    final OverlayCompatAutoCompleteText text;

    @Override
    public void onBindEntry(ListEntryAdapter.EntryViewHolder holder, ListEntry listEntry) {
    }

    @Override
    public void onEntryClicked(int position, ListEntry listEntry) {
        // The text is set before the listener runs, so a listener that reads the view already sees
        // the chosen item's toString value.
        this.text.setText(this.adapter.getItem(position).toString());
        AdapterView.OnItemClickListener onItemClickListener = this.text.getOnItemClickListener();
        if (onItemClickListener != null) {
            // Parent and view are passed as null, so listeners must rely only on position and id,
            // both taken from the wrapped adapter.
            onItemClickListener.onItemClick(null, null, position, this.adapter.getItemId(position));
        }
        AutoCompletePopup autoCompletePopup = OverlayCompatAutoCompleteText.getPopup(this.text);
        if (autoCompletePopup != null) {
            autoCompletePopup.dismiss();
        }
    }

    AutoCompleteSelectionAdapter(ListAdapter listAdapter, OverlayCompatAutoCompleteText overlayCompatAutoCompleteText) {
        super(listAdapter);
        this.adapter = listAdapter;
        this.text = overlayCompatAutoCompleteText;
    }
}
