/*
 * Shows an alert dialog for editing the history filter, hosting a HistoryFilterView built from the
 * activity's filter view model, moves repository and format settings. OK applies the view's
 * filter, Reset clears the view model, and Cancel only closes. The view is kept in a field so
 * setFilter can forward a filter to it.
 */
package evnorix.calcy.features.history.filter

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import historymodel.FilterViewModel
import historymodel.HistoryFilter

import historyview.HistoryFilterView

import evnorix.calcy.MainActivity
import evnorix.calcy.R

class HistoryFilterDialogFragment : DialogFragment() {
    /**
     * Null until onCreateDialog runs, so setFilter does nothing before then.
     */
    private var dialogView: HistoryFilterView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // The host must be MainActivity with non-null activityServices, or the cast or the !!
        // below throws.
        val activity = lifecycleActivity as MainActivity
        val viewModel = activity.historyComponents.filterViewModel

        val builder = androidx.appcompat.app.AlertDialog.Builder(context)

        val dialogView = HistoryFilterView(
            context,
            viewModel,
            activity.movesRepository,
            activity.activityServices!!.formatSettings
        )
        this.dialogView = dialogView

        builder.setTitle(getString(R.string.filter_dialog_title))
            .setView(dialogView)
            .setPositiveButton(R.string.ok) { di, _ -> onOkClicked(dialogView, di) }
            .setNegativeButton(R.string.cancel) { di, _ -> onCancelClicked(di) }
            .setNeutralButton(R.string.filter_reset) { di, _ -> onResetClicked(viewModel, di) }

        val dialog = builder.create()

        return dialog
    }

    private fun onOkClicked(dialogView: HistoryFilterView, di: DialogInterface) {
        dialogView.applyFilter()
        di.dismiss()
    }

    private fun onResetClicked(viewModel: FilterViewModel, di: DialogInterface) {
        // Reset goes to the view model directly and skips the view's unapplied edits.
        viewModel.reset()
        di.dismiss()
    }

    private fun onCancelClicked(di: DialogInterface) {
        di.dismiss()
    }

    fun setFilter(filter: HistoryFilter) {
        dialogView?.setCurrentFilter(filter)
    }

    companion object {
        private val TAG = HistoryFilterDialogFragment::class.java.simpleName
    }
}
