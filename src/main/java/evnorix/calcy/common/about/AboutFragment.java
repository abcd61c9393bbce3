/*
 * Builds the about screen: onCreate sets the title, onCreateView inflates the layout, and
 * onViewCreated fills in the app version from the package manager, a fixed build label and a tab
 * strip tied to a ViewPager of AboutPagerAdapter pages. An argument "frag" equal to 1 opens the
 * second page instead of the first.
 */
package evnorix.calcy.common.about;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import about.AboutPagerAdapter;

import core.AppLog;

import evnorix.calcy.R;
import evnorix.calcy.common.BaseFragment;

public final class AboutFragment extends BaseFragment {
  private static final String logTag;
  public static final AboutFragment.AboutFragmentCompanion Companion;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    AppLog.debug(logTag, "onViewCreated() called with: view = [" + view + "], savedInstanceState = [" + savedInstanceState + "]");
    super.onViewCreated(view, savedInstanceState);
    FragmentActivity activity = requireActivity();

    // A failed lookup of the app's own package is only logged, so the version text stays as the
    // layout left it and the rest of the setup still runs.
    try {
      PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
      TextView versionView = view.findViewById(R.id.about_textview_version);
      versionView.setText(getString(R.string.app_name) + "  v" + pInfo.versionName);
    } catch (Exception e) {
      AppLog.error(logTag, "Strange, I could not find my own package info...");
      e.printStackTrace();
    }

    TextView buildView = view.findViewById(R.id.textView_versionCode);
    buildView.setText("BuildNr 335110");
    Object adapterCompanion = AboutPagerAdapter.Companion;
    AboutPagerAdapter adapter = new AboutPagerAdapter(this.getChildFragmentManager(), this.getResources());
    ViewPager viewPager = view.findViewById(R.id.pager);
    viewPager.setAdapter(adapter);
    // A limit equal to the page count keeps every page alive, so switching tabs does not recreate
    // them.
    viewPager.setOffscreenPageLimit(adapter.getCount());
    TabLayout tabLayout = view.findViewById(R.id.tab_layout);
    tabLayout.setupWithViewPager(viewPager);
    Bundle args = this.getArguments();
    // Missing arguments or any other value leave the pager on page 0.
    if (args != null && args.getInt("frag", 0) == 1) {
      viewPager.setCurrentItem(1);
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    AppLog.debug(logTag, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
    super.onCreate(savedInstanceState);
    this.setTitle(R.string.main_menu_about);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    AppLog.debug(logTag, "onCreateView() called with: inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");
    // attachToRoot is false because the fragment manager attaches the returned view to the
    // container.
    View v = inflater.inflate(R.layout.fragment_about, container, false);
    return v;
  }

  public static final class AboutFragmentCompanion {
    private AboutFragmentCompanion() {
    }
  }

  static {
    Companion = new AboutFragmentCompanion();
    logTag = AboutFragment.class.getSimpleName();
  }
}
