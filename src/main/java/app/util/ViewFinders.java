package app.util;

import android.app.Activity;
import android.view.View;
import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.LazyKt;


/**
 * Lazy view lookups by id.
 */
public abstract class ViewFinders {

    /**
     * Returns a Lazy that finds a view by id in this Activity.
     */
    public static final Lazy lazyFindView(Activity activity, int id) {
        final class FindViewInitializer extends Lambda implements Function0 {
            FindViewInitializer() {
                super(0);
            }

            @Override
            public final View invoke() {
                return activity.findViewById(id);
            }
        }
        // The lookup waits until first access, so the layout must be set by then. NONE takes no
        // lock, so keep access on one thread.
        return LazyKt.lazy(LazyThreadSafetyMode.NONE, new FindViewInitializer());
    }

    /**
     * Returns a Lazy that finds a child view by id within this View.
     */
    public static final Lazy lazyFindChildView(View view, int id) {
        final class FindChildViewInitializer extends Lambda implements Function0 {
            FindChildViewInitializer() {
                super(0);
            }

            @Override
            public final View invoke() {
                return view.findViewById(id);
            }
        }
        // Works the same as lazyFindView, but searches only this view's subtree.
        return LazyKt.lazy(LazyThreadSafetyMode.NONE, new FindChildViewInitializer());
    }
}
