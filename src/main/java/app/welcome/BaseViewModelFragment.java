/*
 * Builds a screen's view model and view from the MainActivity hosting the fragment.
 * createViewModel goes from the activity to its GlobalState and the ScreenRegistry returned by
 * getLifecycle, then hands that registry to the subclass's buildViewModel. createView casts the
 * registry it receives to VM and passes it, with the activity, to createViewForActivity. When no
 * view model is available, onViewModelUnavailable reports the screen's analytics name and
 * navigates to the welcome fragment.
 */
package app.welcome;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.server.ExceptionReporter;
import evnorix.calcy.R;
import app.ui.ViewRegistry;

public abstract class BaseViewModelFragment<VI, VM extends ViewRegistry, AV extends View> extends BaseTitledFragment<VI, VM, AV> {

    @Nullable
    public abstract VM buildViewModel(@NotNull ScreenRegistry globalState);

    @NotNull
    public abstract AV createViewForActivity(@NotNull Context context, @Nullable Bundle savedInstanceState,
                                  @NotNull MainActivity mainActivity, @NotNull VM viewModel);

    @NotNull
    public abstract String getAnalyticsName();

    @Override
    @Nullable
    public VM createViewModel() {
        // A missing activity or GlobalState throws IllegalStateException instead of returning
        // null, so a null result here can only come from the subclass's buildViewModel.
        MainActivity ma = getMainActivity();
        if (ma == null) {
            throw new IllegalStateException("Activity not yet accessible");
        }
        GlobalState gs = ma.getGlobalState();
        if (gs == null) {
            throw new IllegalStateException("GlobalState not yet loaded");
        }
        ScreenRegistry viewRegistry = gs.getLifecycle();
        return this.buildViewModel(viewRegistry);
    }

    @Nullable private ExceptionReporter analytics;

    @Nullable
    protected final ExceptionReporter getAnalytics() {
        // A null reporter is not cached, so each call retries the activity lookup until one is
        // found. After that the cached reporter is returned even if the activity changes.
        if (analytics == null) {
            MainActivity mainActivity = getMainActivity();
            analytics = mainActivity != null ? mainActivity.getAnalytics() : null;
        }

        return analytics;
    }

    @Override
    public void onViewModelUnavailable() {
        ExceptionReporter reporter = getAnalytics();
        if (reporter != null) {
            reporter.reportComment("VM load", getAnalyticsName(), false);
        }

        NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(R.id.action_global_welcomeFragment);
    }

    @Override
    public AV createView(@NotNull Context context, @Nullable Bundle savedInstanceState, ViewRegistry viewModel) {
        MainActivity ma = getMainActivity();
        Objects.requireNonNull(ma);
        // This cast is unchecked: a registry of another type gets past it and fails only where the
        // subclass uses it as VM.
        @SuppressWarnings("unchecked") VM typedViewModel = (VM) viewModel;
        return createViewForActivity(context, savedInstanceState, ma, typedViewModel);
    }

    public final MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    private static final String TAG = BaseViewModelFragment.class.getSimpleName();
    public static final BaseViewModelFragmentCompanion Companion = new BaseViewModelFragmentCompanion(null);

    public static final class BaseViewModelFragmentCompanion {
        private BaseViewModelFragmentCompanion() {
        }

        public BaseViewModelFragmentCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
