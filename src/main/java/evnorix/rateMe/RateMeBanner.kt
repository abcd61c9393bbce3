/*
 * Shows a rating prompt whose header and two button labels follow an integer state held by
 * RateMeViewModel. Button taps are forwarded to the view model. When onStateChanged is called, the
 * banner fades out, swaps its strings and fades back in. Setting state 3 records a dismissal
 * before StateView takes the new state.
 */
package evnorix.rateMe

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import android.widget.Toast
import evnorix.calcy.R
import evnorix.views.StateView

class RateMeBanner : StateView, RateMeViewModel.Companion.RateMeViewCallback {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setUp()
    }

    override lateinit var viewModel: RateMeViewModel
        private set

    /**
     * Lazy lookups must first run after setUp inflates the layout, because lazy keeps whatever the
     * first call returns.
     */
    private val header by lazy { findViewById<TextView>(R.id.header) }
    private val buttonLeft by lazy { findViewById<TextView>(R.id.button1) }
    private val buttonRight by lazy { findViewById<TextView>(R.id.button2) }

    /**
     * This one animator runs both the fade-out and the fade-in, so its values are reset before
     * each run.
     */
    private val animator = ValueAnimator.ofFloat(1f, 0f)

    private fun setUp() {

        val ctx = context
        inflate(ctx, R.layout.rate_me_banner, this)
        clipToPadding = false
        // The bottom padding is 36 raw pixels, not density-scaled, and clipToPadding false lets
        // children draw into it.
        setPadding(0, 0, 0, 12 * 3)
        viewModel = RateMeViewModel(ctx, this)


        buttonLeft.setOnClickListener { viewModel.onLeftButtonClicked() }
        buttonRight.setOnClickListener { viewModel.onRightButtonClicked() }


        animator.duration = 120
        animator.addUpdateListener {
            // adjust opacity
            val f = it.animatedValue as Float // between 1 and 0
            // Only the color's alpha changes: f = 0.5 gives alpha 127.
            header.setTextColor(header.textColors.withAlpha((255*f).toInt()))
            buttonLeft.alpha = f
            buttonRight.alpha = f
        }
        updateText(viewModel.state)
    }

    private fun updateText(state: Int) {
        // Any state other than 1 or 2, such as 0 or 3, falls back to the initial prompt.
        when(state) {
            1 -> {
                // liking
                header.setText(R.string.rate_me_like_header2)
                buttonLeft.setText(R.string.button_no_thanks)
                buttonRight.setText(R.string.rate_now)
            }
            2 -> {
                // not liking
                header.setText(R.string.rate_me_dislike_header)
                buttonLeft.setText(R.string.button_no_thanks)
                buttonRight.setText(R.string.button_feedback)
            }
            else -> {
                // unclear
                header.setText(R.string.rate_me_prompt)
                buttonLeft.setText(R.string.not_really)
                buttonRight.setText(R.string.yes)
            }
        }
    }

    override fun onStateChanged(state: Int) {
        animator.setFloatValues(1f, 0f)
        animator.addListener(object : TransitionListener() {
            override fun onAnimationEnd(animation: Animator) {
                updateText(state)
                // The listener removes itself so the fade-in from 0 to 1 does not swap the text
                // again or restart.
                animator.removeListener(this)
                animator.setFloatValues(0f, 1f)
                animator.start()
            }
        })
        animator.start()
    }

    override fun setState(state: Int) {
        // A repeated state returns early, so a dismissal is recorded once per change to 3.
        if(getState() == state) { return }

        if (state == 3) {
            // user just dismissed the entire thing
            viewModel.recordDismissal(this)
        }
        super.setState(state)
    }

    override fun showMessage(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    companion object {
        private val TAG = RateMeBanner::class.java.simpleName
    }

}
