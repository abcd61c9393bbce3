/*
 * Reports the result of a backup export. Each callback first closes the progress dialog, then
 * shows an AlertDialog whose message is a string resource combined with either the exception or
 * the exported counts. On success, the share action passes the stored uri to
 * MainActivity.buildShareIntent and opens a system chooser.
 */
package evnorix.calcy

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog

import backup.BackupTask

import util.StringFormat

class MainActivityExportListener(private val dialog: ProgressDialog, private val activity: MainActivity, private val uri: Uri?) : BackupTask.Listener {

    override fun onError(e: Exception) {
        dialog.dismiss()

        // The exception is added through its toString, so its class name and message appear on a
        // second line under the resource text.
        val message = activity.getString(R.string.full_backup_export_error) + "\n" + e
        AlertDialog.Builder(activity)
                .r(R.string.backup)
                .h(message)
                .n(R.string.ok) { di, _ -> dismissErrorDialog(di) }
                .a()
                .show()
    }

    override fun onSuccess(numExportedImages: Int, numExportedMons: Int) {
        dialog.dismiss()

        val msgTpl = activity.getString(R.string.full_backup_export_success)
        // The template gets the image count first and the mon count second, so its placeholders
        // must follow that order.
        val message = StringFormat.format(msgTpl, numExportedImages, numExportedMons)
        AlertDialog.Builder(activity)
                .r(R.string.backup)
                .h(message)
                .n(R.string.ok) { di, _ -> dismissSuccessDialog(di) }
                .l(R.string.share) { di, _ -> shareExportedBackup(activity, uri, di) }
                .a()
                .show()
    }

    companion object {

        private fun dismissSuccessDialog(di: DialogInterface) {
            di.dismiss()
        }

        /**
         * The dialog is closed before the chooser starts, and uri is passed to buildShareIntent as
         * is, even when it is null.
         */
        private fun shareExportedBackup(activity: MainActivity, uri: Uri?, di: DialogInterface) {
            di.dismiss()

            val shareIntent = MainActivity.buildShareIntent(activity, uri)
            val chooser = Intent.createChooser(shareIntent, activity.getString(R.string.full_backup_share_message))
            activity.startActivity(chooser)
        }

        private fun dismissErrorDialog(di: DialogInterface) {
            di.dismiss()
        }
    }
}
