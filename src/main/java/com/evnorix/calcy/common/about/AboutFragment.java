/*
 * Shows the about screen: the app name with the installed version name, a fixed build label, and a
 * tabbed pager of legal pages. Android calls onCreate to set the title, then onCreateView to
 * inflate the layout, then onViewCreated to fill the views. That last step relies on the view ids
 * that onCreateView inflated. The caller picks the opening tab through the integer argument
 * "frag".
 */
package com.evnorix.calcy.common.about;

import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evnorix.calcy.common.TitledFragment;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import legal.pages.LegalPagerAdapter;

import evnorix.calcy.R;

import app.util.AppLog;

public final class AboutFragment extends TitledFragment {
    public static final AboutFragmentCompanion Companion = new AboutFragmentCompanion(null);
    private static final String logTag = Objects.requireNonNull(Reflection.getOrCreateKotlinClass(AboutFragment.class).getSimpleName());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.INSTANCE.logVerbose(logTag, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        super.onCreate(savedInstanceState);
        this.setTitleRes(R.string.main_menu_about);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.INSTANCE.logVerbose(logTag, "onViewCreated() called with: view = [" + view + "], savedInstanceState = [" + savedInstanceState + "]");
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = this.requireActivity();


        // add app info
        try {
            // Flag 0 asks for no extra package data, and only versionName is read. Any failure in
            // this block, including a missing view, is logged and leaves the version text as the
            // layout defines it.
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            ((TextView) view.findViewById(R.id.about_textview_version)).setText((getString(R.string.app_name)) + "  v" + pInfo.versionName);
        } catch (Exception e) {
            AppLog.INSTANCE.logDebugNow(logTag, "Strange, I could not find my own package info...");
            e.printStackTrace();
        }

        TextView versionCodeView = (TextView) view.findViewById(R.id.textView_versionCode);
        versionCodeView.setText("BuildNr 342170");

        FragmentManager childFragmentManager = this.getChildFragmentManager();
        Resources resources = this.getResources();
        // The child fragment manager ties the legal pages to this fragment's lifecycle rather than
        // to the activity's.
        LegalPagerAdapter adapter = new LegalPagerAdapter(childFragmentManager, resources);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // Keeps every page of the adapter alive off screen, so switching tabs does not rebuild
        // pages; for example, an adapter with 2 pages gives a limit of 2.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        Bundle arguments = this.getArguments();
        // Only "frag" equal to 1 selects the second page. No arguments, a missing key (read as 0)
        // or any other value stays on the first page.
        if (arguments != null ? arguments.getInt("frag", 0) == 1 : false) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.INSTANCE.logVerbose(logTag, "onCreateView() called with: inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    public static final class AboutFragmentCompanion {
        private AboutFragmentCompanion() {
        }

        public AboutFragmentCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
