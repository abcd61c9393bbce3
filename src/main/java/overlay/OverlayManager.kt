/*
 * Tracks overlay windows and adds or removes their views through the system WindowManager. The map
 * records, per overlay, whether its view is currently added. addOverlay registers and links an
 * overlay, addOverlayView and showOverlay add its view, and hideOverlay removes the view but keeps
 * the registration. removeOverlay and removeAllOverlays also detach the overlay. After finish,
 * adding and showing do nothing.
 */
package overlay

import android.content.Context
import android.view.WindowManager
import app.util.AppLog

open class OverlayManager(private val context: Context) {
    private val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Insertion order means removeAllOverlays destroys overlays in the order they were registered;
     * true means the view is added.
     */
    private val overlays: MutableMap<LayoutOverlay2, Boolean>
    private var finished: Boolean = false

    init {
        overlays = LinkedHashMap()
        AppLog.logVerbose(TAG, TAG + " started")
    }

    open fun finish() {
        AppLog.logVerbose(TAG, "finish() called")
        removeAllOverlays(true)
        finished = true
        AppLog.logVerbose(TAG, TAG + " stopped")
    }

    fun getContext(): Context {
        return context
    }

    /**
     * Overlays that are unknown or not shown are ignored; immediate uses removeViewImmediate,
     * which removes the view synchronously.
     */
    fun hideOverlay(overlay: LayoutOverlay2, immediate: Boolean = false) {
        if (isOverlayShown(overlay)) {
            if (immediate) {
                windowManager.removeViewImmediate(overlay.view)
            } else {
                windowManager.removeView(overlay.view)
            }

            overlays[overlay] = false
        }
    }

    fun isFinished(): Boolean {
        return finished
    }

    fun isOverlayShown(overlay: LayoutOverlay2): Boolean {
        return overlays[overlay] == true
    }

    /**
     * Returns false only after finish, and true even when the add inside addOverlayView failed. An
     * overlay that is already shown is removed and added again with its current layout params.
     */
    fun showOverlay(overlay: LayoutOverlay2): Boolean {
        if (finished) return false

        if (!overlays.containsKey(overlay) || !isOverlayShown(overlay)) {
            addOverlayView(overlay)
            return true
        }

        // Already known: re-add the view to the window manager
        windowManager.removeView(overlay.view)
        windowManager.addView(overlay.view, overlay.layoutParams)

        return true
    }

    fun removeAllOverlays(immediate: Boolean) {
        AppLog.logVerbose(TAG, "removeAllOverlays() called")
        // hideOverlay only changes values while this loop runs, never keys, so the iteration is
        // not disturbed; the map is cleared afterwards.
        for (overlay in overlays.keys) {
            AppLog.logVerbose(TAG, "Removing overlay $overlay")
            destroyOverlay(overlay, immediate)
        }
        overlays.clear()
    }

    fun removeOverlay(overlay: LayoutOverlay2) {
        AppLog.logVerbose(TAG, "Removing overlay $overlay")
        destroyOverlay(overlay)
        overlays.remove(overlay)
    }

    /**
     * addOverlay calls back into this method when overlay.isShowing. That inner call finds the key
     * and adds the view, and the outer call then sees it shown and skips. If addView fails, the
     * flag stays false.
     */
    fun addOverlayView(overlay: LayoutOverlay2) {
        if (finished) return

        if (!overlays.containsKey(overlay)) {
            addOverlay(overlay)
        }

        if (!isOverlayShown(overlay)) {
            try {
                windowManager.addView(overlay.view, overlay.layoutParams)
                overlays[overlay] = true
            } catch (e: Exception) {
                AppLog.logDebugNow(TAG, "Exception while showing overlay:")
                e.printStackTrace()
            }
        }
    }

    fun updateOverlayLayout(overlay: LayoutOverlay2) {
        if (isOverlayShown(overlay)) {
            windowManager.updateViewLayout(overlay.view, overlay.layoutParams)
        }
    }

    fun addOverlay(overlay: LayoutOverlay2) {
        if (finished) return

        // Resets the flag to false even for an overlay that is already registered.
        overlays[overlay] = false
        overlay.setManager(this)
        AppLog.logVerbose(TAG, "Added overlay $overlay")
        if (overlay.isShowing) {
            addOverlayView(overlay)
        }
    }

    private fun destroyOverlay(overlay: LayoutOverlay2, immediate: Boolean = false) {
        hideOverlay(overlay, immediate)
        overlay.detach()
    }

    companion object {
        private val TAG: String = OverlayManager::class.simpleName!!
    }
}
