/*
 * Adapts a no-argument function to the permission callback: granting runs it without the
 * projection bundle, and denial does nothing.
 */
package evnorix.calcy

import android.os.Bundle
import evnorix.screencapture.MediaProjectionActivity

class MediaProjectionCallback(private val onGranted: ()->Unit): MediaProjectionActivity.Listener.Callback {

    override fun onPermissionGranted(mediaProjectionBundle: Bundle) {
        onGranted()
    }

    override fun onPermissionDenied() {}
}
