package evnorix.calcy.features.history;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * A listener that updates the fragment's catch date in response to a user-selected date
 *
 * Stores all necessary information in final fields
 */
class CatchDatePickedListener implements DatePickerDialog.OnDateSetListener {
    final CatchDateClickListener listener;

    CatchDatePickedListener(CatchDateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateSet(DatePicker v, int year, int month, int day) {
        // Converts the picker's 0-based month back to CatchDate's 1-based month, so picker month 2
        // is stored as 3.
        listener.fragment.catchDate.set(year, month + 1, day);
        listener.fragment.showCatchDate(listener.fragment.catchDate);
        // Relabels the Close or Save button, since the date may now differ from the item's.
        listener.fragment.updateSaveButton(listener.alert);
    }
}
