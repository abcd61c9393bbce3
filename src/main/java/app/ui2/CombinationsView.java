/*
 * Shows the IV combinations for the current scan in a list, under a header with name, CP, HP, dust
 * cost, row count and a percent range, and lets the user fix or clear one combination by tapping a
 * row. Data comes from the CurrentScanHolder: loadCurrentItem caches the scan and fills the
 * header, reloadAdapter hands it to the adapter, and updateStatsText derives the count and percent
 * line from the adapter. setupList must run before taps have any effect. Each fix or clear changes
 * the HistoryItem, redraws, republishes it as the current scan, updates the rename box, copies it
 * if enabled and saves it to history.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.core.StateProvider;
import app.gamedata.CombLevelStats;
import app.gamedata.IvCombination;
import app.renaming.AutoCopyRenameHandler;
import app.ui.MessageSink2;
import app.util.StringsKt;
import app.util.TextFormatter;

import appraisal.MultiMonster;

import com.evnorix.calcy.CurrentScanHolder;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.features.history.ScanHistory;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;

import java.util.Objects;

import evnorix.calcy.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class CombinationsView extends FrameLayout {

	private final GameStats gameStats;
	private final CombinationCache combinationStorage;
	private final ScanHistory scanHistory;
	private final CurrentScanHolder scanResults;
	private final RenamingFormatter renamingHandler;
	private final StateProvider lateDependencies;
	private final MessageSink2 toaster;

	private final TextView countView;
	private final TextView nameView;
	private final TextView cpView;
	private final TextView hpView;
	private final TextView dustView;
	private final TextView performanceView;
	private final ListView listView;
	private final CombinationsAdapter adapter;

	/**
	 * -1 stands for no value and is shown as "-" in the header.
	 */
	private int cpValue;
	private int hpValue;
	private int dustValue;

	/**
	 * Scan last read from scanResults; hasHistoryChanged compares it by equals to decide whether
	 * the adapter needs the new item.
	 */
	private HistoryItem currentItem;
	private MultiMonster multiMonster;

	public CombinationsView(
			Context context,
			GameStats gameStats,
			CombinationCache combinationStorage,
			ScanHistory scanHistory,
			CurrentScanHolder scanResults,
			RenamingFormatter renamingHandler,
			StateProvider lateDependencies,
			MessageSink2 toaster) {
		super(context);
		this.gameStats = gameStats;
		this.combinationStorage = combinationStorage;
		this.scanHistory = scanHistory;
		this.scanResults = scanResults;
		this.renamingHandler = renamingHandler;
		this.lateDependencies = lateDependencies;
		this.toaster = toaster;

		inflate(context, R.layout.fragment_combinations, this);
		countView = findViewById(R.id.combinations_textview_count);
		nameView = findViewById(R.id.combinations_textview_name);
		cpView = findViewById(R.id.combinations_textview_cp);
		hpView = findViewById(R.id.combinations_textview_hp);
		dustView = findViewById(R.id.combinations_textview_dust);
		performanceView = findViewById(R.id.combinations_textview_performance);

		listView = findViewById(R.id.listview_combinations);
		// The adapter is built here but attached to listView only in setupList.
		adapter = new CombinationsAdapter(context, combinationStorage);

		cpValue = -1;
		hpValue = -1;
		dustValue = -1;
	}

	/**
	 * True when the holder's scan is not equal to the cached one, including when exactly one of
	 * the two is null.
	 */
	private boolean hasHistoryChanged() {
		return !Objects.equals(currentItem, scanResults.getCurrentScan());
	}

	/**
	 * Tapping the row that matches the item's fixed combination clears it at once; tapping any
	 * other row asks for confirmation before fixing it. Nothing happens while no scan is loaded.
	 */
	private void toggleCombination(int position) {
		final HistoryItem currentHistoryItem = currentItem;
		if (currentHistoryItem == null) {
			return;
		}

		final CombLevelStats combLevel = (CombLevelStats) adapter.getItem(position);

		final IvCombination usedCombination = currentHistoryItem.getIvCombination();
		if (usedCombination != null && combLevel.matchesComb(usedCombination)) {
			// unselect
			currentHistoryItem.resetIvs(combinationStorage);
			adapter.notifyDataSetChanged();
			updateStatsText();
			// Republishes the changed item so that readers of the current scan see the cleared
			// IVs.
			scanResults.setCurrentScan(currentHistoryItem);
			renamingHandler.getHandler().updateItemBoxIfChanged(currentHistoryItem);
			{
				// The handler from lateDependencies can be null, in which case no copy is made.
				final AutoCopyRenameHandler renamingClipboard = getRenamingClipboard();
				if (renamingClipboard != null) {
					renamingClipboard.copyIfEnabled(currentHistoryItem);
				}
			}
			toaster.logMessage(getResources().getString(R.string.combination_deselected));
			// Saving comes last, after the screen, rename box and clipboard reflect the cleared
			// IVs.
			scanHistory.saveItem(currentHistoryItem);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(R.string.fix_combination_dialog_title)
					.setMessage(TextFormatter.INSTANCE.format(
							getResources().getString(R.string.fix_combination_dialog_prompt),
							combLevel.getAttack(), combLevel.getDefense(), combLevel.getHp(),
							currentHistoryItem.getSpeciesName()
							))
					.setPositiveButton(R.string.yes, (dialog, which) -> {
						// The third argument passes on the history's save-appraised setting.
						currentHistoryItem.applyIvComb(combLevel.getComb(), combinationStorage, scanHistory.isSaveAppraisedActive());

						// notify listener that dataset has changed
						adapter.notifyDataSetChanged();
						updateStatsText();
						scanResults.setCurrentScan(currentHistoryItem);
						renamingHandler.getHandler().updateItemBoxIfChanged(currentHistoryItem);
						{
							final AutoCopyRenameHandler renamingClipboard = getRenamingClipboard();
							if (renamingClipboard != null) {
								renamingClipboard.copyIfEnabled(currentHistoryItem);
							}
						}
						scanHistory.saveItem(currentHistoryItem);
						dialog.dismiss();
					})
					.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
			android.app.Dialog dialog = builder.create();
			dialog.show();
			// The message view exists only once the dialog is shown, so centering must follow
			// show().
			TextView textView = (TextView) dialog.findViewById(android.R.id.message);
			textView.setGravity(Gravity.CENTER);
		}
	}

	private AutoCopyRenameHandler getRenamingClipboard() {
		return lateDependencies.getStatsStore();
	}

	/**
	 * Call once before the list is used; each click is routed by its position to
	 * toggleCombination.
	 */
	public void setupList() {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> toggleCombination(position));
	}

	public void reloadAll() {
		loadCurrentItem();
		reloadAdapter();
	}

	private void reloadAdapter() {
		adapter.setItem(currentItem);
		updateStatsText();
	}

	/**
	 * A different scan reloads the adapter with it; the same scan only redraws the header and
	 * percent line, as after its IVs were changed.
	 */
	public void refresh() {
		if (hasHistoryChanged()) {
			reloadAll();
		} else {
			loadCurrentItem();
			updateStatsText();
		}
	}

	private void loadCurrentItem() {
		// Sets field and local together; when the holder has no scan the field becomes null and
		// the header keeps its earlier text.
		final HistoryItem currentItem = this.currentItem = scanResults.getCurrentScan();
		if (currentItem != null) {
			final MultiMonster multi = this.multiMonster = currentItem.getLeagueCache();
			cpValue = currentItem.getCp();
			hpValue = currentItem.getHp();
			dustValue = currentItem.getDustCost(gameStats);

			// A single monster shows its lead name, several of one species show the species name,
			// and mixed species show "?".
			if (multi.isSingle()) {
				nameView.setText(multi.getLeadMonsterName());
			} else if (multi.allSameSpecies()) {
				nameView.setText(multi.getSpeciesName());
			} else {
				nameView.setText("?");
			}
			if (cpValue == -1) {
				cpView.setText("-");
			} else {
				cpView.setText(String.valueOf(cpValue));
			}
			if (hpValue == -1) {
				hpView.setText("-");
			} else {
				hpView.setText(String.valueOf(hpValue));
			}
			if (dustValue == -1) {
				dustView.setText("-");
			} else {
				dustView.setText(String.valueOf(dustValue));
			}
		}
	}

	/**
	 * The percent line is empty when there are no rows or no scan; a fixed combination gives one
	 * exact value, otherwise CpCalculator turns the adapter's percent range into a low and high
	 * bound. The count is written in every case.
	 */
	private void updateStatsText() {
		final HistoryItem currentItem = this.currentItem;
		if (adapter.getCount() == 0 || currentItem == null) {
			performanceView.setText("");
		} else {
			final double[] value;
			if (currentItem.hasIvCombination()) {
				double ivPercent = currentItem.getIvPercent();
				value = new double[] {ivPercent, ivPercent};
			} else {
				value = CpCalculator.INSTANCE.getCombinationStatRange(adapter.getPercentRange());
			}
			// Equal bounds collapse to one value, which always happens for a fixed combination.
			if (value[0] == value[1]) {
				performanceView.setText(formatPercent(value[0]) + "%");
			} else {
				performanceView.setText(formatPercent(value[0]) + "% - " + formatPercent(value[1]) + "%");
			}
		}
		countView.setText(String.valueOf(adapter.getCount()));
	}

	/**
	 * Turns a fraction into a percent number before formatting, e.g. 0.8 becomes 80, with 1 as the
	 * digits argument.
	 */
	private static String formatPercent(double d) {
		return StringsKt.formatDouble(d * 100, 1);
	}

	public static final CombinationsViewCompanion Companion = new CombinationsViewCompanion(null);

	public static final class CombinationsViewCompanion {

		private CombinationsViewCompanion() { }

		public CombinationsViewCompanion(DefaultConstructorMarker marker) {
			this();
		}
	}

	private static final String TAG;

	static {
		String simpleName = Reflection.getOrCreateKotlinClass(CombinationsView.class).getSimpleName();
		Intrinsics.checkNotNull(simpleName);
		TAG = simpleName;
	}
}
