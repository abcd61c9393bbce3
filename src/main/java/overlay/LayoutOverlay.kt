package overlay

import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

open class LayoutOverlay(context: Context) : LayoutOverlay2(DelegatingLayout(context)) {

    final override val view: DelegatingLayout
        get() = super.view as DelegatingLayout

    /**
     * Inflates the resource into the DelegatingLayout itself, so its children attach directly to
     * the overlay view.
     */
    constructor(context: Context, viewLayout: Int) : this(context) {
        View.inflate(context, viewLayout, view)
    }

    private val touchListeners = mutableListOf<View.OnTouchListener>()

    fun addTouchListener(listener: View.OnTouchListener) {
        touchListeners.add(listener)
    }

    fun clearTouchListeners() {
        touchListeners.clear()
    }

    /**
     * Sees every touch of the window before its child views. True consumes the event; by default
     * the touch listeners see it and the views still get it unless one of them consumed it.
     */
    open fun dispatchTouchEvent(event: MotionEvent): Boolean {
        var consumed = false
        for (listener in touchListeners.toList()) {
            if (listener.onTouch(view, event)) consumed = true
        }
        return consumed
    }

    private var backPressListener: BackPressListener? = null

    /** Hears the back key while the overlay's window has the focus. */
    fun setBackPressListener(listener: BackPressListener?) {
        backPressListener = listener
    }

    protected open fun onViewLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {}

    /**
     * By default only the back key is consumed, and only while a back press listener is set: it
     * hears the key's release.
     */
    protected open fun viewDispatchKeyEvent(event: KeyEvent?): Boolean {
        val listener = backPressListener ?: return false
        if (event == null || event.keyCode != KeyEvent.KEYCODE_BACK) return false
        return if (event.action == KeyEvent.ACTION_UP) listener.onBackPressed(this) else true
    }

    interface BackPressListener {
        fun onBackPressed(overlay: LayoutOverlay2): Boolean
    }

    init {
        // Routes the view's layout and key dispatch to overridable hooks. By default key events
        // are not consumed.
        view.onLayoutDelegate = { changed, left, top, right, bottom ->
            onViewLayout(changed, left, top, right, bottom)
        }
        view.dispatchKeyEventDelegate = { viewDispatchKeyEvent(it) }
        view.dispatchTouchEventDelegate = { dispatchTouchEvent(it) }
        view.clipToPadding = false
    }

    companion object {
        private val TAG: String = LayoutOverlay::class.simpleName!!
    }
}
