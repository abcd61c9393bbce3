/*
 * Receives the result of the box selection dialog opened by BoxClickListener and applies it to
 * that listener's fragment and dialog.
 */
package evnorix.calcy.features.history;

import androidx.navigation.fragment.NavHostFragment;

import boxes.BoxSelectDialog;

import evnorix.calcy.R;

class BoxSelectedListener implements BoxSelectDialog.BoxSelectListener {
    final BoxClickListener listener;

    BoxSelectedListener(BoxClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpenBoxList() {
        // Navigates to the box list, then dismisses the history details dialog.
        NavHostFragment.findNavController(listener.fragment).m(R.id.boxListFragment);
        listener.dialog.dismiss();
    }

    @Override
    public void onBoxSelected(HistoryItem historyItem, long boxId) {
        if (historyItem == null) {
            return;
        }
        // Stores the found box and sets boxChanged so that saveChanges writes it. It then shows
        // the box and relabels the save button.
        listener.fragment.box = listener.fragment.repository.getBoxViewModel().getBoxStore().findBox(boxId);
        listener.fragment.boxChanged = true;

        listener.fragment.showBox(listener.fragment.box);
        listener.fragment.updateSaveButton(listener.dialog);
    }
}
