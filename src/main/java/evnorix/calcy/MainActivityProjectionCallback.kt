/*
 * Adapts a no-argument callback to the screen-capture permission callback: a grant runs it and
 * ignores the projection bundle, while a denial does nothing.
 */
package evnorix.calcy

import android.os.Bundle

import evnorix.screencapture.MediaProjectionActivity

class MainActivityProjectionCallback(private val callback: () -> Unit) : MediaProjectionActivity.Companion.PermissionCallback {

    override fun onPermissionGranted(mediaProjectionBundle: Bundle) {
        callback()
    }

    override fun onPermissionDenied() {
    }
}
