package app.util

import app.util.datetime.Clock

/**
 * Counts the IV scan results shown in this process and logs the time since the previous one.
 */
object ScanMetrics {
    private val TAG: String = ScanMetrics::class.simpleName!!

    var scanCount: Int = 0
        private set
    private var lastScanMillis: Long = 0L

    @JvmStatic
    fun record() {
        val now = Clock.now()
        scanCount++
        if (lastScanMillis != 0L) {
            AppLog.logVerbose(TAG, "scan #$scanCount, ${now - lastScanMillis} ms after the previous one")
        }
        lastScanMillis = now
    }
}
