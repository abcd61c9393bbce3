package overlay

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

/**
 * A text toast in its own overlay window: shown for a duration (none or below 1 keeps it up), at
 * the bottom of the screen by default, at the top, or above the IV output. Its type sets the
 * background, so a history entry and a live scan look apart.
 */
class ToastOverlay(context: Context) : TextOverlay(context) {
    enum class Type(val backgroundColor: Int) {
        SCAN(Color.argb(224, 32, 32, 32)),
        HISTORY(Color.argb(224, 24, 40, 96)),
    }

    private val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { hide() }
    private var durationMillis: Long = 3000L

    init {
        val padding = dp(12f)
        view.setPadding(padding, padding / 2, padding, padding / 2)
        view.gravity = Gravity.CENTER
        view.setTextColor(Color.WHITE)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        view.setOnClickListener { hide() }
        setType(Type.SCAN)
        moveToDefault()
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, view.resources.displayMetrics).toInt()

    private fun screenHeight(): Int = view.resources.displayMetrics.heightPixels

    fun setType(type: Type) {
        view.setBackgroundColor(type.backgroundColor)
    }

    fun setDuration(durationMillis: Long) {
        this.durationMillis = durationMillis
    }

    fun setText(text: CharSequence?, bufferType: TextView.BufferType) {
        setTextWithBufferType(text, bufferType)
    }

    /** Distance from the edge the toast sits at (the bottom, or the top after moveToTop). */
    fun setYOffset(yOffset: Int) {
        layoutParams.y = yOffset
        updateLayout()
    }

    fun moveToDefault() {
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        setYOffset(screenHeight() / 10)
    }

    fun moveToTop() {
        layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        setYOffset(dp(48f))
    }

    /** Above the IV output, which fills the lower part of the screen. */
    fun moveAboveOutput() {
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        setYOffset(screenHeight() * 2 / 5)
    }

    override fun show() {
        handler.removeCallbacks(hideRunnable)
        super.show()
        if (durationMillis > 0L) {
            handler.postDelayed(hideRunnable, durationMillis)
        }
    }

    override fun hide() {
        handler.removeCallbacks(hideRunnable)
        super.hide()
    }

    override fun detach() {
        handler.removeCallbacks(hideRunnable)
        super.detach()
    }
}
