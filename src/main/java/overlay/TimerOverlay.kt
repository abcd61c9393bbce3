package overlay

import android.content.Context
import android.view.View
import app.util.datetime.Clock

/**
 * An overlay with no visible content that keeps the time since start(): how long the overlay
 * controller has been running.
 */
class TimerOverlay(context: Context) : LayoutOverlay2(View(context)) {
    private var startMillis: Long = -1L

    fun start() {
        startMillis = Clock.now()
    }

    /** Back to the state before start(). */
    fun stop() {
        startMillis = -1L
    }

    /** Milliseconds since start(), or 0 before it. */
    fun elapsedMillis(): Long = if (startMillis < 0L) 0L else Clock.now() - startMillis
}
