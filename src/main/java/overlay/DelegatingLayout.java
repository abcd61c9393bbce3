/*
 * Lets its owner intercept key and touch events and observe layout passes through three optional
 * callbacks. The key and touch callbacks run before normal dispatch and consume the event by
 * returning true; the layout callback runs after the base layout and only observes. A null
 * callback leaves the base behavior unchanged, and each setter replaces the previous callback.
 */
package overlay;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evnorix.views.MaxHeightFrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function5;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class DelegatingLayout extends MaxHeightFrameLayout {
    /**
     * Gets every key event first; true stops it, false lets normal dispatch continue.
     */
    private Function1<? super KeyEvent, Boolean> dispatchKeyEventDelegate;
    private Function1<? super MotionEvent, Boolean> dispatchTouchEventDelegate;
    /**
     * Receives the same changed flag and left, top, right, bottom bounds as onLayout.
     */
    private Function5<? super Boolean, ? super Integer, ? super Integer, ? super Integer, ? super Integer, Unit> onLayoutDelegate;
    private static final String TAG;

    public static final DelegatingLayoutCompanion Companion;

    static {
        Companion = new DelegatingLayoutCompanion(null);

        String str = Reflection.getOrCreateKotlinClass(DelegatingLayout.class).getSimpleName();
        Intrinsics.checkNotNull(str);
        TAG = str;
    }

    public DelegatingLayout(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Function1<? super KeyEvent, Boolean> dispatchKeyEventDelegate = this.dispatchKeyEventDelegate;
        if(dispatchKeyEventDelegate != null) {
            // The Boolean result is unboxed by the if, so a delegate must not return null.
            Boolean handled = dispatchKeyEventDelegate.invoke(event);
            if(handled) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // As with keys: the delegate sees the touch first, and true consumes it.
        Function1<? super MotionEvent, Boolean> delegate = this.dispatchTouchEventDelegate;
        // A null return from the touch delegate would fail on unboxing here as well.
        if (delegate != null && delegate.invoke(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public final Function1<? super MotionEvent, Boolean> getDispatchTouchEventDelegate() {
        return this.dispatchTouchEventDelegate;
    }

    public final void setDispatchTouchEventDelegate(Function1<? super MotionEvent, Boolean> delegate) {
        this.dispatchTouchEventDelegate = delegate;
    }

    public final Function1<? super KeyEvent, Boolean> getDispatchKeyEventDelegate() {
        return this.dispatchKeyEventDelegate;
    }

    public final Function5<? super Boolean, ? super Integer, ? super Integer, ? super Integer, ? super Integer, Unit> getOnLayoutDelegate() {
        return this.onLayoutDelegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Base layout runs first, so children are already placed when the delegate is called.
        super.onLayout(changed, left, top, right, bottom);
        Function5<? super Boolean, ? super Integer, ? super Integer, ? super Integer, ? super Integer, Unit> onLayoutDelegate = this.onLayoutDelegate;
        if(onLayoutDelegate != null) {
            onLayoutDelegate.invoke(changed, left, top, right, bottom);
        }
    }

    /**
     * Passing null restores plain key dispatch.
     */
    public final void setDispatchKeyEventDelegate(Function1<? super KeyEvent, Boolean> delegate) {
        this.dispatchKeyEventDelegate = delegate;
    }

    /**
     * Passing null removes the layout callback.
     */
    public final void setOnLayoutDelegate(Function5<? super Boolean, ? super Integer, ? super Integer, ? super Integer, ? super Integer, Unit> delegate) {
        this.onLayoutDelegate = delegate;
    }

    public static final class DelegatingLayoutCompanion {
        public DelegatingLayoutCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private DelegatingLayoutCompanion() {
        }
    }
}
