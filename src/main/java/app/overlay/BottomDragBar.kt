/*
 * Turns a drag of a registered overlay window into a choice among actions shown in a bottom popup.
 * Each overlay passed to addDragOverlay gets its own touch listener and BottomDragBar2 config.
 * Once a gesture moves past a slop distance, the listener calls applyDragStart, then applyDrag on
 * each further move, and applyDragEnd on release, cancel, an outside touch or the overlay being
 * shown again. While the overlay sits near the popup's target Y, the horizontal position picks the
 * action, and ending the drag there runs the picked action. A timed check ends a drag, or hides
 * the popup, if no end event arrives.
 */
package app.overlay

import android.content.Context
import android.os.Handler
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.concurrent.BackgroundExecutor
import app.device.DisplayHelper
import app.device.VibratorHelper
import app.prefs.ObservablePrefs
import app.server.ExceptionReporter
import app.util.AppLog
import app.util.datetime.ClockProvider
import overlay.LayoutOverlay
import overlay.LayoutOverlay2
import overlay.DismissableOverlay
import overlay.OverlayManager
import kotlin.math.max
import kotlin.math.min

/**
 * Creating an instance adds the popup to the manager at once, and release removes it again.
 */
class BottomDragBar(context: Context,
                    overlayManager: OverlayManager,
                    private val preferences: ObservablePrefs,
                    private val analytics: DismissableOverlay) {
    /**
     * Every applyDrag* lookup throws IllegalStateException for an overlay never passed to
     * addDragOverlay or already removed.
     */
    private val configs: HashMap<LayoutOverlay, BottomDragBar2> = HashMap()
    /**
     * Nulled by release; after that the popup is no longer removed through any manager.
     */
    private var overlayManager: OverlayManager? = overlayManager
    private lateinit var bottomGradientOverlay: BottomGradientPopup
    /**
     * Stays null without vibrate permission, and applyDrag then changes the selection without
     * vibrating.
     */
    private var vibrator: Vibrator? = null

    /**
     * Read once at construction and used for clamping, drag slop and selection width, so later
     * display size changes are not picked up.
     */
    private val screenWidth: Int
    private val screenHeight: Int

    init {
        // bottomGradientOverlay is lateinit, so it is built before any other member touches it.
        createGradientOverlay(context)

        vibrator = if (VibratorHelper.hasVibratePermission(context)) {
            VibratorHelper.getVibrator(context)
        } else {
            null
        }

        val displaySize = DisplayHelper.getDisplaySize(context)
        screenWidth = displaySize.first
        screenHeight = displaySize.second
    }

    private fun createGradientOverlay(context: Context) {
        bottomGradientOverlay = BottomGradientPopup(context, preferences, analytics)
        overlayManager?.addOverlay(bottomGradientOverlay)
    }

    private fun refreshGradient() {
        if (isBottomGradientShown()) {
            bottomGradientOverlay.hide()
        }
    }

    /**
     * Near means the popup's target Y lies less than half the overlay's height below the overlay's
     * top screen Y. For example, an overlay at y 1700 with height 300 and a target of 1800 gives
     * 100 < 150, so it is near; a target of 2100 gives 400, so it is not. An overlay below the
     * target gives a negative difference and also counts as near.
     */
    private fun isNearBottom(overlay: LayoutOverlay, bottomGradientOverlay: BottomGradientPopup, analytics: DismissableOverlay): Boolean {
        val overlayY = overlay.getScreenLocation().second
        val height = overlay.view.height

        val gradientY = bottomGradientOverlay.getTargetY()
        return gradientY - overlayY < (height / 2)
    }

    /**
     * Animates over 100 ms to 1.6x size at full opacity, while scaleDown returns to 1x at 0.75
     * alpha; a null action or one with no view is skipped.
     */
    private fun scaleUp(dragAction: DragAction?) {
        dragAction?.getView()?.animate()
            ?.setDuration(100)
            ?.scaleX(1.6f)
            ?.scaleY(1.6f)
            ?.alpha(1f)
            ?.start()
    }

    private fun scaleDown(dragAction: DragAction?) {
        dragAction?.getView()?.animate()
            ?.setDuration(100)
            ?.scaleX(1f)
            ?.scaleY(1f)
            ?.alpha(0.75f)
            ?.start()
    }

    /**
     * Compares the pick before and after the update so feedback fires only on a change. For
     * example, moving from action A to no pick vibrates, scales A down, and scaleUp(null) does
     * nothing.
     */
    private fun applyDrag(overlay: LayoutOverlay, x: Int, y: Int) {
        val config = configs[overlay] ?: throw IllegalStateException("Found no config for overlay $overlay")

        val selectedBefore = config.selectedAction

        // Leaving the near zone clears the pick, so coming back gives the feedback again.
        if (isNearBottom(overlay, bottomGradientOverlay, analytics)) {
            config.updateSelection(x, screenWidth, "onOverlayDrag")
        } else {
            config.clearSelection()
        }

        val selectedAfter = config.selectedAction

        if (selectedBefore != selectedAfter) {
            vibrator?.let { VibratorHelper.vibrateFor(it, 100) }
            scaleDown(selectedBefore)
            scaleUp(selectedAfter)
        }
    }

    /**
     * The popup is hidden whatever the end position; the selected action runs only while the
     * overlay is still near the target Y.
     */
    private fun applyDragEnd(overlay: LayoutOverlay) {
        refreshGradient()

        if (isNearBottom(overlay, bottomGradientOverlay, analytics)) {
            val config = configs[overlay] ?: throw IllegalStateException("Found no config for overlay $overlay")
            config.runSelectedAction()
        }
    }

    /**
     * x and y are the window position recorded at ACTION_DOWN, not the position where the slop was
     * crossed.
     */
    private fun applyDragStart(overlay: LayoutOverlay, x: Int, y: Int) {
        val config = configs[overlay] ?: throw IllegalStateException("Found no config for overlay $overlay")
        config.setDragPoint(x, y)
        config.resetActionViews()

        // The popup's content view must be a ViewGroup, or the cast throws. Its children are
        // replaced by this overlay's container, so each registered overlay shows its own actions.
        bottomGradientOverlay.getContentView().let {
            val mother = it as ViewGroup
            mother.removeAllViews()
            mother.addView(config.container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        if (isNearBottom(overlay, bottomGradientOverlay, analytics)) {
            config.updateSelection(x, screenWidth, "onOverlayDragStart")
        } else {
            config.clearSelection()
        }

        // The popup is shown only after its content and the first selection are set.
        showBottomBarIfHidden()
    }

    private fun showBottomBarIfHidden() {
        if (!bottomGradientOverlay.isShowing) {
            bottomGradientOverlay.show()
        }
    }

    /**
     * Exceptions from the removal are printed and swallowed, so the manager reference is cleared
     * in every case.
     */
    fun release() {
        try {
            overlayManager?.removeOverlay(bottomGradientOverlay)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        overlayManager = null
    }

    fun isBottomGradientShown(): Boolean {
        return bottomGradientOverlay.isShowing
    }

    /**
     * Each call attaches one more touch listener, while the config replaces any earlier one stored
     * for the same overlay.
     */
    fun addDragOverlay(overlay: LayoutOverlay, vararg actions: DragAction) {
        overlay.addTouchListener(DragTouchListener(overlay, analytics))
        configs[overlay] = BottomDragBar2(overlay, analytics, *actions)
    }

    /**
     * clearTouchListeners drops every touch listener of the overlay, not only the one added here.
     */
    fun removeDragOverlay(overlay: LayoutOverlay) {
        configs.remove(overlay)
        overlay.clearTouchListeners()
    }

    /**
     * Holds the state of one gesture on one overlay. It listens to the overlay's visibility only
     * during a drag, and onTouch always returns false, so the overlay's views still get every
     * event.
     */
    private inner class DragTouchListener(
        private val overlay: LayoutOverlay,
        private val exceptionReporter: ExceptionReporter
    ) :
        View.OnTouchListener, LayoutOverlay2.VisibilityListener {

        // The threshold, in pixels, where we assume the user wants to drag instead of click.
        private val dragSlop: Int = (min(screenWidth, screenHeight) * 0.075).toInt()
        /**
         * Raw screen coordinates of ACTION_DOWN; all move offsets are measured from here.
         */
        private var startRawX = 0F
        private var startRawY = 0F
        /**
         * Window position at ACTION_DOWN, clamped to the screen.
         */
        private var windowStartX = 0
        private var windowStartY = 0
        /**
         * True between startDrag and endDrag; it guards every endDrag call, so a drag ends only
         * once.
         */
        private var dragging = false
        private val stuckTimeout: Long = 10 * 1000 // Time until the drag is considered as stuck and is ended, in milliseconds
        /**
         * Main-thread handler, so the stuck check's run and touch handling take turns on one
         * thread.
         */
        private var handler: Handler = BackgroundExecutor.mainHandler()
        /**
         * Copied with MotionEvent.obtain, and stays null until the first ACTION_DOWN.
         */
        private var downEvent: MotionEvent? = null
        /**
         * Non-null only while a drag is in progress.
         */
        private var stuckCheck: StuckCheckRunnable? = null

        /**
         * For example, with a height of 2340, -50 clamps to 0 and 2400 clamps to 2339.
         */
        private fun clampY(y: Int): Int {
            return max(0, min(screenHeight - 1, y))
        }

        private fun clampX(x: Int): Int {
            return max(0, min(screenWidth - 1, x))
        }

        /**
         * Compares squared lengths to avoid a square root. With a 1080 px short side the slop is
         * 81 px (6561 squared). A move of 60 on both axes gives 7200 and counts as a drag, while
         * 60 on one axis gives 3600 and does not.
         */
        private fun exceedsSlop(dx: Int, dy: Int): Boolean {
            return dx * dx + dy * dy > dragSlop * dragSlop
        }

        /**
         * Created at drag start with the down event, fed each later event through onEvent, and run
         * stuckTimeout after posting.
         */
        private inner class StuckCheckRunnable(private val initEvent: MotionEvent?) : Runnable {
            private var lastEvent: MotionEvent? = null
            private val startedAt: Long
            /**
             * -1 marks that no event has arrived yet, which describe prints as "never".
             */
            private var lastEventAt: Long = -1

            init {
                startedAt = now()
            }

            private fun describe(): String {
                val ageStr = if (lastEventAt == -1L) "never" else "${getLastEventAgeMs()}"
                val duration = getDurationMs()
                val init = initEvent
                val last = lastEvent
                return "[duration=$duration<br>initEvent=$init<br>lastEvent=$last<br>lastEventAgo=$ageStr ms]"
            }

            /**
             * Counts as still moving when the newest event is a move, arrived within the last 500
             * ms and has the same downTime as the initial event, so both belong to the same
             * gesture.
             */
            private fun isStuckMoving(): Boolean {
                return initEvent != null && lastEvent != null
                        && getLastEventAgeMs() <= 500
                        && lastEvent!!.action == MotionEvent.ACTION_MOVE
                        && initEvent.downTime == lastEvent!!.downTime
            }

            fun getDurationMs(): Long {
                return now() - startedAt
            }

            fun getLastEventAgeMs(): Long {
                return now() - lastEventAt
            }

            fun onEvent(event: MotionEvent) {
                // Copied because Android may reuse a MotionEvent after its dispatch returns.
                this.lastEvent = MotionEvent.obtain(event)
                this.lastEventAt = now()
            }

            override fun run() {
                if (isStuckMoving()) {
                    // Checks again every second for as long as the gesture keeps moving, without
                    // reporting.
                    handler.postDelayed(this, 1000)
                    AppLog.logVerbose(TAG, "AntiStuckRunnable: detected long moving motion")
                    return
                }

                val info = describe()
                // During a drag it reports and forces endDrag, which also cancels this check.
                // Otherwise it only makes sure the popup is hidden, and it reports in both cases.
                if (dragging) {
                    exceptionReporter.reportComment("BottomDragBar stuck 2",
                            "During drag, info=$info", false)
                    endDrag()
                } else {
                    // Just ensure bar gets removed
                    if (bottomGradientOverlay.isShowing) {
                        exceptionReporter.reportComment("BottomDragBar stuck 2",
                                "No drag, bar still visible, info=$info", false)
                        bottomGradientOverlay.hide()
                    } else {
                        exceptionReporter.reportComment("BottomDragBar stuck 2",
                                "No drag, bottom bar invisible, info=$info", false)
                    }
                }
            }
        }

        // Called when dragging starts
        private fun startDrag(downEvent: MotionEvent?, windowStartX: Int, windowStartY: Int) {
            // The visibility listener is added so that showing the overlay mid-drag ends the drag;
            // the stuck timer is started last.
            dragging = true
            applyDragStart(overlay, windowStartX, windowStartY)
            overlay.addVisibilityListener(this)
            scheduleStuckCheck(downEvent)
        }

        private fun endDrag() {
            dragging = false
            applyDragEnd(overlay)
            overlay.removeVisibilityListener(this)
            cancelStuckCheck()
        }

        /**
         * A check still present from before is reported, and the field is then overwritten.
         */
        private fun scheduleStuckCheck(downEvent: MotionEvent?) {
            if (stuckCheck != null) {
                exceptionReporter.reportComment("BottomDragBar AntiStuckRunnable",
                        "member unexpected non-null", false)
            }

            stuckCheck = StuckCheckRunnable(downEvent)
            handler.postDelayed(stuckCheck!!, stuckTimeout)
        }

        private fun cancelStuckCheck() {
            if (stuckCheck == null) {
                exceptionReporter.reportComment("BottomDragBar AntiStuckRunnable",
                        "member unexpected null", false)
                return
            }

            // Clearing the field lets the next startDrag schedule a check without a report.
            handler.removeCallbacks(stuckCheck!!)
            stuckCheck = null
        }

        /**
         * The overlay being shown while dragging ends the drag.
         */
        override fun onShown(overlay: LayoutOverlay2) {
            if (dragging) endDrag()
        }

        override fun onHidden(overlay: LayoutOverlay2) {
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Feeds every event to the pending check first, including the ACTION_UP that ends a
            // drag.
            stuckCheck?.onEvent(event)

            when (event.action) {

                MotionEvent.ACTION_DOWN -> {
                    downEvent = MotionEvent.obtain(event)
                    startRawX = event.rawX
                    startRawY = event.rawY
                    // The cast requires the view to have been added to WindowManager with
                    // WindowManager.LayoutParams.
                    val layoutParams = v.layoutParams as WindowManager.LayoutParams
                    windowStartX = clampX(layoutParams.x)
                    windowStartY = clampY(layoutParams.y)
                }

                MotionEvent.ACTION_MOVE -> {

                    // Offsets from the down point in raw pixels, truncated to Int.
                    val x = (event.rawX - startRawX).toInt()
                    val y = (event.rawY - startRawY).toInt()

                    // The move that first crosses the slop only starts the drag, at the down-time
                    // position; positions apply from the next move on. For example, with the
                    // window at (100, 1500), a delta of (0, 90) starts the drag, and a next delta
                    // of (20, 300) calls applyDrag at (120, 1800).
                    if (!dragging && exceedsSlop(x, y)) {
                        startDrag(downEvent, windowStartX, windowStartY)
                    } else if (dragging) {
                        val newX = windowStartX + x
                        val newY = windowStartY + y
                        val newWindowX = clampX(newX)
                        val newWindowY = clampY(newY)
                        applyDrag(overlay, newWindowX, newWindowY)
                    }
                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_OUTSIDE -> {

                    if (dragging) endDrag()
                }

                MotionEvent.ACTION_UP -> {

                    if (dragging) endDrag()
                }

                else -> {

                }
            }

            // Never consumes the event, so LayoutOverlay's dispatch passes it on to the child
            // views.
            return false
        }
    }

    /**
     * The label and listener are fixed, while the view starts null and is set from outside;
     * scaleUp and scaleDown animate that view when it is present.
     */
    class DragAction(private val label: String?, private val actionListener: DragListener) {
        private var view: View? = null

        fun getListener(): DragListener {
            return actionListener
        }

        fun getLabel(): String? {
            return label
        }

        fun getView(): View? {
            return view
        }

        fun setView(view: View?) {
            this.view = view
        }
    }

    interface DragListener {
        fun onDrag(overlay: LayoutOverlay, x: Int, y: Int)
    }

    companion object {
        private val TAG: String = BottomDragBar::class.simpleName!!

        /**
         * Common clock for the stuck check's start and event timestamps.
         */
        fun now(): Long {
            return ClockProvider.nowMillis()
        }
    }
}
