/*
 * Slides a FrameLayout up out of view and back, using a four-value state: 0 hidden, 1 hiding, 2
 * showing, 3 shown. slideOut sets state 1, and its animation end sets 0. slideIn sets state 2, and
 * its animation end sets 3. Each call returns early when the layout is already moving or settled
 * in that direction. onLayout reads the state so that a hidden layout keeps its offset after
 * layout passes. Because the int field starts at 0, a new layout counts as hidden and is placed
 * above its bounds on its first layout pass.
 */
package com.evnorix.views;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public abstract class SlidingLayout extends FrameLayout {

    public static final Companion Companion = new Companion();
    private static final String TAG = SlidingLayout.class.getSimpleName();


    /**
     * Leaves only onAnimationEnd for subclasses to write, which is the only callback the slide
     * animations use.
     */
    public abstract static class SimpleAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationRepeat(Animator animation) {}

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationStart(Animator animation) {}
    }


    public interface OnStateChangedListener {

        /**
         * This function is called when the state changed.
         */
        void onStateChanged(SlidingLayout layout, int state);
    }

    //==============================================================================================
    // Members
    //==============================================================================================

    // The current state: 0 hidden, 1 hiding, 2 showing, 3 shown
    private int state;

    // The listener
    private OnStateChangedListener onStateChangedListener;


    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //==============================================================================================
    // Helpers
    //==============================================================================================

    protected final void notifyStateChanged() {

        // Copied into a local before the null check, and the listener gets the state as it is at
        // the moment of the call.
        OnStateChangedListener listener = onStateChangedListener;
        if (listener != null) {
            listener.onStateChanged(this, state);
        }
    }


    /**
     * Returns 0 when the layout params carry no margins.
     */
    protected final int getBottomMargin() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) params).bottomMargin
                : 0;
    }



    /**
     * Interface-function; handles animation for sliding out.
     */
    public final void slideOut() {

        // Skips a slide that is already running or finished, so no second animation starts.
        if (state == 0 /* hidden */ || state == 1 /* hiding */) {
            return;
        }

        // Moves up by the height plus the bottom margin, e.g. height 120 and margin 8 give -128,
        // which puts the bottom edge and its margin above the top.
        animate()
            .translationY(-getHeight() - getBottomMargin())
            .setDuration(300L)
            .setStartDelay(100L)
            .setInterpolator(new AccelerateDecelerateInterpolator())
            .setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setState(0 /* hidden */);
                }
            })
            .start();

        // Set right after starting; the end listener then changes it to hidden.
        setState(1 /* hiding */);
    }

    /**
     * Interface-function; handles animation for sliding in.
     */
    public final void slideIn() {

        if (state == 3 /* shown */ || state == 2 /* showing */) {
            return;
        }

        // Zero is the position given by layout, so sliding in simply removes the offset.
        animate()
            .translationY(0f)
            .setDuration(300L)
            .setInterpolator(new DecelerateInterpolator())
            .setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setState(3 /* shown */);
                }
            })
            .start();

        setState(2 /* showing */);
    }


    /**
     * Puts this layout behind top bounds while it is hidden. Makes use of this view
     * to define layout height.
     */
    @Override
    protected void onLayout(
        boolean changed,
        int l,
        int t,
        int r,
        int b
    ) {

        // Uses the new bounds, so a height change while hidden still moves the layout fully out of
        // sight.
        int height = b - t;

        // If it is hidden, move it above its top bounds.
        if (state == 0 /* hidden */) {
            setTranslationY(-height - getBottomMargin());
        }

        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Notifies only on a real change, so setting the same state twice calls the listener once.
     */
    protected void setState(int state) {

        if (this.state != state) {
            this.state = state;
            notifyStateChanged();
        }
    }

    public final int getState() {
        return state;
    }

    public final void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    public static final class Companion {
        private Companion() {}
    }
}
