/*
 * Reports screen size and metrics, replacing the platform's values with fixed tables for specific
 * Build.DEVICE values. getDeviceResolution returns either a width, height and density triple or a
 * one-element array holding a negative sentinel. getDisplayMetrics and getDisplaySize test the
 * first element and keep the platform's real values when it is negative, logging an error only for
 * SPECIAL_CASE_SLOW. Design pixels are scaled linearly from a 720-pixel-wide layout to the width
 * that getDisplaySize returns.
 */
package app.device

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import app.bitmap.pixels.IntPair
import app.util.AppLog

/**
 * Helper class that contains helper methods for the display metrics
 */
object DisplayHelper {
    // Device is not in the list: use the reported size
    private const val SPECIAL_CASE_DEFAULT = -1

    // Device is in the list but has an unexpected width
    private const val SPECIAL_CASE_SLOW = -2

    fun getRealMetrics(context: Context): DisplayMetrics {
        val dm = DisplayMetrics()
        val wm = getWindowManager(context)

        wm.defaultDisplay.getRealMetrics(dm)
        return dm
    }

    fun getRealSize(context: Context): IntPair {
        val size = Point()
        getWindowManager(context).defaultDisplay.getRealSize(size)
        return IntPair(size.x, size.y)
    }

    private fun getWindowManager(context: Context): WindowManager {
        val appContext = context.applicationContext
        return appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    private fun sizeFor(
        context: Context,
        for1440: Int,
        for1080: Int,
        for720: Int
    ): IntArray {
        // Picks the table row by the real width the platform reports, so a listed device gets a
        // density for each supported width. Any other width yields the single SPECIAL_CASE_SLOW
        // element, which callers treat as a fallback to real values. For example, width 1080 with
        // for1080 of 391 gives [1080, 2220, 391].
        return when (getRealMetrics(context).widthPixels) {
            1440 -> intArrayOf(1440, 2960, for1440)
            1080 -> intArrayOf(1080, 2220, for1080)
            720 -> intArrayOf(720, 1480, for720)
            else -> intArrayOf(SPECIAL_CASE_SLOW)
        }
    }

    private fun getDeviceResolution(context: Context): IntArray {
        return when (Build.DEVICE) {
            "lucye" -> intArrayOf(1440, 2880, 565)
            "greatlte", "greatqlte" -> sizeFor(context, 521, 391, 261)
            "star2qltechn",
            "star2qltecs",
            "star2qltesq",
            "star2qlteue",
            "star2lteks",
            "star2lte" -> sizeFor(context, 529, 397, 265)
            "crownlteks", "crownqltecs", "crownqltesq", "crownlte" -> sizeFor(
                context,
                516,
                387,
                258
            )
            "dreamlte",
            "dreamqltesq",
            "dreamqlteue",
            "dreamqltecan",
            "dreamlteks" -> sizeFor(context, 570, 427, 285)
            "cruiserlteatt", "cruiserltesq" -> sizeFor(context, 568, 426, 284)
            "dream2lteks", "dream2lte", "dream2qltesq", "dream2qlteue", "dream2qltecan" -> sizeFor(context, 529, 397, 265)
            "starlteks",
            "starlte",
            "starqltecs",
            "starqltesq",
            "starqlteue",
            "starqltechn" -> sizeFor(context, 570, 427, 285)
            "j6lte", "j6primelte"
            -> intArrayOf(720, 1480, 293)
            else -> intArrayOf(SPECIAL_CASE_DEFAULT) // Indicates use real size (no report)
        }
    }

    fun scaleDesignPixels(width: Int, designPixels: Int): Int {
        // Scales linearly against a 720-pixel design width and truncates toward zero. Width 1080
        // and 40 design pixels give 1080*40/720 = 60; width 1440 and 5 give 10.
        return (width.toDouble() * designPixels / 720.0).toInt()
    }

    fun scaleForDisplay(context: Context, designPixels: Int): Int {
        return scaleDesignPixels(getDisplaySize(context).first, designPixels)
    }

    /**
     * Get the device display metrics.
     * @return The device display metrics.
     */
    fun getDisplayMetrics(context: Context): DisplayMetrics {
        val metrics = getRealMetrics(context)
        val resolution = getDeviceResolution(context)
        // Only index 0 is read before this check because sentinel arrays have one element. Indexes
        // 1 and 2 exist only on the non-negative branch.
        if (resolution[0] < 0) {
            if (resolution[0] == SPECIAL_CASE_SLOW) {
                AppLog.logErrorNow("DisplayMetrics", "Unknown special case, fallback")
            }
            // No need for special logging for default case
        } else {
            metrics.widthPixels = resolution[0]
            metrics.heightPixels = resolution[1]
            metrics.densityDpi = resolution[2]
        }
        return metrics
    }

    /**
     * Get the device display size.
     * @return The device display size.
     */
    fun getDisplaySize(context: Context): IntPair {
        val metrics = getRealSize(context)
        val resolution = getDeviceResolution(context)
        if (resolution[0] < 0) {
            if (resolution[0] == SPECIAL_CASE_SLOW) {
                AppLog.logErrorNow("DisplaySize", "Unknown special case, fallback")
            }
            // No need for special logging for default case
        } else {
            // Height comes from the table, so it can differ from the real height. The real size is
            // returned only on the sentinel path.
            return IntPair(resolution[0], resolution[1])
        }
        return metrics
    }
}
