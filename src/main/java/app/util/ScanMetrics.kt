package app.util

/**
 * Counts the IV scans shown in this process and logs the time between two of them.
 */
object ScanMetrics {
    private var count = 0
    private var lastScanMillis = 0L

    @JvmStatic
    fun record() {
        val now = System.currentTimeMillis()
        count++
        AppLog.logVerbose("ScanMetrics", "scan $count" + if (lastScanMillis > 0) ", ${now - lastScanMillis} ms after the last" else "")
        lastScanMillis = now
    }
}
