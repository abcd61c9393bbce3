package evnorix.calcy.features.history;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import evnorix.calcy.MainActivity;
import evnorix.calcy.MainService;

/**
 * A click listener that will show a dialog for editing box in a HistoryDetailsDialog fragment.
 *
 * Stores all information necessary to fulfill the request in final fields
 */
class BoxClickListener implements View.OnClickListener {
    final HistoryDetailsDialogFragment fragment;
    final HistoryItem historyItem;
    final AlertDialog dialog;

    BoxClickListener(HistoryDetailsDialogFragment fragment, HistoryItem historyItem, AlertDialog dialog) {
        this.fragment = fragment;
        this.historyItem = historyItem;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        MainActivity mainActivity = (MainActivity) fragment.R();
        // If there is no MainActivity or no service, the click does nothing.
        if (mainActivity == null) {
            return;
        }
        MainService service = mainActivity.getService();
        if (service == null) {
            return;
        }

        // The selected box comes back through BoxSelectedListener.
        service.getDialogs().showBoxSelection(historyItem, null,
                new BoxSelectedListener(this));
    }
}
