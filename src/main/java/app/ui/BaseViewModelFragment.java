/*
 * Base fragment that gets its screen model in onCreate, builds the view from it in onCreateView,
 * and registers that view with the model while the view exists. createViewModel may throw
 * IllegalStateException. When that happens while restoring saved state, the failure is logged and
 * remembered, and onCreateView then calls onViewModelUnavailable and returns no view.
 * onViewCreated adds the view to the model and onDestroyView removes it, so the model only holds
 * views that are currently shown.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.util.AppLog;

import java.util.Objects;

import kotlin.jvm.internal.Reflection;

public abstract class BaseViewModelFragment<VI, VM extends ViewRegistry, AV extends View> extends Fragment {

    public static final Companion Companion = new Companion();

    private static final String TAG = Objects.requireNonNull(Reflection.getOrCreateKotlinClass(BaseViewModelFragment.class).getSimpleName());

    private ViewRegistry viewModel;

    /**
     * Set when createViewModel failed while restoring saved state; onCreateView reads it to skip
     * building the view.
     */
    private boolean hasFailedRestore;

    private boolean initViewModel(final Bundle savedInstanceState) {
        try {
            this.viewModel = createViewModel();
            hasFailedRestore =  false;
            return true;
        } catch (IllegalStateException ex) {
            // A saved state means the fragment is being recreated, so the failure is tolerated; on
            // a fresh start the exception is rethrown.
            if (savedInstanceState != null){
                AppLog.INSTANCE.w(TAG, "Can't access ViewModelRepository while recovering from app kill");
                hasFailedRestore = true;
            } else throw ex;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel(savedInstanceState);
    }

    public abstract View createView(Context context, Bundle savedInstanceState, ViewRegistry viewModel);

    public abstract ViewRegistry createViewModel();

    public abstract void onViewModelUnavailable();

    @Override
    public View getView() {
        return super.getView();
    }

    @SuppressWarnings("unchecked")
    protected final VM getViewModel() { return (VM) viewModel; }

    /** The view createView built, as this screen's view type; null before it exists. */
    @SuppressWarnings("unchecked")
    protected final AV getVmView() { return (AV) getView(); }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (hasFailedRestore) {
            onViewModelUnavailable();
            view = null;
        } else {
            // requireNonNull makes a null model from createViewModel fail here rather than inside
            // createView.
            view = createView(inflater.getContext(), savedInstanceState, Objects.requireNonNull(viewModel));
        }
        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        final View view = getView();
        if (view != null) {
            final ViewRegistry model = viewModel;
            if (model != null) {
                model.removeItem(view);
            }
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewRegistry model = viewModel;
        if (model != null) {
            model.addItem(view);
        }
    }
    public static final class Companion {
        private Companion() {
        }
    }
}
