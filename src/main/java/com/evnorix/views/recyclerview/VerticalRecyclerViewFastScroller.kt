/*
 * Draws a scrollbar beside a RecyclerView that tracks its position and lets the user drag the
 * thumb to jump through the list. setRecyclerView must be called first: it takes the
 * LinearLayoutManager and registers the scroll listener and an adapter observer that shows or
 * hides the bar. Scroll events move the thumb and, when the adapter implements
 * SectionTextProvider, show section text that fades after scrolling stops. A touch on the thumb
 * turns y into an item index, and a runnable repeating every 16 ms scrolls there until the finger
 * lifts. With auto-hide on, the bar fades out a second after the last scroll.
 */
package com.evnorix.views.recyclerview

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewFinders
import evnorix.calcy.R

class VerticalRecyclerViewFastScroller(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
	private var recyclerView: RecyclerView? = null
	private var layoutManager: LinearLayoutManager? = null
	private var sectionAdapter: SectionTextProvider? = null
	/**
	 * Cached from onSizeChanged; it stays 0 until the first layout pass.
	 */
	private var height = 0
	private var dragging = false

	private val thumbView: Lazy<View> = ViewFinders.lazyFindChildView(this, R.id.fast_scroller_thumb) as Lazy<View>
	private val scrollBarView: Lazy<View> = ViewFinders.lazyFindChildView(this, R.id.scroll_bar) as Lazy<View>
	private val scrollValueView: Lazy<View> = ViewFinders.lazyFindChildView(this, R.id.scroll_value) as Lazy<View>

	private val fadeInAnimator = ValueAnimator.ofFloat(0f, 1f)
	private val scrollbarFadeAnimator = ValueAnimator.ofFloat(0f, 1f)
	private val scrollListener = ScrollListener()
	private val handler = Handler(Looper.getMainLooper())
	private var sectionsEnabled = false
	private var lastScrollTime = 0L
	/**
	 * Item index written by touch handling and read by scrollRunnable on each tick.
	 */
	private var targetPosition = 0
	private var autoHide: Boolean = false
	private var canHide = true

	private val scrollBar: View
		get() = scrollBarView.value

	private val textViewScrollValue: TextView
		get() = scrollValueView.value as TextView

	private val thumb: View
		get() = thumbView.value

	/**
	 * Maps y to the thumb's top within 0 to height minus thumb height; for example, height 1000,
	 * thumb 100 and y 500 give 450.
	 */
	private fun setPosition(y: Double) {
		val proportion = y / height
		val thumbHeight = thumb.height
		val position = (proportion * (height - thumbHeight)).toInt()
		thumb.y = clamp(0, +height - thumbHeight, position).toFloat()
	}

	private fun setScrollbarAlpha(alpha: Float) {
		thumb.alpha = alpha
		scrollBar.alpha = alpha
	}

	private fun setTargetPosition(y: Double) {
		val recyclerView = recyclerView
		if (recyclerView == null) return
		val layoutManager = layoutManager!!
		val viewItemCount = layoutManager.itemCount
		val proportion = y / height
		// For example, 200 items, height 1000 and y 250 give item 50; y at the very bottom gives
		// 200, which is clamped to 199.
		var targetPosition = (viewItemCount * proportion).toInt()
		targetPosition = clamp(0, viewItemCount -1, targetPosition)
		this.targetPosition = targetPosition;
	}

	private inner class ScrollListener : RecyclerView.OnScrollListener() {

		override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
			// Recorded before any early return so hideValueRunnable sees every scroll.
			lastScrollTime = System.currentTimeMillis()
			if (isScrollBarHidden) {
				return
			}
			val layoutManager = this@VerticalRecyclerViewFastScroller.layoutManager
			if (layoutManager == null) return
			if (scrollBar.alpha == 0.0f) {
				// Fade in the scrollbar
				fadeScrollbar()
			}
			// Calculate target item

			// Handle the scroll update
			val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
			val lastVisibleItemPosition: Int = layoutManager.findLastVisibleItemPosition()
			val itemCount: Int = layoutManager.itemCount -1
			// Pins both ends of the list and otherwise uses the middle visible item; for example,
			// items 10 to 20 of 100 give 15, which is drawn at 15/99 of the height.
			val targetPosition = if (firstVisibleItemPosition == 0) 0 else if (lastVisibleItemPosition == itemCount) itemCount else (firstVisibleItemPosition + lastVisibleItemPosition) / 2
			val position = targetPosition.toDouble() / itemCount * height;
			setPosition(position)
			if (sectionsEnabled) {
				// The first scroll event with sections enabled only clears canHide, so the section
				// text and the hide timer start from the second event on.
				if (canHide) {
					canHide = false
					return
				}
				updateScrollValue()
			}
			if (autoHideScrollbar) {
				scheduleScrollbarHide()
			}
		}
	}

	private fun scheduleScrollbarHide() {
		// Removing the pending hide first means each scroll pushes it back, so the bar fades out
		// 1000 ms after the last scroll.
		scrollBar.removeCallbacks(hideScrollbarRunnable)
		scrollBar.postDelayed(hideScrollbarRunnable, 1000)
	}

	private val hideScrollbarRunnable = Runnable {
		// Reverse runs the fade animator from 1 down to 0 over 1000 ms.
		scrollbarFadeAnimator.setDuration(1000).reverse()
	}

	val isScrollBarHidden: Boolean
		get() = scrollBar.visibility != VISIBLE

	private fun isScrollable(): Boolean {
		// With no layout manager yet, the list counts as scrollable.
		return layoutManager == null || !allItemsVisible(layoutManager!!)
	}

	private fun isTouchOnThumb(x: Float): Boolean {
		// Only x is checked, so a touch anywhere in the thumb's column counts; in RTL the column
		// lies left of the thumb's right edge.
		return if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR) {
			x > thumb.x
		} else {
			x < thumb.x + thumb.width
		}
	}

	var autoHideScrollbar: Boolean
		get() = autoHide
		set(autohide) {
			autoHide = autohide
			// Turning auto-hide on sets alpha 0. The next scroll sees 0 and fadeScrollbar
			// fades the bar in.
			setScrollbarAlpha(if (autohide) 0f else 1.0f)
		}
	/**
	 * A bar faded to alpha 0 still has VISIBLE visibility but counts as hidden here, so touches
	 * pass through it.
	 */
	fun isScrollBarVisible(): Boolean =
		scrollBar.visibility == VISIBLE && scrollBar.alpha > 0

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		height = h;
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		if (!isScrollBarVisible()) {
			return false
		}
		if (event.action == MotionEvent.ACTION_DOWN && isTouchOnThumb(event.x)) {
			startDrag()
			setTargetPosition(event.y.toDouble())
			// Consuming the down event is what makes the following move events arrive here.
			return true
		} else if (event.action == MotionEvent.ACTION_MOVE && dragging) {
			setTargetPosition(event.y.toDouble())
			parent.requestDisallowInterceptTouchEvent(true) // don't scroll recyclerview from here
		} else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
			stopDrag()
		}
		return super.onTouchEvent(event)
	}

	/**
	 * Scrolls to the latest target about every 16 ms while dragging; the thumb then follows
	 * through onScrolled.
	 */
	private val scrollRunnable: Runnable = object : Runnable {
		override fun run() {
			layoutManager?.scrollToPosition(targetPosition)
			if (dragging) handler.postDelayed(this, 16)
		}
	}

	private fun startDrag() {
		dragging = true
		handler.postDelayed(scrollRunnable, 16)
	}

	private fun stopDrag() {
		dragging = false
		handler.removeCallbacks(scrollRunnable)
	}

	fun setRecyclerView(recyclerView: RecyclerView) {
		this.recyclerView = recyclerView
		// Throws unless the RecyclerView already has a LinearLayoutManager, so the layout manager
		// must be set before this call.
		val layoutManager = recyclerView.layoutManager ?: throw IllegalStateException("LayoutManager of RecyclerView is null")
		check(layoutManager is LinearLayoutManager) { "LayoutManager is no LinearLayoutManager" }
		this.layoutManager = layoutManager
		this.sectionAdapter = recyclerView.adapter as? SectionTextProvider
		sectionsEnabled = sectionAdapter != null
		// Show the scrollbar only while the content can scroll
		recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
			override fun onChanged() {
				setScrollBarVisibility(isScrollable())
			}
		})
		recyclerView.addOnScrollListener(scrollListener)
	}

	fun setScrollBarVisibility(visible: Boolean) {
		scrollBar.visibility = if (visible) VISIBLE else GONE
		thumb.visibility = if (visible) VISIBLE else GONE
	}

	fun disableSectionText() {
		sectionsEnabled = false
	}

	private fun updateScrollValue() {
		val layoutManager = this.layoutManager
		if (layoutManager == null) return
		val section = sectionAdapter
		if (section == null) return
		val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
		// NO_POSITION, which is -1, as with an empty list, hides the text.
		if (firstVisibleItemPosition < 0) {
			textViewScrollValue.alpha = 0f
			return
		}
		val text = section.getSectionText(firstVisibleItemPosition)

		if (text.isNullOrEmpty()) {
			textViewScrollValue.alpha = 0f
			return
		}
		if (textViewScrollValue.alpha != 1.0f && !fadeInAnimator.isRunning) {
			// fade in
			fadeInAnimator.start()
		}
		textViewScrollValue.text = text
		// Each call posts another check; the text stays until 1500 ms pass without a scroll.
		textViewScrollValue.postDelayed(hideValueRunnable, 1500)
	}

	private val hideValueRunnable: Runnable = object : Runnable {
		override fun run() {
			// Rechecks every 100 ms while scrolling is recent, then fades the text out over 500
			// ms.
			if (System.currentTimeMillis() - lastScrollTime < 1500) {
				textViewScrollValue.postDelayed(this, 100)
			} else {
				fadeInAnimator.reverse()
				textViewScrollValue.removeCallbacks(this)
			}
		}
	}

	private fun allItemsVisible(layoutManager: LinearLayoutManager): Boolean {
		// Counts from the first completely visible item; for example, first 0 and last 9 of 10
		// items give 10 >= 10, so onChanged hides the bar, and an empty list gives -1 - -1 + 1 = 1
		// >= 0.
		val itemsVisible = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstCompletelyVisibleItemPosition() + 1
		val itemCount = layoutManager.itemCount

		return itemsVisible >= itemCount
	}

	private fun clamp(min: Int, max: Int, value: Int): Int {
		return Math.min(Math.max(min, value), max)
	}

	interface SectionTextProvider {
		fun getSectionText(position: Int): String?
	}

	private fun initView(context: Context) {
		clipChildren = false
		// Inflation must come before any of the lazy child getters, which is why the text view is
		// read only after it.
		LayoutInflater.from(context).inflate(R.layout.vertical_recycler_view_fast_scroller, this)
		textViewScrollValue.alpha = 0.0f
	}

	private fun fadeScrollbar() {
		// With auto-hide the bar fades in over 150 ms; otherwise it is shown at once.
		if (autoHide && !scrollbarFadeAnimator.isRunning)
			scrollbarFadeAnimator.setDuration(150).start()
		else {
			setScrollbarAlpha(1f)
		}
	}

	/**
	 * Runs after all the property initializers above it, so the animators, handler and runnables
	 * already exist.
	 */
	init {
		fadeInAnimator.duration = 500
		fadeInAnimator.repeatCount = 0
		fadeInAnimator.addUpdateListener { animation: ValueAnimator ->
			textViewScrollValue.alpha = animation.animatedValue as Float
		}
		scrollbarFadeAnimator.duration = 1000
		scrollbarFadeAnimator.repeatCount = 0
		scrollbarFadeAnimator.addUpdateListener {
			setScrollbarAlpha(it.animatedValue as Float)
		}
		initView(context)
	}

	companion object {
		private val TAG: String = VerticalRecyclerViewFastScroller::class.simpleName!!
	}
}
