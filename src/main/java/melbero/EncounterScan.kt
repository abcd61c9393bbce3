package melbero

/**
 * An encounter scan held back while the medal warning is showing; resuming runs the rest of it.
 */
class EncounterScan(private val continuation: Runnable) {
    fun resume() = continuation.run()
}

/** Resumes the encounter scans the medal warning held back. */
object EncounterManager {
    @JvmStatic
    fun resume(scan: EncounterScan) = scan.resume()
}
