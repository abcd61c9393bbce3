/*
 * Acts only when the status code is 0, asking the service from getMainService() to start capturing
 * or, if that yields null, starting MainService.
 */
package evnorix.calcy

import status.ServiceStatus

class ServiceStartAction(private val status: ServiceStatus, private val activity: MainActivity): () -> Unit {

    override fun invoke() {
        runAction()
    }

    fun runAction() {
        if(status.code() == 0) {
            activity.getMainService()?.startScreenCapture() ?: MainService.startService(activity)
        }
    }
}
