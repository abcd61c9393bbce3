/*
 * Shows an AlertDialog for one history item, with a DetailsView as its body and buttons to close,
 * copy or request more details. If the item or the view model is missing, it shows a bare error
 * dialog with only an OK button instead. setItem must be called before the dialog is created,
 * onCreate then loads the view model from MainActivity's repository, and onCreateDialog needs
 * both. The item is held only in a field set through setItem.
 */
package evnorix.calcy.features.history.detailsdialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import util.Logger
import util.MessageBuilder
import model.CopyHandler
import model.FilterViewModel
import model.HistoryItem
import model.ItemDetails
import details.DetailsView
import analytics.Analytics
import core.HistoryEvents
import evnorix.calcy.MainActivity
import evnorix.calcy.R

/**
 * Fragment to show the editor for item details in the History tab.
 */
class HistoryDetailsDialogFragment : DialogFragment() {
    companion object {
        private val TAG = HistoryDetailsDialogFragment::class.java.simpleName

        //////////////////////////////////////////////////////////////////////
        // User Action callbacks
        private fun onCloseClicked(view: DetailsView, dialog: DialogInterface, which: Int) {
            view.close()
            dialog.dismiss()
        }

        /**
         * A copy of the item is made with withFlag(false) and passed to the copy handler. The
         * clipboard then gets a message built from copy_message and the title of the original
         * item, and the view model is told about the copy before the dialog is dismissed.
         */
        private fun onCopyClicked(item: HistoryItem, fragment: HistoryDetailsDialogFragment, mainActivity: MainActivity, vm: FilterViewModel, dialog: DialogInterface, which: Int) {
            val copy = item.withFlag(false)
            fragment.getCopyHandler().copyItem(copy)

            val message = fragment.getString(R.string.copy_message)
            mainActivity.setClipboard(MessageBuilder.create(message, item.title()))
            vm.onCopied()

            dialog.dismiss()
        }

        /**
         * The item is written to the history store with reason UNKNOWN before the details provider
         * is refreshed, so the refresh sees the updated item.
         */
        private fun onMoreDetailsClicked(vm: FilterViewModel, item: HistoryItem, fragment: HistoryDetailsDialogFragment, dialog: DialogInterface, which: Int) {
            vm.historyStore().update(item, HistoryEvents.Reason.UNKNOWN)
            fragment.detailsProvider.refresh()

            dialog.dismiss()
        }


        private fun onErrorOk(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }


    /**
     * Because it is lazy, ItemDetails.create(this) runs only on first use, when onCreateDialog
     * passes it to the DetailsView.
     */
    private val detailsProvider: ItemDetails by lazy { ItemDetails.create(this) }
    private var dialogView: DetailsView? = null
    private var recoveringFromKill = false
    private var item: HistoryItem? = null
    private var viewModel: FilterViewModel? = null

    fun getCopyHandler(): CopyHandler {
        // The !! throws if the view model was not loaded, as happens when loadViewModel returned
        // false.
        return viewModel!!.copyHandler()
    }

    ////////////////////////////////////////////////////////////
    ///////// Dialog events
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadViewModel(savedInstanceState)
    }

    /**
     * Returns true when the view model was obtained. It returns false only when an
     * IllegalStateException is thrown and saved state exists; without saved state the exception is
     * rethrown, after being reported to analytics in either case.
     */
    private fun loadViewModel(savedInstanceState: Bundle?) : Boolean {
        val loaded = try {
            val activity = lifecycleActivity as MainActivity
            viewModel = activity.viewModelRepository().filterViewModel()
            recoveringFromKill = false
            true
        } catch (ex: IllegalStateException) {
            Analytics.tracker()?.reportError("VM load", ex, "HistoryDetailsDialog", false)

            // The ViewModelRepository can't be accessed while recovering from an app kill;
            // rethrow unless there is saved state to recover from.
            if (savedInstanceState == null) {
                throw ex
            }

            Logger.debug(TAG, "Can't access ViewModelRepository while recovering from app kill")
            recoveringFromKill = true
            false
        }
        return loaded
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val activity = lifecycleActivity as MainActivity
        val vm = viewModel
        // Create a builder from the activity context
        val builder = AlertDialog.Builder(context)
        val item = item

        // Both values are required. If either is null, for example because setItem was never
        // called or the view model could not be loaded, the error dialog is built instead.
        if (item != null && vm != null) {
            val view = DetailsView.create(context, item, vm, detailsProvider, activity.services()!!.formatSettings(), activity)

            dialogView = view
            // The fragment is captured so that the companion callbacks, which take it as a
            // parameter, can reach it.
            val fragment = this@HistoryDetailsDialogFragment
            builder
                    .setTitle(item.title())
                    .setView(view)
                    .setNegativeButton(R.string.close) { dialog, which -> onCloseClicked(view, dialog, which) }
                    .setNeutralButton(R.string.copy) { dialog, which -> onCopyClicked(item, fragment, activity, vm, dialog, which) }
                    .setPositiveButton(R.string.more_details) { dialog, which -> onMoreDetailsClicked(vm, item, fragment, dialog, which) }
        } else {
            Logger.warn(TAG, "onCreateDialog item == null error")

            builder
                    .setTitle(R.string.error)
                    .setPositiveButton(R.string.ok) { dialog, which -> onErrorOk(dialog, which) }
        }
        val dialog = builder.create()

        // dialogView is only assigned in the item branch, so on a first error dialog these ?.
        // calls do nothing.
        dialogView?.setOnValuesChangedListener { edited -> applySaveLabel(dialog, edited) }
        dialogView?.setCloseDialog { dialog.dismiss() }

        return dialog
    }

    fun setItem(item: HistoryItem?) {
        this.item = item
    }


    ////////////////////////////////////////////////////////////////
    ///// UI setup
    private fun applySaveLabel(dialog: AlertDialog, edited: Boolean) {
        // The negative button reads Save while edits are pending and Close otherwise; only its
        // text changes, not its click handler.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).text = getString(if (edited) R.string.save else R.string.close)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
