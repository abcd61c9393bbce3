/*
 * Reports the end of a backup export: either outcome first dismisses the progress dialog, then
 * shows an alert with the result. On success the alert also offers a share button that hands the
 * exported file's uri to a chooser.
 */
package evnorix.calcy

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import backup.BackupTask
import util.TextFormat

class ExportBackupCallback(private val dialog: ProgressDialog, private val activity: MainActivity, private val uri: Uri): BackupTask.Listener {

    override fun onFailure(e: Exception) {
        dialog.dismiss()
        // The message is the localized error text, a line break, then the exception's toString, so
        // its class name and message both show.
        val errorMessage = activity.getString(R.string.full_backup_export_error) + "\n" + e
        AlertDialog.Builder(activity)
                .setTitle(R.string.backup)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.ok, this::dismissDialog)
                .create()
                .show()
    }

    override fun onSuccess(variants: Int, items: Int) {
        dialog.dismiss()
        val templateMessage = activity.getString(R.string.full_backup_export_success)
        // Fills the template with the counts of variants and items the backup task reported.
        val message = TextFormat.format(templateMessage, variants, items)
        AlertDialog.Builder(activity)
                .setTitle(R.string.backup)
                .setMessage(message)
                .setPositiveButton(R.string.ok, this::dismissDialog)
                .setNeutralButton(R.string.share, this::shareBackup)
                .create()
                .show()
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Closes the alert before opening a chooser built from MainActivity's share intent for the
     * uri.
     */
    private fun shareBackup(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val intent = MainActivity.createShareIntent(activity, uri)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.full_backup_share_message)))
    }
}
