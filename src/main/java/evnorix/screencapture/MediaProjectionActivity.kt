package evnorix.screencapture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import logging.Logger

/**
 * Dummy activity for requesting permission to capture screen. It only opens the permission request
 * dialog and closes itself once the result arrives.
 */
class MediaProjectionActivity : AppCompatActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == PERMISSION_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.info(TAG, "MediaProjection permission granted")
                // requireNotNull throws if the result carries no intent or no extras. The callback
                // gets a clone, so it keeps its own copy after this activity is gone.
                val data = requireNotNull(intent?.extras).clone() as Bundle
                pendingCallback?.apply {
                    onPermissionGranted(data)
                    // Cleared after one call, so each request is answered at most once.
                    pendingCallback = null
                }
            } else {
                Logger.info(TAG, "MediaProjection permission decline")
                pendingCallback?.apply {
                    onPermissionDenied()
                    pendingCallback = null
                }
            }
        }
        // Runs for every result, granted, declined or another request code, so the dialog host
        // never stays open.
        finishAndRemoveTask()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val projectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager?
        if (projectionManager == null) {
            Logger.error(TAG, "Could not get a handle on MediaProjectionManager")
            return
        }
        if (savedInstanceState == null) startActivityForResult(projectionManager.createScreenCaptureIntent(), PERMISSION_CODE)
    }

    override fun onDestroy() {
        // If the activity is finished before a result arrives, the stored callback is dropped and
        // neither method is ever called; a configuration change keeps it for the recreated one.
        if (!isChangingConfigurations) pendingCallback = null
        super.onDestroy()
    }

    object PermissionLauncher {
        /**
         * Request the screen capture permission; start the activity and call
         * back upon prompt exit. Activity calls
         * `AppCompatActivity.finishAndRemoveTask()`
         * and exits in background. On success the callback receives a copy of the
         * extras of the result delivered to `Activity.onActivityResult(Int, Int, Intent)`
         * from MediaProjectionManager
         * @param context  [Context]
         * @param callback [Companion.PermissionCallback] can't be null
         */
        fun requestPermission(context: Context, callback: PermissionCallback) {
            // The callback is kept in one shared slot, so a second request before the first
            // returns replaces the first caller's callback.
            setPendingCallback(callback)
            if (Logger.isDebugEnabled()) Logger.debug(TAG, "Requesting MediaProjection permission")
            val intent = Intent(context, MediaProjectionActivity::class.java)
            // NEW_TASK lets a non-activity context, such as a service, start this activity.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            context.startActivity(intent)
        }
    }

    fun onButtonClick(view: View) {
        finishAndRemoveTask()
    }

    companion object {
        val TAG = MediaProjectionActivity::class.java.simpleName
        private const val PERMISSION_CODE = 654
        private var pendingCallback: PermissionCallback? = null
        private fun setPendingCallback(cb: PermissionCallback?) {
            pendingCallback = cb
        }

        /**
         * Callback for returning the permission request data
         */
        interface PermissionCallback {
            /**
             * Screen capture permission was granted
             * @param data Copy of the extras of the result data received from the activity result
             */
            fun onPermissionGranted(data: Bundle)

            /**
             * Permission denied
             */
            fun onPermissionDenied()
        }
    }
}
