/*
 * A fading overlay that shows a two-column grid of boxes to pick from, and can preview how a
 * history item would be named under each box. showItem and showTitle set the header, the callback
 * and the item, then have BoxAdapter rebuild its list before showing. Tapping a box reports the
 * stored item and the box id to the callback, then hides. The trailing cell creates a placeholder
 * box, shows a hint message, reloads the list and bounces the manage button. BoxAdapter lists the
 * default box first, then every non-sentinel box, then the create cell; detach clears the item,
 * the callback and the adapter.
 */
package com.evnorix.calcy.features.renaming

import android.animation.ValueAnimator
import app.ui.MessageSink
import android.view.KeyEvent
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.DisplayHelper
import app.prefs.ObservablePrefs
import app.recycler.ClickableAdapter
import app.util.TextFormatter
import com.evnorix.calcy.features.history.HistoryItem
import com.evnorix.views.recyclerview.MaxHeightRecyclerView
import overlay.DismissableOverlay
import overlay.FadingOverlay
import evnorix.calcy.R

class SelectBoxDialog(
        context: Context,
        private val renamingHandler: RenamingFormatter,
        preferences: ObservablePrefs,
        analytics: DismissableOverlay
) : FadingOverlay(context, preferences, analytics, R.layout.dialog_box_select) {

    companion object {
        private val TAG = SelectBoxDialog::class.simpleName!!
    }

    interface Callback {
        fun onBoxSelected(item: HistoryItem?, boxId: Long)
        fun onCreateBox()
    }

    /**
     * Set only by showItem or showTitle and cleared in detach, so a click after detach reaches no
     * one.
     */
    var callback: Callback? = null
        private set
    private var item: HistoryItem? = null
    private val recyclerView: MaxHeightRecyclerView = view.findViewById<MaxHeightRecyclerView>(R.id.recyclerView)!!
    private val boxAdapter: BoxAdapter
    private val header: TextView = view.findViewById<TextView>(R.id.header)!!
    private val manageButton: Button = view.findViewById<Button>(R.id.button_manage)!!
    /**
     * The header text from the layout, captured once and used as the default title by showItem and
     * showTitle.
     */
    private val originalTitle: String

    init {
        originalTitle = header.text.toString()
        // Centered window that dims what lies behind it
        val localLayoutParams = getWindowParams()
        localLayoutParams.gravity = Gravity.CENTER
        localLayoutParams.flags = 0x840200 or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        // Together with FLAG_DIM_BEHIND, this dims the content behind the window at half strength.
        localLayoutParams.dimAmount = 0.5f
        setWindowParams(localLayoutParams)
        // Make the list a percentage of the display
        val contentLayout = view.findViewById<View>(R.id.content)!!
        val contentLayoutParams = contentLayout.layoutParams
        val displaySize = DisplayHelper.getDisplaySize(context)
        // Content width is 8/10 of the first display dimension; for example, 1080 gives 864.
        contentLayoutParams.width = displaySize.first * 8 / 10
        contentLayout.layoutParams = contentLayoutParams
        // Init recycler adapter and layout
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        boxAdapter = BoxAdapter(renamingHandler)
        boxAdapter.setItemListener(object : BoxAdapter.ItemListener {
            override fun onBoxClicked(boxId: Long) {
                // item is whatever showItem stored, and it is null after showTitle.
                callback?.onBoxSelected(item, boxId)
                hide()
            }

            override fun onCreateClicked() {
                createBox()
            }
        })
        recyclerView.setHasFixedSize(false)
        recyclerView.adapter = boxAdapter
        // Caps the list at 68% of the second display dimension, for example 2000 gives 1360, so a
        // long list scrolls instead of growing.
        recyclerView.setMaxHeight((displaySize.second * 0.68f).toInt())
        // Listeners
        view.findViewById<View>(R.id.button_cancel)!!.setOnClickListener { hide() }
        manageButton.setOnClickListener {
            val callback = this.callback
            callback?.onCreateBox()
            hide()
        }
        // Overlay behavior
        contentView = view.findViewById<View>(R.id.content)!!
        setFadeDuration(128)
    }

    /**
     * Creates a box with the placeholder name, then shows a hint built from two strings for 10
     * seconds. It reloads the list and scales the manage button 1.0 to 1.3 to 1.0 with a bounce
     * over 800 ms.
     */
    private fun createBox() {
        val ctx = view.context
        // create and show success
        renamingHandler.handler.createBox(ctx.getString(R.string.box_placeholder_name))
        val message = ctx.getString(R.string.manage_boxes)
        val hint = ctx.getString(R.string.box_placeholder_created)
        val messageToShow = TextFormatter.INSTANCE.format(hint, message)
        val messageSink = messageSink
        (messageSink as? MessageSink)?.showFor(messageToShow, 10000L)
        // refresh and animate
        reloadBoxes()
        // reloadBoxes only rebuilds the list, so this notify is needed for the new box to appear.
        boxAdapter.notifyDataSetChanged()
        val animator = ValueAnimator.ofFloat(1.0f, 1.3f, 1.0f)
        animator.duration = 800
        animator.repeatCount = 0
        animator.interpolator = BounceInterpolator()
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            manageButton.scaleX = value
            manageButton.scaleY = value
        }
        animator.start()
    }

    /**
     * selectedId defaults to the item's renameKey, and the title defaults to the layout's original
     * header.
     */
    fun showItem(item: HistoryItem?, selectedId: Long? = item?.renameKey, title: String = originalTitle, callback: Callback?) {
        header.text = title
        this.callback = callback
        this.item = item
        boxAdapter.setItem(item, selectedId)
        show()
    }

    fun showTitle(title: String = originalTitle, callback: Callback?) {
        header.text = title
        this.callback = callback
        this.item = null
        // With no item, examples are hidden; with no selected id, no box is highlighted.
        boxAdapter.setItem(null, null)
        show()
    }

    override fun show() {
        // Skips the call when already showing, so showItem can update contents without showing
        // twice.
        if (isShowing) return  // prevent double show
        super.show()
    }

    /**
     * Drops the item, the callback and the adapter before the base detach, so nothing is held
     * after the overlay goes away.
     */
    override fun detach() {
        item = null
        callback = null
        recyclerView.adapter = null
        super.detach()
    }

    fun reloadBoxes() {
        boxAdapter.reload()
    }

    fun onBackPressed(): Boolean {
        hide()
        return true
    }

    override fun viewDispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.keyCode != KeyEvent.KEYCODE_BACK) return false
        // Non-back keys return false. A back key that is not ACTION_UP is consumed without hiding,
        // and its ACTION_UP hides through onBackPressed, so each press hides once.
        return event.action != KeyEvent.ACTION_UP || onBackPressed()
    }

    // Adapter

    class BoxAdapter internal constructor(private val renamingHandler: RenamingFormatter) : ClickableAdapter() {

        private companion object {
            const val VIEWTYPE_NORMAL = 0
            const val VIEWTYPE_CREATE = 1
        }

        interface ItemListener {
            fun onBoxClicked(boxId: Long)
            fun onCreateClicked()
        }

        private var item: HistoryItem? = null
        private var boxId: Long? = null
        private var itemListener: ItemListener? = null
        /**
         * Holds the default box first, then the non-sentinel boxes; the create cell is not in this
         * list and sits at position items.size.
         */
        private var items: List<BoxItem> = mutableListOf()

        private val boxCount: Int
            get() = items.size

        private fun isBoxPosition(position: Int): Boolean {
            return position < items.size
        }

        /**
         * No selection for a null or NO_BOX id. A sentinel id matches any box reporting
         * isSentinelId, and any other id must equal box.id.
         */
        private fun isSelectedBox(box: RenamingBox): Boolean {
            val boxId = this.boxId
            return when {
                boxId == null || boxId == HistoryItem.NO_BOX -> false
                RenamingBox.Companion.isSentinelId(boxId) -> box.isSentinelId
                else -> box.id == boxId
            }
        }

        /**
         * Fills items before the first bind; boxId is still null here, so no box starts selected.
         */
        init {
            reload()
        }

        override fun getItemCount(): Int {
            // One extra cell for create; with three items there are four cells, and position 3 is
            // the create cell.
            return items.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == items.size) {
                VIEWTYPE_CREATE
            } else {
                VIEWTYPE_NORMAL
            }
        }

        override fun onItemClicked(position: Int) {
            val listener = itemListener
            if (listener != null) {
                // The position just past the boxes is the create cell; every other position maps
                // to a BoxItem.
                if (position == boxCount) {
                    listener.onCreateClicked()
                } else {
                    listener.onBoxClicked(getBoxItem(position).boxId)
                }
            }
        }

        fun getBoxItem(position: Int): BoxItem {
            return items[position]
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindBox(holder as BoxViewHolder, position)
        }

        fun bindBox(holder: BoxViewHolder, position: Int) {
            // The create cell is skipped and keeps its inflated layout, which has no ribbon or
            // example views.
            if (isBoxPosition(position)) {
                val box = getBoxItem(position)
                // reset borders
                val indicator = if (box.isSelected) {
                    R.drawable.simple_border_ripple
                } else {
                    R.drawable.bg_white_rect_ripple
                }
                holder.card.setBackgroundResource(indicator)
                // then tint the background with the box color
                ViewCompat.setBackgroundTintList(holder.card, ColorStateList.valueOf(box.lightColor))
                ViewCompat.setBackgroundTintMode(holder.card, PorterDuff.Mode.MULTIPLY)
                // set name
                holder.name.text = box.name

                // Apply box style to ribbon
                val image = holder.ribbon!!
                // mutate gives this view its own drawable state, so the color filter does not tint
                // other ribbons sharing the resource.
                val drawable = image.background.mutate()
                drawable.setColorFilter(box.styleColor, PorterDuff.Mode.MULTIPLY)
                image.setImageResource(box.iconRes)
                image.imageTintList = ColorStateList.valueOf(box.nearestShade)

                // example
                val item = this.item
                val example = holder.example!!
                if (item == null) {
                    example.visibility = View.INVISIBLE
                } else {
                    example.visibility = View.VISIBLE
                    // Previews the current item's name formatted with this box's id.
                    val boxFormat = renamingHandler.formatItemWithSchemeId(item, box.boxId)
                    example.text = boxFormat
                }
            }
        }

        override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BoxViewHolder {
            val int = if (viewType == VIEWTYPE_NORMAL) {
                R.layout.item_list_select_box_grid
            } else {
                R.layout.item_list_select_box_create
            }
            val view = inflateView(int, parent)
            return BoxViewHolder(view)
        }

        fun setItemListener(listener: ItemListener) {
            itemListener = listener
        }

        fun setItem(item: HistoryItem?, boxId: Long?) {
            this.item = item
            this.boxId = boxId
            // Rebuilds the list because each BoxItem's isSelected is fixed when reload runs, then
            // refreshes every cell.
            reload()
            notifyDataSetChanged()
        }

        /**
         * Skips sentinel boxes and prepends the default box labelled with defaultBoxName, so
         * position 0 is always the default box.
         */
        fun reload() {
            val boxManager = renamingHandler.handler
            val boxes = mutableListOf<RenamingBox>()
            for (box in boxManager.boxes) {
                if (!box.isSentinelId) {
                    boxes.add(box)
                }
            }
            val defaultBox = boxManager.defaultBox
            val defaultItem = listOf(BoxItem(defaultBox, isSelectedBox(defaultBox), boxManager.defaultBoxName))
            val boxItems = boxes.map { BoxItem(it, isSelectedBox(it)) }
            items = defaultItem + boxItems
        }

        // ribbon and example are missing in the "create" layout
        class BoxViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val ribbon: ImageView? = v.findViewById(R.id.ribbon)
            val name: TextView = v.findViewById<TextView>(R.id.name)!!
            val example: TextView? = v.findViewById(R.id.example)
            val card: View = v.findViewById<View>(R.id.card)!!
        }

        /**
         * A snapshot of a box taken at reload; name defaults to the box's own name, but the
         * default entry passes defaultBoxName instead.
         */
        class BoxItem(
                box: RenamingBox,
                val isSelected: Boolean,
                val name: String = box.name
        ) {
            val boxId: Long
            val styleColor: Int
            val nearestShade: Int
            val iconRes: Int
            val lightColor: Int

            init {
                boxId = box.id
                styleColor = box.style
                nearestShade = box.nearestShade
                iconRes = box.icon.code
                lightColor =  box.lightColor
            }
        }
    }
}
