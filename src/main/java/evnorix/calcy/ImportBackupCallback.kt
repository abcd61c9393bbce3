/*
 * Reports the end of a backup import: both outcomes dismiss the progress dialog and show an alert
 * with only an OK button, holding either the failure text with the exception or the success
 * counts.
 */
package evnorix.calcy

import android.app.ProgressDialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import backup.BackupTask
import util.TextFormat

class ImportBackupCallback(private val dialog: ProgressDialog, private val activity: MainActivity): BackupTask.Listener {

    override fun onFailure(e: Exception) {
        dialog.dismiss()
        // trimIndent drops the raw string's blank first and last lines and its shared indentation,
        // leaving the error text and the exception on two lines.
        val errorMessage = """
                       ${activity.getString(R.string.full_backup_import_error)}
                       $e
                       """.trimIndent()
        AlertDialog.Builder(activity)
                .setTitle(R.string.backup)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.ok, this::dismissDialog)
                .create()
                .show()
    }

    override fun onSuccess(variants: Int, items: Int) {
        dialog.dismiss()
        val templateMessage = activity.getString(R.string.full_backup_import_success)
        val message = TextFormat.format(templateMessage, variants, items)
        AlertDialog.Builder(activity)
                .setTitle(R.string.backup)
                .setMessage(message)
                .setPositiveButton(R.string.ok, this::dismissDialog)
                .create()
                .show()
    }

    /**
     * Closes only the alert; the progress dialog was dismissed already.
     */
    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
