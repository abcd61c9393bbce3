/*
 * Hosts a three-tab pager whose pages are fragment instances created once with this fragment and
 * reused for its lifetime. It also shows a history menu entry that navigates to the history
 * screen. The view builder wires the pager to a tab strip, and refreshStats forwards to the page
 * that sits in the first tab.
 */
package evnorix.calcy.detailscreens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import evnorix.calcy.common.BaseFragment;

public class DetailsFragment extends BaseFragment {
	/**
	 * Position 0 of the pager returns this LevelUpFragment and titles it with the level_up string;
	 * position 1 returns the CombinationsFragment held in levelUpFragment.
	 */
	private LevelUpFragment statsFragment = new LevelUpFragment();
	private CombinationsFragment levelUpFragment = new CombinationsFragment();
	private MovesFragment movesFragment = new MovesFragment();

	//region FRAGMENT LIFECYCLE

	@Override
	public void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);

		f(true);
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(evnorix.calcy.R.layout.fragment_details, container, false);

		//region UI
        //region MAIN UI
        setTitleStringId(evnorix.calcy.R.string.details);

		DetailsPagerAdapter adapter = new DetailsPagerAdapter(j());
		ViewPager viewPager = rootView.findViewById(evnorix.calcy.R.id.details_pager);
		viewPager.setAdapter(adapter);
		// Keeping as many offscreen pages as there are pages (3) means no page is torn down while
		// switching between tabs.
		viewPager.setOffscreenPageLimit(adapter.getCount());

		TabLayout tabLayout = rootView.findViewById(evnorix.calcy.R.id.details_tab_layout);
		tabLayout.setupWithViewPager(viewPager);
		//endregion

		//endregion

		return rootView;
	}

	@Override
	public void b(Menu menu) {
		super.b(menu);
		MenuItem historyItem = menu.findItem(evnorix.calcy.R.id.main_menu_history);
		historyItem.setVisible(true);
	}

	@Override
	public boolean b(MenuItem item) {
		if (item.getItemId() == evnorix.calcy.R.id.main_menu_history) {
			NavHostFragment.findNavController(this).navigate(evnorix.calcy.R.id.action_global_historyFragment);
		}

		// super runs for every item, including the history item just handled above.
		return super.b(item);
	}

	@Override
	public void Z() {
		super.Z();
	}

	public void refreshStats() {
		statsFragment.refresh();
	}

	//endregion FRAGMENT LIFECYCLE

	//region PAGER ADAPTER

	public class DetailsPagerAdapter extends b.k.a.y {
		public DetailsPagerAdapter(b.k.a.n fm) {
			super(fm);
		}

		@Override
		public b.k.a.h a(int position) {
			// Any position outside 0..2 falls back to the first page.
			switch(position) {
				case 0:
					return statsFragment;
				case 1:
					return levelUpFragment;
				case 2:
					return movesFragment;
				default:
					return statsFragment;
			}
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title;
			switch(position) {
				case 1:
					title = DetailsFragment.this.a(evnorix.calcy.R.string.combinations);
					break;
				case 2:
					title = DetailsFragment.this.a(evnorix.calcy.R.string.moves);
					break;
				default:
					title = DetailsFragment.this.a(evnorix.calcy.R.string.level_up);
					break;
			}
			// Position 0 and any unexpected position share the level_up title; toUpperCase uses
			// the default locale.
			return title.toUpperCase();
		}
	}

	//endregion PAGER ADAPTER
}
