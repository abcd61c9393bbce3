/*
 * A function value that acts only when the capture mode is 0: it starts permanent capture on the
 * activity's mainService if one is set, and otherwise launches MainService. Any other mode does
 * nothing.
 */
package evnorix.calcy

import capture.CaptureState

class MainActivityServiceStarter(private val state: CaptureState, private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        startMainService()
    }

    fun startMainService() {
        if (state.currentMode() == 0) {
            val service = activity.mainService
            if (service != null) {
                service.startPermanentScreenCapture()
            } else {
                MainService.start(activity)
            }
        }
    }
}
