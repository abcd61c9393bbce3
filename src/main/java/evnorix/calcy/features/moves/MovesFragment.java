/*
 * Shows the moves screen with a MovesView built in code from services of the host MainActivity.
 * The view is created in onCreateView, initialized once in onViewCreated, and refreshed in
 * onResume each time the fragment comes back to the foreground. No layout resource is inflated, so
 * the LayoutInflater is used only for its context.
 */
package evnorix.calcy.features.moves;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import k6.MovesView;

import o6.Settings;

import q5.ActivityServices;
import q5.Preferences;

import s6.MovesRepository;

import evnorix.calcy.MainActivity;

import u7.FormatSettings;

public final class MovesFragment extends Fragment {

    private static final String TAG = MovesFragment.class.getSimpleName();


    public static final class Companion {
        private Companion() {}
    }

    public static final Companion Companion = new Companion();

    public MovesFragment() {
    }

    @Override
    public MovesView getView() {
        // The cast holds because onCreateView returns either a MovesView or null. Before the view
        // exists, or after it has been destroyed, this returns null.
        return (MovesView)super.getView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When getLifecycleActivity yields null, no view is created. Otherwise the result is cast
        // to MainActivity, so any other host type fails here.
        MainActivity activity = (MainActivity)getLifecycleActivity();
        if (activity != null) {
            ActivityServices as = activity.getActivityServices();

            Object constructor;
            MovesView.Companion companion = MovesView.Companion;
            Context context = inflater.getContext();
            MovesRepository repo = as.getMovesRepository();
            Settings settings = as.getSettings();
            FormatSettings formatSettings = as.getFormatSettings();
            Preferences preferences = as.getPreferencesProvider().getPreferences();
            constructor = new MovesView(
                    context,
                    repo,
                    settings,
                    formatSettings,
                    preferences,
                    activity
            );
            return (View)constructor;
        } else return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This is the MovesView returned by onCreateView. It is initialized after construction and
        // before the first refresh in onResume.
        MovesView mv = (MovesView)view;
        mv.initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView is null when onCreateView returned null, and the refresh is skipped then.
        MovesView view = getView();
        if (view != null) {
            view.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
