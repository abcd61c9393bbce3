/*
 * Displays a power-up preview driven by CombinationViewModel. The view model pushes level steps,
 * the seek bar maximum, stat texts, cost labels and evolution choices through the CombinationView
 * methods. The seek bar, evolution spinner and plus/minus buttons send the user's choices back to
 * the same view model. The constructor inflates the layout and caches its child views and icon
 * map, but no adapter or listener is attached until bindListeners runs, which PowerUpPreviewScreen
 * does in onViewCreated.
 */
package app.powerup.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapters.AutocompleteItem;
import app.list.ModelListAdapter;
import app.lib.prefs.LeagueDrawables;
import app.resources.ResourceProvider;
import app.util.AppUtils;
import app.util.IconSpans;
import app.util.StringsKt;

import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import evnorix.calcy.R;

/**
 * A view to show the result of a powerup
 */
public final class PowerUpPreviewView extends FrameLayout implements CombinationViewModel.CombinationView
{

	public static final class PowerUpPreviewViewCompanion
	{
		private PowerUpPreviewViewCompanion()
		{
		}
	}

	/**
	 * Receives every user action from this view: seek bar steps, plus and minus clicks, and the
	 * chosen evolution.
	 */
	private final CombinationViewModel viewModel;
	private final ModelListAdapter evolutionAdapter;
	private final TextView cpText;
	private final TextView targetLevelText;
	private final SeekBar levelSeekBar;
	private final Spinner evolutionSpinner;
	private final TextView ivText;
	private final TextView attackText;
	/**
	 * Icon map built from the candy cost text's line height; showStats applies it to all three
	 * cost labels.
	 */
	private final Map lineHeightSpans;
	private final TextView defenseText;
	private final TextView staminaText;
	private final TextView stardustCostText;
	private final TextView candyCostText;
	private final TextView candyXlCostText;
	private final String levelLabel;
	public static final PowerUpPreviewViewCompanion Companion;
	private static final String logTag;

	static
	{
		Companion = new PowerUpPreviewViewCompanion();
		String tag = Reflection.getOrCreateKotlinClass(PowerUpPreviewView.class).getSimpleName();
		logTag = tag;
	}

	public PowerUpPreviewView(Context context, CombinationViewModel viewModel, ResourceProvider resources)
	{
		super(context);
		this.viewModel = viewModel;
		// Inflates the layout into this FrameLayout itself, so the lookups below depend on it; an
		// id missing from the layout leaves its field null.
		View.inflate(context, R.layout.fragment_power_up_preview, this);

		View view = findViewById(R.id.textview_cp);
		this.cpText = (TextView)view;
		view = findViewById(R.id.textview_target_level);
		this.targetLevelText = (TextView)view;
		view = findViewById(R.id.spinner_evolution);
		this.evolutionSpinner = (Spinner)view;
		view = findViewById(R.id.preview_textview_iv);
		this.ivText = (TextView)view;
		view = findViewById(R.id.preview_textview_att);
		this.attackText = (TextView)view;
		view = findViewById(R.id.preview_textview_def);
		this.defenseText = (TextView)view;
		view = findViewById(R.id.textview_sta);
		this.staminaText = (TextView)view;
		view = findViewById(R.id.preview_textview_cost_stardust);
		this.stardustCostText = (TextView)view;
		view = findViewById(R.id.preview_textview_cost_candy);
		this.candyCostText = (TextView)view;
		view = findViewById(R.id.preview_textview_cost_candy_xl);
		this.candyXlCostText = (TextView)view;
		view = findViewById(R.id.seekbar_level);
		this.levelSeekBar = (SeekBar)view;
		String label = resources.getString(R.string.level_label);
		this.levelLabel = label;
		LayoutInflater inflater = LayoutInflater.from(context);
		this.evolutionAdapter = new ModelListAdapter(inflater, R.layout.item_spinner_preview, 0, 4, (DefaultConstructorMarker)null);
		LeagueDrawables drawables = LeagueDrawables.INSTANCE;
		Resources res = super.getResources();
		// The line height is read after inflation, because candyCostText must already be found for
		// it.
		int lineHeight = this.candyCostText.getLineHeight();
		this.lineHeightSpans = drawables.primaryDrawables(res, lineHeight);
	}

	/**
	 * Neither click helper touches the widgets; the display only changes when the view model calls
	 * back through the CombinationView methods.
	 */
	private static final void onPlusClick(PowerUpPreviewView owner, View it)
	{
		owner.viewModel.incrementLevel();
	}

	private static final void onMinusClick(PowerUpPreviewView owner, View it)
	{
		owner.viewModel.decrementLevel();
	}

	@Override
	public void showLevelInfo(double level, int steps, int trainerLevel, boolean isPurified)
	{
		// The seek bar runs in half-level steps from minLevel. Its range comes from showMaxSteps, so
		// steps must lie within the max given there.
		this.levelSeekBar.setProgress(steps);
		String text = this.levelLabel + ": " + StringsKt.formatDouble(level, 1);
		this.targetLevelText.setText(text);
	}

	@Override
	public void showMaxSteps(int maxSteps)
	{
		// The value is the seek bar's upper bound in half-level steps.
		this.levelSeekBar.setMax(maxSteps);
	}

	@Override
	public void showStatValues(double maxCp, double targetLevel, double maxLevel, double targetSteps)
	{
	}

	@Override
	public void showStats(CombinationViewModel.CombinationStats stats)
	{
		this.ivText.setText(stats.getIvPercentText());
		this.cpText.setText(stats.getCpText());
		this.staminaText.setText(stats.getStaminaRangeText());
		this.attackText.setText(stats.getAttackText());
		this.defenseText.setText(stats.getDefenseText());
		// Each cost label is turned into a Spannable and gets the icon spans from lineHeightSpans
		// before setText, so the icons are already in the text handed to each TextView; all three
		// calls use option value 0.
		Spannable stardust = stats.getDustLabel().asSpannable();
		Spannable candy = stats.getCandyLabel().asSpannable();
		Spannable candyXl = stats.getXlCandyLabel().asSpannable();
		IconSpans iconSpans = IconSpans.INSTANCE;
		Map itemsMap = this.lineHeightSpans;
		int iconDrawableOptions = 0;
		iconSpans.applyIconMap((Spannable) stardust, itemsMap, iconDrawableOptions);
		iconSpans = IconSpans.INSTANCE;
		itemsMap = this.lineHeightSpans;
		iconDrawableOptions = 0;
		iconSpans.applyIconMap((Spannable) candy, itemsMap, iconDrawableOptions);

		iconSpans = IconSpans.INSTANCE;
		itemsMap = this.lineHeightSpans;
		iconDrawableOptions = 0;
		iconSpans.applyIconMap((Spannable) candyXl, itemsMap, iconDrawableOptions);

		this.stardustCostText.setText(stardust);
		this.candyCostText.setText(candy);
		this.candyXlCostText.setText(candyXl);
	}

	@Override
	public void showEvolutions(List evolutions)
	{
		// Replaces the spinner's items; each must be an AutocompleteItem.SpinnerItem holding a
		// MonsterShadow, because onItemSelected and EvolutionMatcher cast them that way.
		this.evolutionAdapter.setItemNames(evolutions);
	}

	@Override
	public void showMonster(MonsterStats evo)
	{
		// Finds the first item whose shadow's monster equals evo and selects that position; once
		// bindListeners has run, a changed selection reaches onItemSelected, which sends the
		// monster back to selectMonster.
		int index = this.evolutionAdapter.indexOfFirst(new EvolutionMatcher(evo));
		this.evolutionSpinner.setSelection(index);
	}

	@Override
	public void clear()
	{
		// Resets the seek bar to step 0, empties the evolution spinner and shows a dash in all
		// nine text fields.
		this.levelSeekBar.setProgress(0);
		this.evolutionAdapter.clearItems();
		this.cpText.setText("-");
		this.ivText.setText("-");
		this.targetLevelText.setText("-");
		this.attackText.setText("-");
		this.defenseText.setText("-");
		this.staminaText.setText("-");
		this.stardustCostText.setText("-");
		this.candyCostText.setText("-");
		this.candyXlCostText.setText("-");
	}

	public final void bindListeners()
	{
		// Attaches the adapter that showEvolutions fills, then tints the spinner background with
		// the accent color; DST_OVER keeps the existing background drawn over that color.
		this.evolutionSpinner.setAdapter(this.evolutionAdapter);
		Drawable background = this.evolutionSpinner.getBackground();
		AppUtils appUtils = AppUtils.INSTANCE;
		Context context = this.getContext();
		int color = appUtils.getColor(context, R.color.colorAccent);
		PorterDuff.Mode mode = PorterDuff.Mode.DST_OVER;
		background.setColorFilter(color, mode);
		this.levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Only user drags are forwarded, as a step count; setProgress from showLevelInfo
				// or clear also fires this callback with fromUser false, and skipping those keeps
				// values set by the view model from being sent back to it.
				if (fromUser)
				{
					viewModel.selectLevelByCp(progress);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
		this.evolutionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View view, int position, long id)
			{
				// Reads the MonsterShadow held by the item at the chosen position and passes its
				// monster, not the shadow, to the view model.
				MonsterShadow shadow = (MonsterShadow) ((AutocompleteItem.SpinnerItem) evolutionAdapter.getItem(position)).getValue();
				viewModel.selectMonster(shadow.getMonster());
			}

			@Override
			public void onNothingSelected(AdapterView parent)
			{
			}
		});
		// Both click listeners capture this view as owner and route to the static helpers above.
		PowerUpPreviewView owner = this;
		View button = super.findViewById(R.id.level_minus);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it)
			{
				onMinusClick(owner, it);
			}
		});
		button = super.findViewById(R.id.level_plus);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it)
			{
				onPlusClick(owner, it);
			}
		});
	}

}
