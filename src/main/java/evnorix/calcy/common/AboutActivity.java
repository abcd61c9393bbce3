/*
 * Builds the About screen: the app name with the installed version name, a fixed build label, and
 * a tabbed pager whose pages come from AboutPagerAdapter. The launching intent can open the second
 * tab through its integer extra "frag".
 */
package evnorix.calcy.common;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import about.AboutPagerAdapter;

import base.BaseActivity;
import base.Logger;

import com.google.android.material.tabs.TabLayout;

import evnorix.calcy.R;

public class AboutActivity extends BaseActivity {
    private static final String TAG = "AboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // If the package lookup fails, the version text keeps what the layout defines and the rest
        // of the screen is still set up.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView view = findViewById(R.id.about_textview_version);
            view.setText(getString(R.string.app_name) + "  v" + pinfo.versionName);
        }
        catch (Exception ex) {
            Logger.error(TAG, "Strange, I could not find my own package info...");
            ex.printStackTrace();
        }

        ((TextView)findViewById(R.id.textView_versionCode)).setText("BuildNr 333108");

        AboutPagerAdapter fragmentPagerAdapter = new AboutPagerAdapter(getSupportFragmentManager(), getResources());

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(fragmentPagerAdapter);
        // A limit equal to the page count keeps every page alive, so switching tabs never
        // recreates a page.
        pager.setOffscreenPageLimit(fragmentPagerAdapter.getCount());

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(pager);

        // Open the second page if requested
        Intent i = getIntent();

        if(i != null) {
            // A missing extra reads as 0. Only 1 selects the second page; any other value stays on
            // the first.
            int frag = i.getIntExtra("frag", 0);

            if (frag == 1) {
                pager.setCurrentItem(1);
            }
        }
    }
}
