/*
 * Shows a FilterView in an AlertDialog for editing the history filter. The view is built from
 * objects in the activity's global state and seeded with the filter last passed to setFilter. OK
 * pushes the view's filter to the presenter, Reset clears the presenter's filter, and Cancel only
 * dismisses.
 */
package app.ui.typeselect

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.backup.HistoryFilter
import com.evnorix.calcy.MainActivity
import evnorix.calcy.R

class FilterDialogFragment : DialogFragment() {

    private var filterView: FilterView? = null
    private var currentFilter: HistoryFilter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // Throws if the host is not MainActivity or if its globalState is null.
        val activity = activity as MainActivity
        val dataObjects = activity.globalState!!

        val viewModel = dataObjects.lifecycle.history

        val builder = AlertDialog.Builder(context)
        val dialogView = FilterView(context, viewModel, dataObjects.gameStats, dataObjects.scanHistory, dataObjects.resources)
        filterView = dialogView
        dialogView.setCurrentFilter(currentFilter)
        builder.setTitle(getString(R.string.filter_dialog_title)).setView(dialogView)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialogView.applyFilter()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .setNeutralButton(R.string.filter_reset) { dialog, _ ->
                viewModel.clearFilter()
                dialog.dismiss()
            }
        return builder.create()
    }

    /**
     * Set the filter that is displayed.
     */
    fun setFilter(filter: HistoryFilter?) {
        currentFilter = filter
        // Before onCreateDialog runs, filterView is null, so only currentFilter is kept and
        // applied later.
        filterView?.setCurrentFilter(filter)
    }

    companion object {
        private val TAG = FilterDialogFragment::class.simpleName!!
    }
}
