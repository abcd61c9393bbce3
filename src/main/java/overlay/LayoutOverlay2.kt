package overlay

import android.content.res.Resources
import app.bitmap.pixels.IntPair
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.ui.MessageSink

/**
 * Base of the app's overlay windows: a view that the OverlayManager adds to the window manager
 * with the overlay's own window layout params. Listeners hear when it is shown or hidden.
 */
open class LayoutOverlay2(open val view: View) {
    var layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        PixelFormat.TRANSLUCENT,
    ).apply { gravity = Gravity.TOP or Gravity.START }

    var isShowing: Boolean = false
        private set

    private var manager: OverlayManager? = null
    private val visibilityListeners = mutableListOf<VisibilityListener>()

    /**
     * Where the overlay's messages go: its manager, when that takes messages.
     */
    val messageSink: MessageSink?
        get() = manager as? MessageSink

    /** The manager that shows this overlay, or null before it is added or after it is dropped. */
    fun getManager(): OverlayManager? = manager

    fun setManager(manager: OverlayManager) {
        this.manager = manager
    }

    open fun show() {
        isShowing = true
        manager?.addOverlayView(this)
        onShown()
        visibilityListeners.toList().forEach { it.onShown(this) }
    }

    open fun hide() {
        if (!isShowing) return
        isShowing = false
        manager?.hideOverlay(this)
        onHidden()
        visibilityListeners.toList().forEach { it.onHidden(this) }
    }

    /**
     * Called by the manager when it drops the overlay; the view is already off the screen.
     */
    open fun detach() {
        isShowing = false
        manager = null
    }

    protected open fun onShown() {}

    protected open fun onHidden() {}

    fun getWindowParams(): WindowManager.LayoutParams = layoutParams

    fun setWindowParams(params: WindowManager.LayoutParams) {
        layoutParams = params
        updateLayout()
    }

    fun updateLayout() {
        manager?.updateOverlayLayout(this)
    }

    fun setPosition(x: Int, y: Int) {
        layoutParams.x = x
        layoutParams.y = y
        updateLayout()
    }

    fun setWidth(width: Int) {
        layoutParams.width = width
        updateLayout()
    }

    fun setHeight(height: Int) {
        layoutParams.height = height
        updateLayout()
    }

    fun getResources(): Resources = view.resources

    fun findViewById(id: Int): View = view.requireViewById<View>(id)

    /** The overlay view's top-left corner on the screen. */
    fun getScreenLocation(): IntPair {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return IntPair(location[0], location[1])
    }

    fun addVisibilityListener(listener: VisibilityListener) {
        visibilityListeners.add(listener)
    }

    fun removeVisibilityListener(listener: VisibilityListener) {
        visibilityListeners.remove(listener)
    }

    interface VisibilityListener {
        fun onShown(overlay: LayoutOverlay2)

        fun onHidden(overlay: LayoutOverlay2)
    }
}
