/*
 * Shows a per-fragment title in the host activity's support action bar each time the fragment
 * resumes. Subclasses store the title with setTitleResource or setTitle, and it must be stored
 * before onResume to appear on that resume. A missing activity or action bar is logged and the bar
 * is left unchanged. Any exception thrown while updating is caught and logged, so a title problem
 * never stops the resume.
 */
package app.welcome;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.Nullable;

import app.ui.ViewRegistry;
import app.util.AppLog;

public abstract class BaseTitledFragment<VI, VM extends ViewRegistry, AV extends View> extends app.ui.BaseViewModelFragment<VI, VM, AV> {

    /**
     * Stays null until a subclass sets it. A null title at onResume is logged as an error and the action
     * bar is left unchanged.
     */
    private String title = null;

    /**
     * The resource is turned into text right away, so later resource changes reach the title only
     * through another call.
     */
    protected final void setTitleResource(int resource) {
        this.title = getString(resource);
    }

    protected final void setTitle(@Nullable String title) {
        this.title = title;
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume always runs first, whether or not a title is set.
        if (this.title == null) {
            AppLog.INSTANCE.logErrorNow(TAG, "No fragment title set in " + this.getClass().getSimpleName());
        } else {
            try {
                // A host that is not an AppCompatActivity makes this cast throw, and the catch
                // below logs it.
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                if (activity == null) {
                    AppLog.INSTANCE.logErrorNow(TAG, "MainActivity is null");
                } else {
                    ActionBar actionBar = activity.getSupportActionBar();
                    if (actionBar == null) {
                        AppLog.INSTANCE.logErrorNow(TAG, "ActionBar is null");
                    } else {
                        actionBar.setTitle(this.title);
                    }
                }
            } catch (Exception e) {
                AppLog.INSTANCE.logDebugNow(TAG, "Exception updating MainActivity:");
                e.printStackTrace();
            }
        }
    }

    private static final String TAG = BaseTitledFragment.class.getSimpleName();
    public static final BaseTitledFragmentCompanion Companion = new BaseTitledFragmentCompanion(null);

    public static final class BaseTitledFragmentCompanion {
        private BaseTitledFragmentCompanion() {
        }

        public BaseTitledFragmentCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
