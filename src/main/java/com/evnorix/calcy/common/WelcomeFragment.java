/*
 * Shows the welcome screen as a WelcomeScanModeView built in code and drives that view from the
 * fragment lifecycle. The view's onAttached runs after the view is created, refresh on each
 * resume, cancelCountdown on pause, dismissRateMe on stop and onDetached when the view is
 * destroyed. The view needs the hosting MainActivity and an AdFreeManager built from it and its
 * analytics. The screen title comes from R.string.welcome, set in onCreate.
 */
package com.evnorix.calcy.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.purchase.AdFreeManager;
import app.welcome.WelcomeScanModeView;

import com.evnorix.calcy.MainActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

public final class WelcomeFragment extends TitledFragment {

    public static final Companion Companion = new Companion(null);

    private static final String TAG;

    static {
        String tag = Reflection.getOrCreateKotlinClass(WelcomeFragment.class).getSimpleName();
        Intrinsics.checkNotNull(tag);
        TAG = tag;
    }

    
    @Override
    public void onStop() {
        // getView() is null when no view exists, so the view is checked before it is used.
        WelcomeScanModeView welcomeView = getView();
        if(welcomeView!=null) {
            welcomeView.dismissRateMe();
        }
        super.onStop();
    }
    

    @SuppressWarnings("NullableProblems")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // onAttached runs after super. The cast holds because onCreateView here returns only a
        // WelcomeScanModeView.
        super.onViewCreated(view, savedInstanceState);
        ((WelcomeScanModeView) view).onAttached();
    }


    @Override
    public WelcomeScanModeView getView() {
        // Narrows the return type so callers get the view's own methods without casting; it is
        // null when no view exists.
        return (WelcomeScanModeView) super.getView();
    }

    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.welcome);
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The hosting MainActivity, taken from TitledFragment's helper, is passed to the view and
        // also used to build the AdFreeManager with its analytics.
        MainActivity activity = getMainActivityOrThrow();
        WelcomeScanModeView view = new WelcomeScanModeView(inflater.getContext(), activity, AdFreeManager.Companion.create(activity, activity.getAnalytics()));
        return view;
    }


    @Override
    public void onDestroyView() {
        WelcomeScanModeView welcomeView = getView();
        if (welcomeView != null) {
            // The view is told it is detached before super runs, while it is still in place.
            welcomeView.onDetached();
        }
        super.onDestroyView();
    }


    @Override
    public void onPause() {
        WelcomeScanModeView welcomeView = getView();
        if (welcomeView != null) {
            // The countdown stops while the fragment is paused; onResume refreshes the view when
            // it returns.
            welcomeView.cancelCountdown();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        // The view is refreshed after super, so the fragment is already resumed.
        super.onResume();
        WelcomeScanModeView welcomeView = getView();
        if (welcomeView != null) {
            welcomeView.refresh();
        }
    }


    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
