/*
 * Builds a horizontal row of equal-width action views and picks one action from a horizontal drag
 * position, then runs that action's listener with a stored point. After construction, a caller
 * feeds x positions to updateSelection and a point to setDragPoint, and runSelectedAction then
 * uses both. clearSelection puts the index back to -1, so runSelectedAction does nothing until the
 * next updateSelection.
 */
package app.overlay

import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.AppLog
import app.util.AppUtils
import overlay.DismissableOverlay
import overlay.LayoutOverlay
import app.overlay.BottomDragBar.DragAction
import evnorix.calcy.R

internal class BottomDragBar2(private val overlay: LayoutOverlay, private val callback: DismissableOverlay?,
                              vararg actions: DragAction) {

    companion object {
        private val TAG = BottomDragBar2::class.simpleName!!
    }

    private val actions: Array<DragAction>
    val container: LinearLayout

    private var dragPoint = Point()

    /**
     * The currently selected action. Only a valid index while a drag to the bottom bar is active.
     */
    private var actionIndex: Int = -1

    /**
     * Null when there is no selection (-1); any other index outside the array is logged and also
     * gives null.
     */
    val selectedAction: DragAction?
        get() {
            val index = actionIndex
            return if (index != -1) {
                if (index >= 0 && index < actions.size) {
                    actions[index]
                } else {
                    AppLog.logDebugNow(TAG, "Invalid action index: $index")
                    null
                }
            } else {
                null
            }
        }

    init {
        this.actions = arrayOf(*actions)

        val context = overlay.view.context
        val inflater = LayoutInflater.from(context)

        container = LinearLayout(context)
        container.orientation = LinearLayout.HORIZONTAL

        // A null label gets the default layout, otherwise a label TextView. Width 0 with weight 1
        // splits the row evenly among the actions.
        for (i in actions.indices) {
            if (actions[i].getLabel() == null) {
                actions[i].setView(inflater.inflate(R.layout.bottom_drag_bar_default_action, container, false))
            } else {
                val label = inflater.inflate(R.layout.bottom_drag_bar_action_label, container, false) as TextView
                label.text = actions[i].getLabel()
                actions[i].setView(label)
            }
            val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            container.addView(actions[i].getView(), params)

            // Only goes between neighbours, so three actions get two dividers.
            if (i < actions.size - 1) {
                // Divider between two neighbouring actions
                val divider = View(context)
                divider.setBackgroundColor(0x80FFFFFF.toInt())
                val divParams = LinearLayout.LayoutParams(
                        AppUtils.dpToPx(1f).toInt(), AppUtils.dpToPx(32f).toInt())
                divParams.gravity = Gravity.CENTER_VERTICAL
                container.addView(divider, divParams)
            }
        }
    }

    fun runSelectedAction() {
        selectedAction?.getListener()?.onDrag(overlay, dragPoint.x, dragPoint.y)
    }

    /**
     * Example: screenWidth 1080 with 3 actions gives actionWidth 360, so x 700 selects index 1. x
     * 1080 gives index 3, which is reported but still stored, so selectedAction then returns null.
     * With zero or one action the index is always 0.
     */
    fun updateSelection(x: Int, screenWidth: Int, caller: String) {
        if (actions.size <= 1) {
            actionIndex = 0
        } else {
            val actionWidth = screenWidth / actions.size
            actionIndex = x / actionWidth
            if (actionIndex < 0 || actionIndex >= actions.size) {
                callback?.reportException("Invalid drag bar action index 4", IllegalStateException(caller),
                        "screenWidth=$screenWidth, x=$x, actions.length=${actions.size}, actionWidth=$actionWidth", false)
            }
        }
    }

    fun clearSelection() {
        actionIndex = -1
    }

    /**
     * Views can be null, since an action's view is read back through a nullable getter.
     */
    fun resetActionViews() {
        for (action in actions) {
            action.getView()?.alpha = 0.75f
            action.getView()?.scaleX = 1f
            action.getView()?.scaleY = 1f
        }
    }

    /**
     * Replaces the whole point; runSelectedAction reads it when the action fires.
     */
    fun setDragPoint(x: Int, y: Int) {
        dragPoint = Point(x, y)
    }
}
