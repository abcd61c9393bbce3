package app.device

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.util.AppUtils

/**
 * Vibration helper
 */
object VibratorHelper {

    fun getVibrator(context: Context): Vibrator {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        } else {
            // From SDK 23 the service is looked up by class; the non-null assertion throws if none
            // is provided.
            context.getSystemService(Vibrator::class.java)!!
        }
    }

    /**
     * Returns true if the application has permission to vibrate
     * @return True if the application has permission to vibrate
     */
    fun hasVibratePermission(context: Context): Boolean {
        // Before SDK 23 permissions are granted at install, so no runtime check is made.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            true
        } else {
            AppUtils.hasPermission(context, Manifest.permission.VIBRATE)
        }
    }

    /**
     * Vibrate for a given number of milliseconds
     */
    fun vibrateFor(vibrator: Vibrator, millis: Long) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            vibrator.vibrate(millis)
        } else {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }
}
