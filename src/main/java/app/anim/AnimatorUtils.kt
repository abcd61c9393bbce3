package app.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewPropertyAnimator

/**
 * Helpers for ViewPropertyAnimator. A view keeps one animator, so its listener outlives an
 * animation: withDefaults clears it before a new one.
 */
object AnimatorUtils {
    /** Runs action once the animation has ended. */
    @JvmStatic
    fun doOnEnd(animator: ViewPropertyAnimator, action: (Animator) -> Unit): ViewPropertyAnimator =
        animator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animator.setListener(null)
                action(animation)
            }
        })

    @JvmStatic
    fun addEndListener(animator: ViewPropertyAnimator, action: (Animator) -> Unit): ViewPropertyAnimator =
        doOnEnd(animator, action)

    @JvmStatic
    fun withEndAction(animator: ViewPropertyAnimator, action: (Animator) -> Unit): ViewPropertyAnimator =
        doOnEnd(animator, action)

    /** The animator without a listener left from an earlier animation. */
    @JvmStatic
    fun withDefaults(animator: ViewPropertyAnimator): ViewPropertyAnimator = animator.setListener(null)

    @JvmStatic
    fun start(animator: ViewPropertyAnimator) = animator.start()

    @JvmStatic
    fun startAnimator(animator: ViewPropertyAnimator) = start(animator)
}
