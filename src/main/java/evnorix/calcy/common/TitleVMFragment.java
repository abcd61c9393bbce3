/*
 * Gives view-model fragments built on VMFragment the same action bar title handling as
 * TitleFragment: a title resolved from a string resource is written to the host's support action
 * bar each time the fragment resumes. Only the resource setter exists here, so subclasses call
 * setTitleRes before resume.
 */
package evnorix.calcy.common;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import base.Logger;

import runtime.DefaultConstructorMarker;
import runtime.Intrinsics;

import evnorix.ui.VMFragment;

import viewmodel.BaseViewModel;

/**
 * VMFragment that shows its title in the action bar of its activity when resumed.
 */
public abstract class TitleVMFragment<VI, VM extends BaseViewModel<VI>, AV extends View> extends VMFragment<VI, VM, AV> {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = TitleVMFragment.class.getSimpleName();

    @Nullable
    private String title;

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
        // Failures, including a host that is not an AppCompatActivity, are logged and leave the
        // title unchanged.
        try {
            AppCompatActivity mainActivity = (AppCompatActivity) getLifecycleActivity();
            if (mainActivity == null) {
                String tag2 = TAG;
                Intrinsics.checkNotNullExpressionValue(tag2, "TAG");
                Logger.warn(tag2, "MainActivity is null");
                return;
            }
            ActionBar supportActionBar = mainActivity.getSupportActionBar();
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
        // The string is resolved once, at call time, and this needs the fragment to be attached to
        // a context.
        title = getString(resId);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
