/*
 * Shows a rate-me prompt as a sliding banner with a header and two buttons, and creates its own
 * RateMeController, passing itself in as the view. Left and right button clicks go to the
 * controller's negative and positive handlers. As a RateMeView it swaps the header and button
 * texts in showDialog, optionally cross-fading through one shared alpha animator, and shows long
 * toasts in showMessage. Moving to state 3 is reported to the controller before the layout applies
 * it.
 */
package com.evnorix.rateMe

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import android.widget.Toast
import androidx.preference.PreferenceManager
import app.prefs.PrefsStore
import app.rateme.RateMeController
import app.rateme.RateMeController.RateMeCompanion.RateMeView
import app.server.AdSessionTracker
import app.util.ViewFinders
import com.evnorix.views.SlidingLayout
import evnorix.calcy.R
import app.resources.ResourceStrings

class RateMeBanner(context: Context, attrs: AttributeSet?)
	: SlidingLayout(context, attrs), RateMeView {
	/**
	 * These views resolve on first access, so none of these getters may be read before inflate
	 * runs in initialize.
	 */
	private val headerView: Lazy<TextView> = ViewFinders.lazyFindChildView(this, R.id.header) as Lazy<TextView>
	private val buttonLeftView: Lazy<TextView> = ViewFinders.lazyFindChildView(this, R.id.button1) as Lazy<TextView>
	private val buttonRightView: Lazy<TextView> = ViewFinders.lazyFindChildView(this, R.id.button2) as Lazy<TextView>
	private val header: TextView
		get() = headerView.value
	private val buttonLeft: TextView
		get() = buttonLeftView.value
	private val buttonRight: TextView
		get() = buttonRightView.value
	/**
	 * Shared by every animated showDialog call: it first runs 1 to 0, then is re-pointed to 0 to 1
	 * for the fade back in.
	 */
	private var alphaAnimator = ValueAnimator.ofFloat(1f, 0f)
	lateinit var viewModel: RateMeController
		private set

	init {
		initialize()
	}

	private fun initialize() {
		val context = context
		inflate(context, R.layout.rate_me_banner, this)
		clipToPadding = false
		// Bottom padding of 36 raw pixels, which children may draw into because clipToPadding is
		// off.
		setPadding(0, 0, 0, 36)

		val prefs = PreferenceManager.getDefaultSharedPreferences(context)
		val preferences = PrefsStore(prefs, false)
		viewModel = RateMePresenter(
			context, preferences, ResourceStrings(resources),
			AdSessionTracker.Companion.getCurrent(), this
		)
		buttonLeft.setOnClickListener { viewModel.onNegativeClick() }
		buttonRight.setOnClickListener { viewModel.onPositiveClick() }
		// The header fades through the alpha of its text color while the buttons fade as whole
		// views; for example, an alpha of 0.5 gives a text alpha of 127.
		alphaAnimator.setDuration(120).addUpdateListener { animation: ValueAnimator ->
			val alpha = animation.animatedValue as Float
			header.setTextColor(header.textColors.withAlpha((255 * alpha).toInt()))
			buttonLeft.alpha = alpha
			buttonRight.alpha = alpha
		}
	}

	private fun setTexts(headerText: String, positiveAction: String, negativeAction: String) {
		header.text = headerText
		buttonLeft.text = negativeAction
		buttonRight.text = positiveAction
	}

	override fun showMessage(message: String?) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show()
	}

	override fun showDialog(
		headerText: String, positiveAction: String,
		negativeAction: String, animated: Boolean
	) {
		if (animated) {
			alphaAnimator.setFloatValues(1f, 0f)
			alphaAnimator.addListener(object : SlidingLayout.SimpleAnimatorListener() {
				override fun onAnimationEnd(animation: Animator) {
					setTexts(headerText, positiveAction, negativeAction)
					// Removed before restarting, or the end of the fade-in would call this again
					// and loop forever.
					alphaAnimator
						.removeListener(this)
					alphaAnimator
						.setFloatValues(0f, 1f)
					alphaAnimator.start()
				}
			})
			alphaAnimator.start()
		} else {
			setTexts(headerText, positiveAction, negativeAction)
		}
	}

	override fun setState(newState: Int) {
		// Setting the current state again returns early, so onDismissed fires once for each move
		// into state 3.
		if (state == newState) return
		if (newState == 3) {
			viewModel.onDismissed(this)
		}
		super.setState(newState)
	}

	companion object {
		private val TAG: String = RateMeBanner::class.simpleName!!
	}
}
