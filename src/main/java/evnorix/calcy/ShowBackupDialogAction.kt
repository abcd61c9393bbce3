/*
 * Opens the backup fragment's dialog and refreshes that fragment when the dialog's callback runs;
 * with no fragment nothing happens.
 */
package evnorix.calcy

class ShowBackupDialogAction(private val activity: MainActivity): () -> Unit {

    override fun invoke() {
        runAction()
    }

    fun runAction() {
        activity.getBackupFragment()?.showBackupDialog {
            activity.getBackupFragment()?.refresh()
        }
    }
}
