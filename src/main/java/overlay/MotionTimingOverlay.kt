package overlay

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import app.util.datetime.Clock

/**
 * An invisible one-pixel overlay that watches the touches outside it. On each touch it measures the
 * time since the previous one (frameMillis) and tells its listener.
 */
@SuppressLint("ClickableViewAccessibility")
class MotionTimingOverlay(context: Context, private val listener: TimingListener) : LayoutOverlay2(View(context)) {
    /** Milliseconds between the last touch and the one before it. */
    var frameMillis: Long = 0L
        private set
    private var lastTouchMillis: Long = 0L

    init {
        layoutParams = WindowManager.LayoutParams(
            1,
            1,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT,
        ).apply { gravity = Gravity.TOP or Gravity.START }
        view.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_OUTSIDE) onTouch()
            false
        }
    }

    private fun onTouch() {
        val now = Clock.now()
        frameMillis = now - lastTouchMillis
        lastTouchMillis = now
        listener.onFrame(this)
    }

    interface TimingListener {
        fun onFrame(overlay: MotionTimingOverlay)
    }
}
