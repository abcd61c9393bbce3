package evnorix.calcy.features.history;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.Date;

import evnorix.calcy.R;

/**
 * A click listener for views that will create a date picker dialog and update the catch date held
 * by the fragment as well as the view itself once a date is selected
 *
 * Stores all information necessary to fulfill the request in final fields
 */
class CatchDateClickListener implements View.OnClickListener {
    final HistoryDetailsDialogFragment fragment;
    final AlertDialog alert;
    final Context context;

    CatchDateClickListener(HistoryDetailsDialogFragment fragment, AlertDialog alert,
                           Context context) {
        this.fragment = fragment;
        this.alert = alert;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Years before 2016 are raised to 2016, so an unknown year of -1 opens the picker in 2016.
        int year = Math.max(fragment.catchDate.year, 2016);
        int monthOfYear;
        int dayOfMonth;
        Date now = new Date();
        // Use today's day and month if only the current year is known
        if (fragment.catchDate.day == -1 && fragment.catchDate.month == -1 && year == now.getYear() + 1900) {
            dayOfMonth = now.getDate();
            monthOfYear = now.getMonth();
        } else {
            dayOfMonth = Math.max(fragment.catchDate.day, 1);
            // CatchDate months start at 1, while DatePicker months start at 0, so March (3)
            // becomes 2. An unknown day or month of -1 falls back to day 1 and January.
            monthOfYear = Math.max(fragment.catchDate.month - 1, 0);
        }

        DatePickerDialog.OnDateSetListener onDateSet = new CatchDatePickedListener(this);

        // Display the date picker dialog from which the user can select a date.
        DatePickerDialog datePicker = new DatePickerDialog(context, 0,
                onDateSet, year, monthOfYear, dayOfMonth);
        datePicker.setTitle(R.string.catch_date);
        // Dates after today cannot be picked.
        datePicker.getDatePicker().setMaxDate(new Date().getTime());
        datePicker.show();
    }
}
