/*
 * Base for view-model fragments hosted by MainActivity. It hands view creation to subclasses
 * together with the host activity and lazily borrows the activity's Tracker. On recovery it logs
 * the failure and navigates back to the welcome screen. Subclasses supply the view and the
 * view-model name used in that log event.
 */
package evnorix.calcy.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;

import runtime.DefaultConstructorMarker;
import runtime.Intrinsics;

import evnorix.calcy.MainActivity;
import evnorix.calcy.R;

import tracking.Tracker;

import viewmodel.BaseViewModel;

public abstract class CalcyVMFragment<VI, VM extends BaseViewModel<VI>, AV extends View> extends TitleVMFragment<VI, VM, AV> {
    public static final Companion Companion = new Companion(null);
    private static final String TAG2 = CalcyVMFragment.class.getSimpleName();

    @Nullable
    private Tracker tracker;

    @Override
    public AV createContentView(Context context, Bundle savedInstanceState, VM vm) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(vm, "viewModel");
        MainActivity mainActivity = getMainActivity();
        Intrinsics.checkNotNull(mainActivity);
        return createViewForActivity(context, savedInstanceState, mainActivity, vm);
    }

    public abstract AV createViewForActivity(Context context, Bundle bundle, MainActivity mainActivity, VM vm);

    @Nullable
    protected final Tracker getTracker() {
        // The tracker is cached only once it is found. While the activity is absent, null is
        // returned and the lookup runs again on the next call.
        if (this.tracker == null) {
            MainActivity mainActivity = getMainActivity();
            Tracker tracker2 = mainActivity != null ? mainActivity.getTracker() : null;
            this.tracker = tracker2;
        }
        return this.tracker;
    }

    @Override
    public void handleRecovery() {
        Tracker tracker2 = getTracker();
        if (tracker2 != null) {
            // Records the view-model name under the "VM load" event before navigating away, so the
            // event is logged even though the screen changes.
            tracker2.logEvent("VM load", getViewModelName(), false);
        }
        NavHostFragment.findNavController(this).navigate(R.id.action_global_welcomeFragment);
    }

    @Nullable
    public final MainActivity getMainActivity() {
        // Null before attach or after detach. A host that is not a MainActivity makes this cast
        // throw ClassCastException.
        return (MainActivity) getLifecycleActivity();
    }

    public abstract String getViewModelName();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
