package evnorix.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import b8.Logger;

import z7.ViewModel;

/**
 * A {@link androidx.fragment.app.Fragment} that builds a User Interface around a
 * {@link ViewModel}.
 *
 * @param <VI> Data type the ViewModel is parameterized with
 * @param <VM> Concrete {@link ViewModel} implementation this {@link androidx.fragment.app.Fragment}
 *             will operate with. If the ViewModel can't be loaded in the repository,
 *             {@link #handleRecovery()} will be called instead of {@link #createContentView(Context, Bundle, ViewModel)}
 * @param <AV> Class of the top level Content View {@link #createContentView(Context, Bundle, ViewModel)} will return.
 *
 * @see ViewModel
 */
public abstract class VMFragment<VI, VM extends ViewModel<VI>, AV extends View> extends Fragment {

    public static final Companion Companion = new Companion();

    private static final String logTag = VMFragment.class.getSimpleName();

    private VM viewModel;
    private boolean recovering;

    /**
     * Instantiates a fitting Content View that's controlled by the given ViewModel.
     * Called from {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     *
     * @param context The context of the inflater passed to onCreateView.
     * @param savedInstanceState The saved state passed to onCreateView, may be null
     *
     * @return The content view of this Fragment
     */
    public abstract @NonNull AV createContentView(Context context, Bundle savedInstanceState, VM viewModel);

    /**
     * Creates a specific {@link ViewModel} to run along this {@link androidx.fragment.app.Fragment}.
     * Called from {@link #onCreate(Bundle)}.
     * Throws an {@link IllegalStateException} if the ViewModelRepository can't be accessed.
     *
     * @return The ViewModel for this Fragment
     */
    public abstract VM createViewModel();

    /**
     * Called, when the {@link ViewModel} can't be retrieved from the repository.
     * Incidentally, when that happens {@link #onViewCreated(View, Bundle)} won't be called.
     */
    public abstract void handleRecovery();

    /**
     * Returns the content view of this Fragment, typed as the Content View class.
     */
    @Override
    public @Nullable AV getView() {
        //noinspection unchecked
        return (AV) super.getView();
    }

    /**
     * Loads the ViewModel and returns true, or returns false and sets recovering when access fails
     * while restoring saved state.
     */
    private boolean initViewModel(@Nullable Bundle savedInstanceState) {
        try {
            viewModel = createViewModel();
            recovering = false;
            return true;
        } catch(IllegalStateException e) {
            // Without saved state this is a fresh start, so a missing repository is an error and
            // is rethrown. With saved state it is treated as recovery after an app kill.
            if(savedInstanceState == null) {
                throw e;
            } else {
                Logger.log(logTag, "Can't access ViewModelRepository while recovering from app kill");
                // Makes onCreateView skip createContentView and call handleRecovery instead.
                recovering = true;
                return false;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel(savedInstanceState);
    }

    @CallSuper
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        final View view;

        // Returning null leaves the Fragment without a view, so onViewCreated and attachView do
        // not run in this case.
        if(recovering) {
            view = null;
            handleRecovery();
        } else {
            final Context context = inflater.getContext();
            // Fails fast if createViewModel returned null instead of passing null to
            // createContentView.
            view = createContentView(context, savedInstanceState, Objects.requireNonNull(viewModel));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AV view = getView();

        // Both checks matter because there is no view while recovering, and viewModel can still be
        // unset.
        if(view != null && viewModel != null) {
            viewModel.detachView(view);
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view is attached only when a ViewModel was loaded. It is detached again in
        // onDestroyView.
        if(viewModel != null) {
            viewModel.attachView(view);
        }
    }

    @Nullable
    protected final VM getViewModel() {
        return viewModel;
    }

    public static final class Companion {
        private Companion() {}
    }
}
