/*
 * As a function value, invoking it asks the activity's output controller to refresh once that
 * controller is ready.
 */
package evnorix.calcy

class MainActivityRetryAction(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        requestRefresh()
    }

    fun requestRefresh() {
        val controller = activity.outputController
        // Nothing is scheduled while outputController is null, and the property is read again when
        // the task runs.
        controller?.runWhenReady(object : () -> Unit {
            override fun invoke() {
                val controller2 = activity.outputController
                controller2?.refresh()
            }

        })
    }

}
