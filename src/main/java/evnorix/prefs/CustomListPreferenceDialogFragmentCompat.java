/*
 * Dialog fragment for a CustomListPreference. It shows the preference's entries in a ListView
 * backed by a CustomListAdapter and writes the chosen value back when the dialog closes with a
 * positive result. newInstance copies the key, entries, values and hint into the arguments.
 * onBindDialogView rebuilds the adapter from those arguments and preselects the preference's
 * current value, setting listView. onDialogClosed reads that listView's adapter selection.
 */
package evnorix.prefs;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import b8.ListViews;
import b8.Logger;

import java.util.ArrayList;

import t7.CustomListAdapter;

import evnorix.calcy.R;

public class CustomListPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat
{
    private static final String TAG = CustomListPreferenceDialogFragmentCompat.class.getSimpleName();

    public static CustomListPreferenceDialogFragmentCompat newInstance(CustomListPreference preference) {
        CustomListPreferenceDialogFragmentCompat fragmentBasicCompat = new CustomListPreferenceDialogFragmentCompat();

        Bundle args = new Bundle(1);
        // PreferenceDialogFragmentCompat reads the "key" argument to find the preference again for
        // getPreference.
        args.putString("key", preference.getKey());
        args.putStringArrayList("entries", preference.getEntries());
        args.putStringArrayList("values", preference.getValues());
        args.putString("hint", preference.getHint());

        fragmentBasicCompat.setArguments(args);
        return fragmentBasicCompat;
    }

    private ListView listView;


    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        Bundle args = getArguments();
        if (args != null) {
            String hint = args.getString("hint");
            ArrayList<String> entries = args.getStringArrayList("entries");
            ArrayList<String> values = args.getStringArrayList("values");

            // Entries and values come from the arguments, not from the live preference, so they
            // reflect the lists as they were at newInstance time.
            CustomListAdapter customListAdapter = new CustomListAdapter(view.getContext(), entries, values, hint);
            DialogPreference dp = getPreference();
            // Only a CustomListPreference gets setSelectedValue called with its stored value.
            // Other preference types show the list without a preselection.
            if (dp instanceof CustomListPreference) {
                CustomListPreference clp = (CustomListPreference) dp;
                String oldValue = clp.getValue();
                customListAdapter.setSelectedValue(oldValue);
            }

            listView = (ListView) view.findViewById(R.id.listviewCustom);
            listView.setAdapter(customListAdapter);

            // The height is capped before the layout pass requested next, so the dialog measures
            // the list at its limited size.
            ListViews.limitHeight(listView, 10, 0.2);

            listView.requestLayout();
        }
    }


    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Cancelling or dismissing leaves the stored preference value unchanged.
        if (!positiveResult) {
            return;
        }

        DialogPreference dp = getPreference();
        if (dp instanceof CustomListPreference) {
            CustomListPreference clp = (CustomListPreference)dp;
            CustomListAdapter listAdapter = (CustomListAdapter)listView.getAdapter();
            // The new value is taken from the adapter's own selection, not from the ListView's
            // checked item.
            String newValue = listAdapter.getSelectedValue();
            if (Logger.isEnabled())
                Logger.debug(TAG, "CustomListPreference! New value: " + newValue);
            clp.setValue(newValue);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // fix softkeyboard behaviour
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
