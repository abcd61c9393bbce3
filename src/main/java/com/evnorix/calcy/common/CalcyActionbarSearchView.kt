/*
 * SearchView subclass restyled for the action bar. It finds framework child views by their
 * android:id names, removes the magnifier icon and its margins, and adds setters for text color
 * and tint. setToFillActionBar attaches a toolbar layout listener that caps this view's maxWidth.
 * The cap is the space from the toolbar's first SearchView to the right edge of its
 * ActionMenuView, minus room for the other menu items. The listener recomputes it only when the
 * menu's child count changes.
 */
package com.evnorix.calcy.common

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import androidx.appcompat.widget.ActionMenuView
import app.bitmap.pixels.ColorConverter
import kotlin.math.max
import app.ui.ViewTreeCollector
import app.util.AppUtils

/**
 * search view that has its UI calcy-like
 */
class CalcyActionbarSearchView(context: Context) : SearchView(context) {

    // additional views
    private val searchEditText: EditText = findSystemView(this, "search_src_text")!! as EditText
    /**
     * These are assigned in init after searchEditText, because Kotlin runs property initializers
     * and init blocks in declaration order, after the SearchView constructor has built its
     * children.
     */
    private val editFrame: View
    private val plate: View
    private val magIcon: ImageView

    init {
        // load additional views into members
        editFrame = findSystemView(this, "search_edit_frame")!!
        plate = findSystemView(this, "search_plate")!!
        magIcon = findSystemView(this, "search_mag_icon")!! as ImageView

        // clear the custom text cursor drawable
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Passing null removes the cursor drawable. Below API level Q this setter does not
            // exist, so the theme's cursor stays.
            searchEditText.setTextCursorDrawable(null)
        }

        // hide the search image
        val params = editFrame.layoutParams as LinearLayout.LayoutParams
        // Zeroing the edit frame's start margin, along with the icon's width and margin, lets the
        // text field start at the left edge where the icon was.
        params.marginStart = 0
        editFrame.layoutParams = params
        magIcon.setImageDrawable(null)
        magIcon.visibility = View.GONE
        val iconParams = magIcon.layoutParams as LinearLayout.LayoutParams
        iconParams.width = 0
        iconParams.marginStart = 0
        magIcon.layoutParams = iconParams
    }

    /**
     * utility to find system android view
     */
    private fun findSystemView(view: SearchView, name: String): View? {
        // getIdentifier resolves a fully qualified name such as android:id/search_plate to a
        // framework id and returns 0 when none exists. findViewById then finds nothing, and the !!
        // at the call sites throws during construction.
        return view.findViewById(view.context.resources.getIdentifier("android:id/$name", null, null))
    }

    /**
     * set query hint
     */
    override fun setQueryHint(query: CharSequence?) {
        super.setQueryHint(query)
        // The hint is also set directly on the inner EditText, the view whose hint color
        // setTextColor changes.
        searchEditText.hint = query
    }

    /**
     * set text color
     */
    fun setTextColor(color: Int) {
        // The hint uses the same color passed through replaceAlpha with 180, so the hint and the
        // text differ only in that value.
        val hintColor = ColorConverter.INSTANCE.replaceAlpha(color, 180)
        searchEditText.setTextColor(color)
        searchEditText.setHintTextColor(hintColor)
    }

    /**
     * set tint
     */
    fun setTint(tint: Int) {
        val colorList = ColorStateList.valueOf(tint)
        val hintColor = ColorConverter.INSTANCE.replaceAlpha(tint, 180)
        // Every ImageView in the subtree is tinted, including the hidden magnifier icon. The plate
        // behind the text gets the replaceAlpha version of the tint instead.
        for (view in ViewTreeCollector.INSTANCE.collectViews(this)) {
            if (view is ImageView) {
                view.imageTintList = colorList
            }
        }
        plate.backgroundTintList = ColorStateList.valueOf(hintColor)
    }

    /**
     * set view to be of full action bar
     */
    fun setToFillActionBar(toolbar: androidx.appcompat.widget.Toolbar) {
        // The listener is built right away, so the toolbar must already contain a SearchView and
        // an ActionMenuView when this is called.
        toolbar.addOnLayoutChangeListener(createLayoutListener(toolbar))
    }

    /**
     * create layout listener
     */
    private fun createLayoutListener(toolbar: androidx.appcompat.widget.Toolbar): ToolbarLayoutListener {
        return ToolbarLayoutListener(toolbar, this)
    }

    /**
     * layout listener
     */
    private class ToolbarLayoutListener(
        private val toolbar: androidx.appcompat.widget.Toolbar,
        private val host: CalcyActionbarSearchView
    ) : View.OnLayoutChangeListener {

        // internals
        private val searchItem: SearchView
        private val menuView: ActionMenuView

        // control variables
        private var lastChildCount = Int.MIN_VALUE
        /**
         * Both values are converted once in the constructor, so they reflect the display density
         * at that moment.
         */
        private val leftPaddingPx: Int
        private val itemWidthPx: Int

        /**
         * constructor
         */
        init {

            // get search item
            val searchViews = ArrayList<View>()
            for(view in ViewTreeCollector.INSTANCE.collectViews(toolbar)) {
                if(view is SearchView) {
                    searchViews.add(view)
                }
            }
            // `first()` throws if no SearchView is in the toolbar yet. This listener must therefore be
            // created after the menu is inflated.
            searchItem = searchViews.first() as SearchView

            // get our menu view
            val menuViews = ArrayList<View>()
            for(view in ViewTreeCollector.INSTANCE.collectViews(toolbar)) {
                if(view is ActionMenuView) {
                    menuViews.add(view)
                }
            }
            // The same rule applies to the ActionMenuView: the first one reported by collectViews
            // is used, and first() throws if there is none.
            menuView = menuViews.first() as ActionMenuView

            // set control variables
            leftPaddingPx = AppUtils.dpToPx(40.0f).toInt()
            itemWidthPx = AppUtils.dpToPx(54.0f).toInt()
        }

        /**
         * layout change
         */
        override fun onLayoutChange(
            view: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {

            // calculate new parameters on change
            val childCount = menuView.childCount - 1
            // lastChildCount starts at Int.MIN_VALUE, so the first layout always computes a width.
            // Later layouts with an unchanged count skip the work, even if the toolbar's size has
            // changed.
            if (childCount != lastChildCount) {

                lastChildCount = childCount

                val leftX = searchItem.left
                val rightX = menuView.right
                // For example, searchItem.left 0, menuView.right 1080 and childCount 3, with
                // itemWidthPx 135 and leftPaddingPx 100 at a density of 2.5, give 1080 - 2 × 135 -
                // 100 = 710 px.
                val maxSearchViewWidth = (rightX - leftX
                        - max(0, childCount - 1) * itemWidthPx
                        - leftPaddingPx)

                // maxWidth is SearchView's setMaxWidth, which limits how wide the view can grow.
                host.maxWidth = maxSearchViewWidth
            }
        }
    }

    companion object {

        private val TAG = CalcyActionbarSearchView::class.simpleName!!

    }

}
