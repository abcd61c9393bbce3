/*
 * Shows a CustomListPreference as a fully focusable dialog listing its entries plus one editable
 * custom value. onBindDialogView loads the preference's default, builds a
 * CustomListPreferenceAdapter preselected to the persisted value and attaches it to a list view
 * kept in a field. On a positive close, onDialogClosed reads the adapter's value through that list
 * view and stores it only if the change listener accepts it. The list view must therefore be bound
 * before the dialog closes.
 */
package calcy.prefs

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import androidx.preference.PreferenceDialogFragmentCompat
import app.util.AppLog
import app.util.AppUtils
import com.evnorix.prefs.CustomListPreference
import evnorix.calcy.R

class CustomListPreferenceDialog: PreferenceDialogFragmentCompat() {

    companion object {
        private val TAG: String = CustomListPreferenceDialog::class.simpleName!!

        /**
         * Passes only the preference key; the base dialog looks the preference up by ARG_KEY.
         */
        fun createInstance(preference: CustomListPreference) : CustomListPreferenceDialog {
            return CustomListPreferenceDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_KEY, preference.key)
                }
            }
        }
    }

    private var listView: ListView? = null

    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        val window = dialog.window!!

        // clear FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM to make dialog fully focusable
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        customListPreference?.apply {
            // Initialize values
            loadDefaultValue()

            val adapter = CustomListPreferenceAdapter(
                context = view.context,
                entries = entries.map { it.toString() },
                values = entryValues.map { it.toString() },
                customValue = valueOrEmpty,
                hintString = customTextHint
            ).also {
                val initialValue = persistedValue
                // If no item's value equals the persisted value, indexOfFirst yields -1, setActive
                // rejects it and the first entry stays active.
                it.setActiveByValue(initialValue)
            }

            val listView = view.findViewById<ListView>(R.id.listviewCustom)!!
            this@CustomListPreferenceDialog.listView = listView
            listView.adapter = adapter
            AppUtils.setListViewHeightBasedOnChildren(listView, 10, 0.2)
            listView.requestLayout()
        }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // Only proceed when positive button was clicked.
        if (!positiveResult) { return }
        (preference as? CustomListPreference)?.let { pref ->
            // Get selected value from adapter and set it as the preference value.
            val selectedValue = (listView!!.adapter as CustomListPreferenceAdapter).value
            if (AppLog.shouldLog()) AppLog.logVerbose(
                TAG, "CustomListPreference! New value: $selectedValue"
            )
            if (pref.callChangeListener(selectedValue)) {
                pref.setSelectedValue(selectedValue)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Casts the base preference and throws if it is some other type, unlike the safe cast in
     * onDialogClosed.
     */
    val customListPreference: CustomListPreference?
        get() = preference as CustomListPreference?
}
