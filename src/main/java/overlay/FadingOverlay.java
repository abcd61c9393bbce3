/*
 * Adds fade-in and fade-out of a content view to an overlay, controlled by a stored setting that
 * defaults to on. show either puts the content at its target alpha at once or fades it in, and the
 * first faded show goes through a delayed two-step sequence with the whole window transparent
 * until layout is refreshed. hide fades out and ends in finishHide, which resets alpha, hides the
 * base overlay and posts onHidden; onShown is posted once content is visible. Deferred steps share
 * one main-thread handler, and each post through the replacing helpers first clears everything
 * pending on it. setContentView must run before a faded show, or fadeIn throws.
 */
package overlay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.anim.AnimatorUtils;
import app.preferences.BooleanPreference;
import app.prefs.ObservablePrefs;

import kotlin.reflect.KProperty;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference1Impl;


public class FadingOverlay extends LayoutOverlay {
    /**
     * Property metadata passed to fadePref.getValue when isFadeEnabled reads the fade setting.
     */
    static final KProperty[] DELEGATED_PROPERTIES = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(FadingOverlay.class, "fade", "getFade()Z", 0))
    };
    public static final FadingOverlayCompanion Companion = new FadingOverlayCompanion(null);
    private static final String TAG;
    /**
     * May be null; only fadeOut's delayed step calls onDismissed on it.
     */
    private final DismissableOverlay listener;
    private final Handler handler;
    /**
     * True until the first faded show; a show with fading off leaves it set.
     */
    private boolean firstShow;
    private final BooleanPreference fadePref;
    private View contentView;
    private long fadeInDuration;
    private long fadeOutDuration;
    /**
     * Alpha the content reaches when shown, 1.0 by default.
     */
    private float targetAlpha;

    static {
        String str = Reflection.getOrCreateKotlinClass(FadingOverlay.class).getSimpleName();
        Intrinsics.checkNotNull(str);
        TAG = str;
    }

    public FadingOverlay(Context context, ObservablePrefs preferences, DismissableOverlay listener) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(preferences, "preferences");

        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
        this.fadeInDuration = 80L;
        this.fadeOutDuration = 80L;
        this.targetAlpha = 1.0f;
        // A change re-applies the content alpha through applyFadeAlpha.
        this.fadePref = new BooleanPreference(preferences, "pref_toast_fade_in", true, new Function1() {
            public final void onPrefChanged(boolean newValue) {
                FadingOverlay.this.applyFadeAlpha();
            }

            public Object invoke(Object object0) {
                this.onPrefChanged((Boolean)object0);
                return Unit.INSTANCE;
            }
        });
        this.firstShow = true;
    }

    public FadingOverlay(Context context, ObservablePrefs preferences, DismissableOverlay listener, int layout) {
        this(context, preferences, listener);
        // Inflates the layout into the overlay's root view; setContentView still has to name the
        // view that fades.
        View.inflate(context, layout, this.getView());
    }

    public final View getContentView() {
        return this.contentView;
    }

    private final boolean isFadeEnabled() {
        return ((Boolean)this.fadePref.getValue(this, FadingOverlay.DELEGATED_PROPERTIES[0])).booleanValue();
    }

    /**
     * With fading off the content jumps to targetAlpha; with it on and the overlay hidden, content
     * drops to 0 so the next show fades in; while showing with fading on, alpha is left alone.
     */
    private final void applyFadeAlpha() {
        if(!this.isFadeEnabled()) {
            View contentView = this.contentView;
            if(contentView != null) {
                contentView.setAlpha(this.targetAlpha);
            }
        }
        else if(!this.isShowing()) {
            View contentView = this.contentView;
            if(contentView != null) {
                contentView.setAlpha(0.0f);
            }
        }
    }

    private final void postReplacing(Handler handler, Function0 action) {
        // Removes every pending callback on the handler, including ones posted by other steps, so
        // only this action stays queued.
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> action.invoke());
    }

    private final void postDelayedReplacing(Handler handler, long delayMs, Function0 action) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> action.invoke(), delayMs);
    }

    private final void fadeIn() {
        View contentView = this.contentView;
        if(contentView == null) {
            throw new IllegalStateException("Content view is null! Use setContentView first!");
        }

        ViewPropertyAnimator anim = contentView.animate().alpha(this.targetAlpha)
                .setDuration(this.fadeInDuration)
                .setInterpolator(new AccelerateDecelerateInterpolator());

        Intrinsics.checkNotNullExpressionValue(anim, "setInterpolator(...)");
        // onShown is posted only after the fade-in animation reports its end.
        AnimatorUtils.doOnEnd(anim, (animator) -> {
            postReplacing(handler, new Function0() {
                @Override
                public Object invoke() {
                    onShown();
                    return Unit.INSTANCE;
                }
            });
            return Unit.INSTANCE;
        });
    }

    private final void fadeOut() {
        /*
         * Finishes hiding after the fade-out time plus a small margin, also if the
         * animation end is never reported.
         */
        postDelayedReplacing(handler, this.fadeOutDuration + 32L, new Function0() {
            @Override
            public Object invoke() {
                // Acts only while isShowing still reports true, so onDismissed and this finishHide
                // are skipped once the overlay is no longer showing.
                if(isShowing()) {
                    DismissableOverlay listener = FadingOverlay.this.listener;
                    if(listener != null) {
                        listener.onDismissed();
                    }

                    finishHide();
                }
                return Unit.INSTANCE;
            }
        });

        View contentView = this.contentView;
        // Without a content view nothing is animated, but the delayed step above still finishes
        // the hide after fadeOutDuration + 32 ms, 112 ms with the defaults.
        if(contentView == null) {
            return;
        }

        ViewPropertyAnimator anim = contentView.animate().alpha(0.0f)
                .setDuration(this.fadeOutDuration)
                .setInterpolator(new AccelerateDecelerateInterpolator());

        Intrinsics.checkNotNullExpressionValue(anim, "setInterpolator(...)");
        AnimatorUtils.doOnEnd(anim, (animator) -> {
            finishHide();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void show() {
        // With fading off, the first-show sequence is skipped and firstShow stays true.
        if(!this.isFadeEnabled()) {
            this.showWithoutFade();
            return;
        }

        if(this.firstShow) {
            this.firstShow = false;
            // The window is added fully transparent; 64 ms later the content is set to 0, and
            // after another 64 ms the window returns to alpha 1, layout is refreshed and the
            // fade-in starts, about 128 ms after show.
            this.getView().setAlpha(0.0f);
            super.show();

            this.postDelayedReplacing(this.handler, 64L, new Function0() {
                @Override
                public Object invoke() {
                    View view = FadingOverlay.this.getContentView();
                    if(view != null) {
                        view.setAlpha(0.0f);
                    }

                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            FadingOverlay.this.getView().setAlpha(1.0f);
                            FadingOverlay.this.updateLayout();

                            // Continue showing
                            fadeIn();
                        }
                    }, 64L);
                    return Unit.INSTANCE;
                }
            });
            return;
        }

        super.show();

        // Later shows fade straight in from the content's current alpha.
        this.fadeIn();
    }

    /**
     * Shows at targetAlpha at once and still posts onShown, replacing any pending step.
     */
    public final void showWithoutFade() {
        super.show();
        View contentView = this.contentView;
        if(contentView != null) {
            contentView.setAlpha(this.targetAlpha);
        }

        this.postReplacing(this.handler, new Function0() {
            @Override
            public Object invoke() {
                onShown();
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void hide() {
        if(!this.isFadeEnabled()) {
            this.finishHide();
            return;
        }

        this.fadeOut();
    }

    public final void finishHide() {
        // Content goes to 0 so the next faded show starts transparent; the window alpha is set
        // back to 1 in case the hide came during the first-show sequence while it was still 0.
        View contentView = this.contentView;
        if(contentView != null) {
            contentView.setAlpha(0.0f);
        }

        super.hide();
        this.getView().setAlpha(1.0f);
        this.postReplacing(this.handler, new Function0() {
            @Override
            public Object invoke() {
                onHidden();
                return Unit.INSTANCE;
            }
        });
    }

    protected void onHidden() {
    }

    protected void onShown() {
    }

    /**
     * rootView must be non-null; with fading on it starts at 0, otherwise at targetAlpha.
     */
    public final void setContentView(View rootView) {
        if(rootView == null) {
            throw new IllegalArgumentException("Root layout must include ID content");
        }

        this.contentView = rootView;

        /* Invisible initially so it can fade in */
        if(isFadeEnabled()) {
            rootView.setAlpha(0.0f);
        }
        else {
            rootView.setAlpha(this.targetAlpha);
        }

        rootView.invalidate();
        rootView.requestLayout();
    }

    /**
     * Sets both directions; each defaults to 80 ms.
     */
    public final void setFadeDuration(long duration) {
        this.fadeInDuration = duration;
        this.fadeOutDuration = duration;
    }

    public final void setFadeInDuration(long duration) {
        this.fadeInDuration = duration;
    }

    public final void setFadeOutDuration(long duration) {
        this.fadeOutDuration = duration;
    }

    /**
     * With fading on, the new alpha only applies at the next fade-in.
     */
    public final void setTargetAlpha(float targetAlpha) {
        this.targetAlpha = targetAlpha;
        if(!this.isFadeEnabled()) {
            View contentView = this.contentView;
            if(contentView != null) {
                contentView.setAlpha(targetAlpha);
            }
        }
    }

    public static final class FadingOverlayCompanion {
        public FadingOverlayCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private FadingOverlayCompanion() {
        }
    }
}
