/*
 * Fragment base that holds a title string and writes it to the host activity's support action bar
 * each time the fragment resumes. Subclasses set the title with setTitle or setTitleRes before the
 * fragment resumes. getMainService reaches the service through the host MainActivity.
 */
package evnorix.calcy.common;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import base.Logger;

import runtime.DefaultConstructorMarker;
import runtime.Intrinsics;

import evnorix.calcy.MainActivity;
import evnorix.calcy.MainService;

/**
 * Fragment that shows its title in the action bar of its activity when resumed.
 */
public class TitleFragment extends Fragment {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = TitleFragment.class.getSimpleName();

    @Nullable
    private String title;


    @Nullable
    protected final MainService getMainService() {
        // Returns null when the fragment has no host activity; a host that is not a MainActivity
        // makes the cast fail.
        MainActivity mainActivity = (MainActivity) getLifecycleActivity();

        return mainActivity == null ? null : mainActivity.getMainService();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update title
        if (title == null) {
            String tag = TAG;
            Intrinsics.checkNotNullExpressionValue(tag, "TAG");
            Logger.warn(tag, "No fragment title set in " + getClass().getSimpleName());
            return;
        }
        // The cast sits inside the try, so a host that is not an AppCompatActivity is logged
        // instead of crashing onResume.
        try {
            AppCompatActivity activity = (AppCompatActivity) getLifecycleActivity();
            if (activity == null) {
                String tag2 = TAG;
                Intrinsics.checkNotNullExpressionValue(tag2, "TAG");
                Logger.warn(tag2, "MainActivity is null");
                return;
            }
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar == null) {
                String tag3 = TAG;
                Intrinsics.checkNotNullExpressionValue(tag3, "TAG");
                Logger.warn(tag3, "ActionBar is null");
                return;
            }
            supportActionBar.setTitle(title);
        } catch (Exception ex) {
            String tag4 = TAG;
            Intrinsics.checkNotNullExpressionValue(tag4, "TAG");
            Logger.error(tag4, "Exception updating MainActivity:");
            ex.printStackTrace();
        }
    }

    protected final void setTitleRes(int resId) {
        // getString needs the fragment to be attached to a context, so call this from onCreate or
        // later.
        title = getString(resId);
    }

    protected final void setTitle(@Nullable String _title) {
        title = _title;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
