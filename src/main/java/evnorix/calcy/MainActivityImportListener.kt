/*
 * Reports the result of a backup import. Each callback first closes the progress dialog, then
 * shows an AlertDialog built from a string resource plus either the exception or the imported
 * counts. Its only button just dismisses the dialog.
 */
package evnorix.calcy

import android.app.ProgressDialog
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import backup.BackupTask

import util.StringFormat

class MainActivityImportListener(private val dialog: ProgressDialog, private val activity: MainActivity) : BackupTask.Listener {

    override fun onError(e: Exception) {
        dialog.dismiss()

        // trimIndent removes the shared leading indentation, so the resource text and the
        // exception's toString end up on two separate lines.
        val message = """
                       ${activity.getString(R.string.full_backup_import_error)}
                       $e
                       """.trimIndent()

        AlertDialog.Builder(activity)
                .r(R.string.backup)
                .h(message)
                .n(R.string.ok) { di, _ -> dismissErrorDialog(di) }
                .a()
                .show()
    }

    override fun onSuccess(numImportedImages: Int, numImportedMons: Int) {
        dialog.dismiss()

        val msgTpl = activity.getString(R.string.full_backup_import_success)
        // Counts fill the template in order: images first, then mons.
        val message = StringFormat.format(msgTpl, numImportedImages, numImportedMons)
        AlertDialog.Builder(activity)
                .r(R.string.backup)
                .h(message)
                .n(R.string.ok) { di, _ -> dismissSuccessDialog(di) }
                .a()
                .show()
    }

    companion object {

        private fun dismissSuccessDialog(di: DialogInterface) {
            di.dismiss()
        }

        private fun dismissErrorDialog(di: DialogInterface) {
            di.dismiss()
        }
    }
}
