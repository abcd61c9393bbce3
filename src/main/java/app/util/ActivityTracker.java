/*
 * Tracks whether the app currently has a resumed activity and tells registered listeners when that
 * foreground state flips. The constructor registers the tracker with the Application, so lifecycle
 * callbacks start arriving at once. onActivityResumed records the activity's string identity and
 * reports true only when nothing was recorded before. onActivityStopped clears the record and
 * reports false. currentActivityName is the one piece of state shared by the callbacks, the query
 * methods and clearCurrentActivity. release() unregisters the tracker and drops every listener.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final Companion Companion = new Companion(null);
    /**
     * Assigned in the static block from the Kotlin simple class name and used as the tag for the
     * verbose log line on resume.
     */
    private static final String TAG;
    private Application application;
    /**
     * Null means no activity is treated as current; otherwise it holds the toString() value that
     * activityName produced for the last resumed activity.
     */
    private String currentActivityName;
    /**
     * Listeners are notified in insertion order; addListener keeps each equal listener at most
     * once.
     */
    private final List listeners;
    private boolean released;

    public interface ActivityListener {
        void onForegroundChanged(boolean inForeground);
    }

    public ActivityTracker(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        this.application = application;
        this.listeners = new ArrayList();
        // Registration happens during construction, so callbacks can reach this object before the
        // caller has added any listener.
        application.registerActivityLifecycleCallbacks(this);
    }

    private final String activityName(Activity activity) {
        // Activities are compared by this string rather than by reference, and a null activity
        // maps to null.
        return activity != null ? activity.toString() : null;
    }

    private final void notifyListeners(boolean inForeground) {
        // The list is iterated directly, so a listener must not call addListener or release from
        // inside onForegroundChanged.
        for (ActivityListener listener : (List<ActivityListener>) this.listeners) {
            listener.onForegroundChanged(inForeground);
        }
    }

    public final void addListener(ActivityListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Duplicates are detected with equals, so adding the same listener twice leaves one entry.
        if (this.listeners.contains(listener)) {
            return;
        }
        this.listeners.add(listener);
    }

    public final void release() {
        Application application = this.application;
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        // Nulling the field makes a second release() skip the unregister call.
        this.application = null;
        this.listeners.clear();
        this.released = true;
    }

    public final void clearCurrentActivity() {
        this.currentActivityName = null;
        // Reports false even when nothing was recorded, so listeners can receive false twice in a
        // row.
        notifyListeners(false);
    }

    public final boolean hasCurrentActivity() {
        return this.currentActivityName != null;
    }

    public final boolean isCurrentActivity(Activity activity) {
        if (this.currentActivityName == null) {
            return false;
        }
        // For example, with A recorded, isCurrentActivity(B) is false because B's string differs,
        // and isCurrentActivity(null) is false.
        return activity != null ? Intrinsics.areEqual(activityName(activity), this.currentActivityName) : false;
    }

    @Override
    // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Only the change from no activity to some activity fires true. Moving from A to B, where
        // B resumes before A stops, just replaces the name with no notification.
        if (this.currentActivityName == null) {
            notifyListeners(true);
        }
        this.currentActivityName = activityName(activity);
        AppLog.INSTANCE.logVerbose(TAG, "Current Activity: " + this.currentActivityName);
    }

    @Override
    // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // In the A-to-B case, A's stop arrives after B is recorded, so isCurrentActivity(A) is
        // false and nothing changes. When nothing is recorded at all, false is sent again.
        if (isCurrentActivity(activity) || this.currentActivityName == null) {
            this.currentActivityName = null;
            notifyListeners(false);
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    static {
        // The simple name exists for this named class, so the not-null check passes.
        String simpleName = Reflection.getOrCreateKotlinClass(ActivityTracker.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }
}
