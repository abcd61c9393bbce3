/*
 * Hosts the moves screen as a fragment whose whole content view is a MovesView built in code.
 * onCreateView builds that view from the host MainActivity's global state, and onViewCreated then
 * wires its listeners. Each onResume reloads the view from history. The view is created only when
 * the fragment is attached to an activity, and that activity must be a MainActivity.
 */
package app.moves;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evnorix.calcy.GlobalState;
import com.evnorix.calcy.MainActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class MovesFragment extends Fragment {
    public static final FragmentCompanion Companion = new FragmentCompanion(null);

    /**
     * Set once in the static block from the class's Kotlin simple name; checkNotNull throws if
     * that name is null.
     */
    private static final String TAG;

    static {
        String simpleName = Reflection.getOrCreateKotlinClass(MovesFragment.class).getSimpleName();
        Intrinsics.checkNotNull(simpleName);
        TAG = simpleName;
    }

    // ---------------------------------------------------------
    // Category: Lifecycle
    // ---------------------------------------------------------

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MovesView) view).setupListeners();
    }

    /**
     * Narrows the return type; the cast holds because onCreateView returns either a MovesView or
     * null.
     */
    @Override
    public MovesView getView() {
        return (MovesView) super.getView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Casting the host to MainActivity means any other host activity throws
        // ClassCastException. A detached fragment returns null and shows no view.
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return null;
        }
        GlobalState globalState = activity.getGlobalState();
        Intrinsics.checkNotNull(globalState);
        MovesView movesView = new MovesView(
                inflater.getContext(),
                globalState.getGameStats(),
                globalState.getRenamer(),
                globalState.getResources(),
                globalState.getScanHistory().getChangeTracker(),
                activity
        );
        return movesView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MovesView view = getView();
        // Null when onCreateView returned null, in which case there is nothing to reload.
        if (view != null) {
            view.loadFromHistory();
        }
    }

    public static final class FragmentCompanion {
        private FragmentCompanion() {
        }

        public FragmentCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
