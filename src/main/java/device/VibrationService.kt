package device

import android.content.Context
import android.os.Vibrator
import app.device.VibratorHelper

/**
 * The app-wide vibration that haptic feedback (Haptics) asks for. CalcyApplication hands it the
 * application context at start; without the VIBRATE permission it stays silent.
 */
object VibrationService {
    private var vibrator: Vibrator? = null

    fun init(context: Context) {
        if (VibratorHelper.hasVibratePermission(context)) {
            vibrator = VibratorHelper.getVibrator(context.applicationContext)
        }
    }

    fun vibrate(millis: Long) {
        vibrator?.let { VibratorHelper.vibrateFor(it, millis) }
    }
}
