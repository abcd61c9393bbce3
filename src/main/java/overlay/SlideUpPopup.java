/*
 * Shows content in a full-width window anchored to the bottom of the screen that slides up into
 * view and slides down to hide. The content starts translated down by its own height; show
 * animates translationY to 0 and posts onShown, and hide animates it back down, then hides the
 * base overlay and calls onHidden. onViewLayout fixes the window height to the laid-out or
 * measured content height, growing it when content no longer fits, and skipNextLayout keeps each
 * such change from starting another round. setContentView must run before show reaches slideIn.
 */
package overlay;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.anim.AnimatorUtils;
import app.device.DisplayHelper;
import app.bitmap.pixels.IntPair;

import kotlin.Unit;

import evnorix.calcy.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class SlideUpPopup extends LayoutOverlay {

    public static final SlideUpPopupCompanion Companion;
    /**
     * Display height; caps the measured content height.
     */
    private final int maxHeight;
    private final int screenWidth;
    private View contentView;
    private final Runnable onHideRunnable;
    /**
     * Duration of each slide, 300 ms by default.
     */
    private long animDuration;
    private boolean firstShow;
    private int lastHeight;
    /**
     * Set when this class changes the window height or measures content, so the layout pass that
     * follows is ignored instead of starting another resize.
     */
    private boolean skipNextLayout;
    private static final String TAG;

    static {
        Companion = new SlideUpPopupCompanion(null);

        String str = Reflection.getOrCreateKotlinClass(SlideUpPopup.class).getSimpleName();
        Intrinsics.checkNotNull(str);
        TAG = str;
    }

    public SlideUpPopup(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.animDuration = 300L;
        this.firstShow = true;
        this.lastHeight = -1;
        IntPair size = DisplayHelper.INSTANCE.getDisplaySize(context);
        this.maxHeight = size.getSecond();
        this.screenWidth = size.getFirst();

        WindowManager.LayoutParams params = getWindowParams();
        // Touches outside the window reach whatever is behind it, the window never takes key
        // focus, and it may extend beyond the screen.
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.x = 0;
        params.y = 0;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        setWindowParams(params);

        // Runs after the slide-out ends: hides the base overlay, then calls onHidden.
        this.onHideRunnable = () -> {
            super.hide();
            this.onHidden();
        };
    }

    public SlideUpPopup(Context context, int layout) {
        this(context);
        Intrinsics.checkNotNullParameter(context, "context");
        View.inflate(context, layout, getView());
    }
        /*
     * Directly sets the window height.
     */
    private void setPopupHeight(int height) {
        WindowManager.LayoutParams params = getWindowParams();
        params.height = height;
        setWindowParams(params);
    }

    /**
     * Measures with the content's current width and the display height as upper bounds;
     * requestLayout here triggers a layout pass, which skipNextLayout makes onViewLayout ignore.
     */
    private int measureContentHeight() {
        View contentView = this.contentView;
        Intrinsics.checkNotNull(contentView);

        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(contentView.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(this.maxHeight, View.MeasureSpec.AT_MOST));
        this.skipNextLayout = true;
        int height = contentView.getMeasuredHeight();
        contentView.requestLayout();

        // Never above the display height, e.g. 2000 on a 2000 px tall display even if the content
        // would want more.
        return Math.min(height, this.maxHeight);
    }

    private void resetHeightToWrap() {
        WindowManager.LayoutParams params = getWindowParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setWindowParams(params);
    }

    private void slideIn() {
        View contentView = this.contentView;
        if (contentView == null) {
            throw new IllegalStateException("Content view is null! Use setContentView first!");
        }

        // Height returns to WRAP_CONTENT on every show, so a window grown for earlier content can
        // shrink again.
        this.resetHeightToWrap();

        ViewPropertyAnimator anim = contentView.animate()
                .translationY(0)
                .setDuration(this.animDuration)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        Intrinsics.checkNotNullExpressionValue(anim, "setInterpolator(...)");

        AnimatorUtils.doOnEnd(anim, animator -> {
            View rootView = this.getView();
            // onShown is posted to the root view after the slide-in animation ends.
            rootView.post(this::onShown);
            return Unit.INSTANCE;
        });
    }

    private void slideOut() {
        View view = this.contentView;
        Intrinsics.checkNotNull(view);

        // Runs on every hide call and slides the content down by its own height.
        ViewPropertyAnimator anim = view.animate()
                .translationY((float)view.getHeight())
                .setDuration(animDuration)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        Intrinsics.checkNotNullExpressionValue(anim, "setInterpolator(...)");

        AnimatorUtils.doOnEnd(anim, animator -> {
            View rootView = this.getView();
            rootView.post(this.onHideRunnable);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void show() {
        // First show: window transparent, at 64 ms content offset one pixel less than its height,
        // at 128 ms window opaque, layout refreshed and slide-in started; contentView must exist
        // by then or slideIn throws.
        if(this.firstShow) {
            this.firstShow = false;
            this.getView().setAlpha(0.0f);
            super.show();

            this.getView().postDelayed(() -> {
                if(this.contentView != null) {
                    this.contentView.setTranslationY(((float)(this.contentView.getHeight() - 1)));
                }
            }, 64L);
            this.getView().postDelayed(() -> {
                this.getView().setAlpha(1.0f);
                this.updateLayout();

                // Continue showing
                this.slideIn();
            }, 128L);
            return;
        }

        super.show();

        // Continue showing
        this.slideIn();
    }

    @Override
    protected void onViewLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onViewLayout(changed, left, top, right, bottom);

        if(this.skipNextLayout) {
            this.skipNextLayout = false;
            return;
        }

        // The first layout after a WRAP_CONTENT reset fixes the window to the laid-out height,
        // e.g. 600 px.
        int height = bottom - top;
        if(this.getWindowParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            this.lastHeight = height;
            this.setPopupHeight(height);
            this.skipNextLayout = true;
            return;
        }

        // With a fixed height the window only grows: content measuring 750 px in a 600 px window
        // sets the height to 750; a smaller measurement leaves it unchanged.
        int contentHeight = this.measureContentHeight();
        if(height < contentHeight) {
            this.lastHeight = contentHeight;
            this.setPopupHeight(contentHeight);
            this.skipNextLayout = true;
        }
    }

    public final long getAnimDuration() {
        return this.animDuration;
    }

    protected void onHidden() {
    }

    protected void onShown() {
    }

    @Override
    public void hide() {
        this.slideOut();
    }

    protected final void setContentView(View contentView) {
        Intrinsics.checkNotNullParameter(contentView, "contentView");

        this.contentView = contentView;
        // Top padding is twice the content's elevation, capped at 8 dp: elevation 6 px with 1 dp =
        // 2 px gives min(12, 16) = 12 px.
        this.getView().setPadding(0, Math.min(((int)(2.0f * contentView.getElevation())), ((int)(getResources().getDimension(R.dimen.one_dp) * 8.0f))), 0, 0);
        // Before the content is laid out its height is 0, so this may not offset it; the first
        // show sets the offset again at 64 ms.
        contentView.setTranslationY((float)contentView.getHeight());

        contentView.invalidate();
        contentView.requestLayout();
    }

    public static final class SlideUpPopupCompanion {
        public SlideUpPopupCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private SlideUpPopupCompanion() {
        }
    }
}
