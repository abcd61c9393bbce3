/*
 * Supplies the three pages of a detail pager: a power-up preview, a stats fragment and a moves
 * fragment. Each fragment is created once in the constructor and returned for every request of its
 * position.
 */
package app.ui2;

import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;

import app.moves.MovesFragment;
import app.powerup.preview.PowerUpPreviewScreen;

import java.util.Locale;

import evnorix.calcy.R;

public final class DetailPagerAdapter extends FragmentPagerAdapter {

	private final Resources resources;
	private final PowerUpPreviewScreen powerUpPreview;
	private final StatsFragment statsFragment;
	private final MovesFragment movesFragment;

	public DetailPagerAdapter(FragmentManager fm, Resources resources) {
		super(fm);
		this.resources = resources;

		powerUpPreview = new PowerUpPreviewScreen();
		statsFragment = new StatsFragment();
		movesFragment = new MovesFragment();
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 1:
			return statsFragment;
		case 2:
			return movesFragment;
		// Any position other than 1 or 2, including 0, falls back to the power-up preview;
		// getPageTitle uses the same mapping.
		default:
			return powerUpPreview;
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String rawTitle;
		switch (position) {
		case 1:
			rawTitle = resources.getString(R.string.combinations);
			break;
		case 2:
			rawTitle = resources.getString(R.string.moves_proper_tag);
			break;
		default:
			rawTitle = resources.getString(R.string.detail_fragment_level_up);
			break;
		}
		// Locale.ROOT keeps the upper-casing the same whatever the device language.
		return rawTitle.toUpperCase(Locale.ROOT);
	}
}
