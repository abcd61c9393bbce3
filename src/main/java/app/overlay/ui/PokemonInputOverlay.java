/*
 * Shows a floating form where the user corrects a scanned monster's species, CP, HP, dust cost and
 * level, and recomputes the possible stat combinations as the fields change. Edits flow into the
 * fields species, cp, hp, dustIndex and level. refreshCombinations lays these over the stored
 * OwnedPokemon and shows the resulting performance range, and pushValuesToTarget redraws the level
 * arc on the host's arc overlay. The seek bar and the dust spinner update each other, and their
 * handlers skip their work while suppressListener is false. Submitting turns the values into a
 * history item through the scan holder and hands it to the HotButtonController that manages this
 * overlay, while TrainerSettings callbacks are received from the constructor until detach.
 */
package app.overlay.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import appraisal.LevelSet;
import appraisal.OwnedPokemon;

import app.adapters.AutocompleteItem;
import app.config.AppSettings;
import app.core.HotButtonController;
import app.core.Navigator;
import app.device.DisplayHelper;
import app.list.ModelListAdapter;
import app.bitmap.pixels.ColorConverter;
import app.bitmap.pixels.ColorUtil;
import app.resources.ResourceProvider;
import app.scan.ui.ArcDotOverlay;
import app.server.ExceptionReporter;
import app.concurrent.BackgroundExecutor;
import app.concurrent.ResultAction;
import app.trainer.TrainerSettings;
import app.ui.MessageSink;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.StringsKt;

import com.evnorix.calcy.CurrentScanHolder;
import com.evnorix.calcy.calc.CombinationCache;
import com.evnorix.calcy.calc.CpCalculator;
import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.MonsterFamily;
import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.MonsterStats;
import com.evnorix.calcy.gamestats.ShadowFormFlag;
import com.evnorix.overlay.picker.OverlayCompatAutoCompleteText;
import com.evnorix.overlay.picker.OverlayCompatSpinner;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import overlay.LayoutOverlay;
import overlay.OverlayManager;

import evnorix.calcy.R;
import kotlin.collections.ArraysKt;
import kotlin.text.Regex;


public final class PokemonInputOverlay extends LayoutOverlay implements TrainerSettings.TrainerListener {
    /**
     * Kotlin simple class name, used as the tag for every log line in this class.
     */
    private static final String logTag = Reflection.getOrCreateKotlinClass(PokemonInputOverlay.class).getSimpleName();
    public static final Companion Companion = new Companion(null);
    private final ResourceProvider tResources;
    private final TrainerSettings playerProfile;
    private final CombinationCache combinationStorage;
    private final GameStats gameStats;
    private final CurrentScanHolder scanResults;
    private final Navigator navigator;
    private final ExceptionReporter analytics;
    private final TextView levelText;
    private final EditText cpInput;
    private final EditText hpInput;
    private final OverlayCompatSpinner dustSpinner;
    private final EditText trainerLevelInput;
    private final OverlayCompatAutoCompleteText nameInput;
    private final TextView globalText;
    private final TextView performanceText;
    private final SeekBar arcSeekBar;
    /**
     * Adapter behind the dust spinner; refreshDustOptions swaps its item list.
     */
    private final AutocompleteItem dustAdapter;
    // never assigned: valid fields get background color 0 (transparent)
    private int validColor;
    /**
     * Background for fields whose value is missing or rejected; set once in the constructor.
     */
    private final int invalidColor;
    /**
     * Selected species; null until chosen, and while null the name field is shown empty with the
     * invalid color.
     */
    private MonsterShadow species;
    /**
     * Position in the CP breakpoint list and also the dust spinner position, since
     * refreshDustOptions keeps the list order and length.
     */
    private int dustIndex;
    /**
     * Entered CP; -1 means missing or unparsable and marks the field invalid. hp uses the same
     * rule.
     */
    private int cp;
    private int hp;
    /**
     * Base values that each refresh copies and then overwrites with the form fields; setValues
     * replaces them.
     */
    private OwnedPokemon values;
    private LevelSet level;
    private boolean initialized;
    /**
     * Despite the name, true means the seek bar and spinner handlers act. Code lowers it to false
     * just before a programmatic change, and the next handler call then only raises it again and
     * skips its work.
     */
    private boolean suppressListener;
    /**
     * Level at seek bar progress 0. updateArcFromLevel sets it to 1.0 and sets maxLevel to the
     * game's maximum.
     */
    private double minLevel;
    private double maxLevel;
    /**
     * Lowest and highest combination ratio from the last refresh that had results, stored as {low,
     * high}.
     */
    private double[] statRange;

    public PokemonInputOverlay(Context context, ResourceProvider tResources, TrainerSettings playerProfile, CombinationCache combinationStorage, GameStats gameStats, CurrentScanHolder scanResults, Navigator navigator, ExceptionReporter analytics) {
        super(context, R.layout.ui_overlay);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(tResources, "tResources");
        Intrinsics.checkNotNullParameter(playerProfile, "playerProfile");
        Intrinsics.checkNotNullParameter(combinationStorage, "combinationStorage");
        Intrinsics.checkNotNullParameter(gameStats, "gameStats");
        Intrinsics.checkNotNullParameter(scanResults, "scanResults");
        Intrinsics.checkNotNullParameter(navigator, "navigator");
        Intrinsics.checkNotNullParameter(analytics, "analytics");
        this.tResources = tResources;
        this.playerProfile = playerProfile;
        this.combinationStorage = combinationStorage;
        this.gameStats = gameStats;
        this.scanResults = scanResults;
        this.navigator = navigator;
        this.analytics = analytics;
        this.statRange = new double[2];
        this.levelText = (TextView) this.findViewById(R.id.ui_textview_lvl);
        this.cpInput = (EditText) this.findViewById(R.id.ui_edittext_cp);
        this.hpInput = (EditText) this.findViewById(R.id.ui_edittext_hp);
        this.dustSpinner = (OverlayCompatSpinner) this.findViewById(R.id.ui_spinner_dust);
        this.trainerLevelInput = (EditText) this.findViewById(R.id.ui_edittext_trainer_lvl);
        this.nameInput = (OverlayCompatAutoCompleteText) this.findViewById(R.id.ui_autocomplete_name);
        this.globalText = (TextView) this.findViewById(R.id.ui_textview_global);
        this.performanceText = (TextView) this.findViewById(R.id.ui_textview_performance);
        this.arcSeekBar = (SeekBar) this.findViewById(R.id.ui_seekbar_arc);
        this.invalidColor = ColorConverter.INSTANCE.packArgb(175, 255, 0, 0);
        // Both start at -1, so the CP and HP fields count as empty until values arrive.
        this.cp = -1;
        this.hp = -1;
        this.values = new OwnedPokemon();
        this.level = LevelSet.Companion.getUnknown();
        this.suppressListener = true;
        // Registers for trainer callbacks; detach removes this listener again.
        playerProfile.add(this);
        WindowManager.LayoutParams params = this.getLayoutParams();
        params.gravity = 81;
        params.flags = 544;
        // The overlay takes 90% of the first value of the display size, for example 972 pixels
        // when that value is 1080.
        params.width = (int) (DisplayHelper.INSTANCE.getDisplaySize(context).getFirst() * 0.9);
        this.setWindowParams(params);
        MonsterRules rules = MonsterRules.INSTANCE;
        // This is the initial range, taken from the level index; updateArcFromLevel later resets
        // the maximum to two steps per level above 1.
        this.arcSeekBar.setMax(rules.levelToIndex(gameStats.getMaxLevel()));
        this.nameInput.setMaxDropDownHeight((int) AppUtils.INSTANCE.dpToPx(165.0f));
        final ModelListAdapter nameAdapter = new ModelListAdapter(context, R.layout.item_uioverlay_name_dropdown);
        nameAdapter.setItemNames(gameStats.getMonsters());
        this.nameInput.setAdapter(nameAdapter);
        this.dustAdapter = new AutocompleteItem(context, R.layout.item_spinner_white_text, R.layout.item_uioverlay_spinner_dust);
        // Spinner labels are the breakpoints printed as plain integers. refreshDustOptions
        // replaces them whenever the species' shadow form flag changes.
        this.dustAdapter.setItems(ArraysKt.toList(rules.getCpBreakpoints()), (Function1<Object, String>) value -> String.valueOf(((Number) value).intValue()));
        this.dustSpinner.setAdapter(this.dustAdapter);
        if (this.dustSpinner.getAndroid11orHigher()) {
            // When the spinner reports Android 11 or higher, its options are laid out in a
            // four-column grid.
            this.dustSpinner.setAndroid11LayoutManager(new GridLayoutManager(context, 4));
        }

        this.findViewById(R.id.ui_button_x).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Commits a typed trainer level before closing, because the field may still hold
                // focus and its focus listener would not have run.
                commitTrainerLevel();
                closeOverlay();
            }
        });
        this.findViewById(R.id.ui_button_done).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                submitCombinations();
            }
        });
        this.arcSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                // Every progress change reaches applyArcProgress, from the user or from code;
                // fromUser is ignored, so code changes rely on suppressListener.
                applyArcProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
            }
        });
        this.dustSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                applyDustIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.nameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Order matters here: setSpecies may rebuild the dust options before the name,
                // global ratio and combinations are refreshed.
                setSpecies((MonsterShadow) ((AutocompleteItem.SpinnerItem) nameAdapter.getItem(position)).getValue());
                updateNameField();
                updateGlobalStats();
                refreshCombinations();
            }
        });
        this.nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public final void onFocusChange(View view, boolean hasFocus) {
                // Leaving the field recomputes with the stored species; typed text without a
                // picked item does not change the species.
                if (!hasFocus) {
                    updateGlobalStats();
                    refreshCombinations();
                }

            }
        });
        // Fills the trainer field from the profile, and marks it invalid if CpCalculator rejects
        // the stored level.
        this.setTrainerLevel(playerProfile.getTrainerLevel());
        this.trainerLevelInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    commitTrainerLevel();
                }

            }
        });
        this.trainerLevelInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Actions 5 and 6 commit the level. Both branches return false, which leaves the
                // event to the default editor handling.
                if (actionId != 5 && actionId != 6) {
                    return false;
                } else {
                    commitTrainerLevel();
                    return false;
                }
            }
        });
        this.cpInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // The CP is parsed before the refresh so the combination search sees the new
                    // value; the HP listener below does the same.
                    readCpInput();
                    refreshCombinations();
                }

            }
        });
        this.hpInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public final void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    readHpInput();
                    refreshCombinations();
                }

            }
        });
        this.findViewById(R.id.ui_button_combinations).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                openCombinations();
            }
        });
        // The minus and plus buttons move the seek bar one step, kept within 0 and the maximum.
        // The progress change then runs applyArcProgress just as a drag would.
        this.findViewById(R.id.ui_slider_minus).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                decrementLevel();
            }
        });
        this.findViewById(R.id.ui_slider_plus).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                incrementLevel();
            }
        });
        // The label and the value both open the same explanation popup, which dismisses itself.
        this.findViewById(R.id.ui_textview_global_label).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                showInfoPopup(PokemonInputOverlay.this.getResources().getString(R.string.species_explanation), true, false);
            }
        });
        this.globalText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                PokemonInputOverlay.this.showInfoPopup(PokemonInputOverlay.this.getResources().getString(R.string.species_explanation), true, false);
            }
        });
        // Marks construction as finished; until then refreshCombinations treats the values as
        // incomplete.
        this.initialized = true;
    }

    public final void openCombinations() {
        // Leaves the form for the home screen through the navigator.
        this.navigator.openHome();
    }

    public final void setValues(OwnedPokemon values) {
        // Loads a scan result into every field and recomputes. The species is set first so the
        // dust options match it before the selection is redrawn, and the arc is positioned before
        // its label. It ends by raising suppressListener, so the handlers act even if an update
        // left it false.
        Intrinsics.checkNotNullParameter(values, "values");
        AppLog.INSTANCE.logVerbose(logTag, "Set UI values: " + values.describeStats());
        MonsterShadow species = values.getMonster();
        this.setSpecies(species);
        this.cp = values.getCp();
        this.hp = values.getHp();
        // Keeps its own OwnedPokemon built from the argument and attaches the species to it.
        this.values = new OwnedPokemon(values);
        this.values.setOptionalMonster(species);
        this.level = new LevelSet(values.getMonsterLevels());
        this.updateNameField();
        this.updateCpField();
        this.updateHpField();
        this.updateDustSelection();
        this.updateArcFromLevel();
        this.updateLevelLabel();
        this.updateGlobalStats();
        this.refreshCombinations();
        this.nameInput.clearFocus();
        this.suppressListener = true;
    }

    private final void commitTrainerLevel() {
        // An empty field is ignored and keeps its old background. Accepted text is re-rendered
        // from the profile's stored value; rejected text stays and turns the field red.
        String text = this.trainerLevelInput.getText().toString();
        if (text.length() != 0) {
            if (this.playerProfile.trySetTrainerLevel(text)) {
                this.setTrainerLevel(this.playerProfile.getTrainerLevel());
            } else {
                this.trainerLevelInput.setBackgroundColor(this.invalidColor);
            }

        }
    }

    private final void readHpInput() {
        // Strips every non-digit and parses the rest, so "1 2a3" becomes 123. Empty input, or a
        // number too large for int (which parseInt rejects and the catch logs), leaves HP at -1.
        // The field is then rewritten from the parsed value, so stray characters vanish.
        String text = this.hpInput.getText().toString();
        String digits = new Regex("[^0-9]+").replace(text, "");
        int parsed = -1;

        try {
            if (digits.length() != 0 && !Intrinsics.areEqual(digits, "?")) {
                parsed = Integer.parseInt(digits);
            }
        } catch (Exception e) {
            AppLog.INSTANCE.logErrorNow(logTag, "Error parsing HP as int from: " + digits);
        }

        this.hp = parsed;
        this.updateHpField();
    }

    private final void readCpInput() {
        // Parses CP the same way readHpInput parses HP: non-digits are dropped, empty or
        // overflowing input stores -1, and the field is redrawn from the result.
        String text = this.cpInput.getText().toString();
        String digits = new Regex("[^0-9]+").replace(text, "");

        try {
            if (digits.length() == 0 || Intrinsics.areEqual(digits, "?")) {
                this.cp = -1;
            } else {
                this.cp = Integer.parseInt(digits);
            }
        } catch (Exception e) {
            AppLog.INSTANCE.logErrorNow(logTag, "Error parsing CP as int from: " + digits);
            this.cp = -1;
        }

        this.updateCpField();
    }

    private final void applyArcProgress(int progress) {
        // Converts progress to a level in half-level steps: with minLevel 1.0, progress 39 gives
        // 1.0 + 39/2 = 20.5. The buddy flag is kept, and the dust index follows the level, clamped
        // to the last breakpoint so high levels cannot run past the spinner.
        if (!this.suppressListener) {
            // A false flag marks a programmatic change, so restoring the flag and returning keeps
            // this handler from overwriting the level.
            this.suppressListener = true;
        } else {
            double newLevel = this.minLevel + (double) progress / 2;
            this.level = new LevelSet(newLevel, this.level.isBuddy());
            MonsterRules rules = MonsterRules.INSTANCE;
            this.dustIndex = Math.min(rules.levelToHalfIndex(newLevel), rules.getCpBreakpoints().length - 1);
            this.updateLevelLabel();
            this.updateDustSelection();
            this.refreshCombinations();
            // After the label, dust spinner and combinations are updated, the arc overlay is
            // redrawn for the new level.
            this.pushValuesToTarget();
        }
    }

    private final void applyDustIndex(int index) {
        // Reselecting the current position changes nothing. A new dust cost clears the level but
        // keeps the buddy flag, so updateArcFromLevel can place the slider from the level range
        // for that dust index instead of from a stale level.
        if (!this.suppressListener) {
            this.suppressListener = true;
        } else {
            if (index == this.dustIndex) {
                return;
            }

            this.dustIndex = index;
            this.level = LevelSet.Companion.unknownWithBuddy(this.level.isBuddy());
            this.updateArcFromLevel();
            this.updateLevelLabel();
            this.refreshCombinations();
        }
    }

    private final void showInfoPopup(String message, boolean autoDismiss, boolean adjustPadding) {
        // Passes the message to the message sink if there is one; otherwise the message is
        // dropped.
        MessageSink sink = this.getMessageSink();
        if (sink != null) {
            sink.showMessage2(message, autoDismiss, adjustPadding);
        }

    }

    private final void decrementLevel() {
        int progress = this.arcSeekBar.getProgress();
        if (progress > 0) {
            --progress;
            this.arcSeekBar.setProgress(progress);
        }

    }

    private final void incrementLevel() {
        int progress = this.arcSeekBar.getProgress();
        if (progress < this.arcSeekBar.getMax()) {
            ++progress;
            this.arcSeekBar.setProgress(progress);
        }

    }

    private final void setSpecies(MonsterShadow monster) {
        // Stores the species and rebuilds the dust options only when the shadow form flag differs
        // from the previous species' flag. The flags are boxed so null compares as well: null to
        // null keeps the list, and null to any species rebuilds it.
        MonsterShadow prevSpecies = this.species;
        this.species = monster;
        ShadowFormFlag previousFlag;
        if (prevSpecies != null) {
            previousFlag = ShadowFormFlag.box(prevSpecies.getShadowFormFlag());
        } else {
            previousFlag = null;
        }

        ShadowFormFlag newFlag;
        if (monster != null) {
            newFlag = ShadowFormFlag.box(monster.getShadowFormFlag());
        } else {
            newFlag = null;
        }

        if (!Intrinsics.areEqual(previousFlag, newFlag)) {
            this.refreshDustOptions();
        }

    }

    private final void setTrainerLevel(int trainerLevel) {
        // Shows a level only if CpCalculator accepts it, then refreshes the combinations and the
        // arc, which both use the trainer level. An invalid level only turns the field red and
        // leaves its text unchanged.
        if (CpCalculator.INSTANCE.isValidLevel(trainerLevel)) {
            this.trainerLevelInput.setText(String.valueOf(trainerLevel));
            this.trainerLevelInput.setBackgroundColor(this.validColor);
            this.refreshCombinations();
            this.pushValuesToTarget();
        } else {
            this.trainerLevelInput.setBackgroundColor(this.invalidColor);
        }

    }

    @Override
    public void show() {
        // super.show() runs first because the refresh, global stats and arc methods each do
        // nothing while isShowing() is false.
        super.show();
        this.updateGlobalStats();
        this.refreshCombinations();
        this.pushValuesToTarget();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void detach() {
        // Unregisters from the trainer profile before the superclass detaches, matching the add in
        // the constructor.
        this.playerProfile.remove(this);
        super.detach();
    }

    @Override
    public boolean viewDispatchKeyEvent(KeyEvent event) {
        Intrinsics.checkNotNull(event);
        // Key code 4 is consumed for every action, so it never reaches the superclass; only action
        // 1 closes the overlay.
        if (event.getKeyCode() == 4) {
            if (event.getAction() == 1) {
                this.closeOverlay();
            }

            return true;
        } else {
            return super.viewDispatchKeyEvent(event);
        }
    }

    @Override
    public void onTeamChanged(int newTeam) {
    }

    @Override
    public void onTrainerLevelChanged(int level) {
        this.setTrainerLevel(level);
    }

    /** The controller that shows this overlay. */
    private HotButtonController getHost() {
        OverlayManager manager = getManager();
        return manager instanceof HotButtonController ? (HotButtonController) manager : null;
    }

    private final void closeOverlay() {
        // Closing goes through the host's hideIvOutput; without a HotButtonController host nothing
        // happens.
        HotButtonController host = this.getHost();
        if (host != null) {
            host.hideIvOutput();
        }

    }

    /**
     * Shows the item in the result output and copies its nickname when auto-copy is on. Does
     * nothing without a host.
     */
    private static final void showScanResult(HotButtonController host, HistoryItem item) {
        if (host != null) {
            host.showHistoryItem(item);
            host.getRenameClipboard().copyIfEnabled(item);
        }
    }

    private final void submitCombinations() {
        // Commits the trainer level, CP and HP fields first, so the search uses the latest text
        // even if no focus change ran. With no combinations the overlay stays open and the host
        // shows which values are missing. Otherwise the overlay closes and the values become a
        // history item; an item without valid IVs also reports missing values.
        this.commitTrainerLevel();
        this.readCpInput();
        this.readHpInput();
        CpCalculator.CombinationResult result = this.refreshCombinations();
        OwnedPokemon filteredValues = result.getFilteredValues();
        if (result.hasNoResults()) {
            AppLog.INSTANCE.logErrorNow(logTag, "onDoneClicked: no combinations from ScanResults");
            HotButtonController host = this.getHost();
            if (host != null) {
                host.showIncompleteValuesError(filteredValues, this.tResources);
            }

        } else {
            this.closeOverlay();
            MonsterShadow currentSpecies = this.species;
            MonsterFamily family = currentSpecies != null ? currentSpecies.getSpecies() : null;
            MonsterStats scannedStats = filteredValues.getSpecies();
            // If the picked species' family differs from the base form of the scanned stats, the
            // scan-derived values are dropped and rebuilt only from the form's species, CP, HP and
            // level.
            if (!Intrinsics.areEqual(family, scannedStats != null ? scannedStats.getBaseForm() : null)) {
                AppLog.INSTANCE.logVerboseNow(logTag, "Resetting scan values cause user changed the monster id.");
                filteredValues = new OwnedPokemon();
                filteredValues.update(this.species, this.cp, this.hp, this.level);
            }

            final HistoryItem item = this.scanResults.scanFromUi(filteredValues, 0, this.combinationStorage);
            final HotButtonController host = this.getHost();
            if (item != null && item.isIvValid()) {
                // The display step is wrapped so it can be queued on the UI thread below.
                ResultAction action = () -> showScanResult(host, item);
                // A scan that confirms the pending catch scan closes the catch scan's overlays
                // first. The action is queued on the UI thread, after the overlay has closed.
                if (this.scanResults.getScanBuilder().isConfirmingMelbeRo(item) && host != null) {
                    host.closeScanController();
                }
                BackgroundExecutor.INSTANCE.runOnUiThread(action);

                // The scan builder's buffers are cleared only on this valid-item path; the error
                // path leaves them as they are.
                this.scanResults.getScanBuilder().clearAllBuffers();
            } else {
                if (host != null) {
                    host.showIncompleteValuesError(filteredValues, this.tResources);
                }

            }
        }
    }

    private final CpCalculator.CombinationResult refreshCombinations() {
        // Builds a candidate from the stored values overwritten by the form fields and runs the
        // combination search. While the overlay is hidden, it returns an empty combination list
        // around a copy of the stored values.
        if (!this.isShowing()) {
            return new CpCalculator.CombinationResult(new ArrayList(), new OwnedPokemon(this.values));
        }

        if (!this.initialized || this.species == null || this.cp == -1 || this.hp == -1 || !this.level.isValid()) {
            this.performanceText.setText("-");
            this.performanceText.setTextColor(Color.WHITE);
        }

        OwnedPokemon candidate = new OwnedPokemon(this.values);
        candidate.update(this.species, this.cp, this.hp, this.level);
        CpCalculator calculator = CpCalculator.INSTANCE;
        CpCalculator.CombinationResult result = calculator.calculateCombinationsFromValues(candidate, 0);
        if (result.hasNoResults()) {
            this.performanceText.setText("-");
            this.performanceText.setTextColor(Color.WHITE);
        } else {
            // Stores the range and shows it as percentages with one decimal. For example, {0.911,
            // 0.911} shows "91.1%", while {0.823, 0.911} shows "82.3% - 91.1%" colored by the
            // midpoint 0.867.
            this.statRange = calculator.getCombinationStatRange(result.getCombinations());
            String bottom = StringsKt.formatDouble(this.statRange[0] * 100.0, 1);
            double low = this.statRange[0];
            double high = this.statRange[1];
            if (low == high) {
                this.performanceText.setText(bottom + "%");
                this.performanceText.setTextColor(ColorUtil.INSTANCE.percentToColor(this.statRange[0]));
            } else {
                String top = StringsKt.formatDouble(high * 100.0, 1);
                this.performanceText.setText(bottom + "% - " + top + "%");
                this.performanceText.setTextColor(ColorUtil.INSTANCE.percentToColor((this.statRange[0] + this.statRange[1]) / 2));
            }
        }

        return result;
    }

    private final void updateArcFromLevel() {
        // Resets the slider to half-level steps from 1 up to the game's maximum, so a maximum of
        // 50 gives a maximum progress of 98. A known or ranged level places the slider at its
        // first level, for example 20.5 at (20.5 - 1) * 2 = 39. Otherwise the slider goes to the
        // lowest level for the current dust index, and a negative target leaves progress at 0.
        this.minLevel = 1.0;
        this.maxLevel = this.gameStats.getMaxLevel();
        this.arcSeekBar.setMax((int) ((this.maxLevel - this.minLevel) * 2.0));
        double targetLevel;
        if (this.level.hasKnownLevel()) {
            targetLevel = this.level.getFirstLevel();
        } else if (this.level.isRange()) {
            targetLevel = this.level.getFirstLevel();
        } else {
            targetLevel = CpCalculator.INSTANCE.getLevelRangeFromLevel(this.dustIndex, this.gameStats).getMin();
        }

        int targetProgress = 0;
        if (targetLevel >= 0.0) {
            // one step per half level
            targetProgress = (int) ((targetLevel - this.minLevel) * 2);
        }

        // The flag is lowered only around an actual change and raised again afterwards; when the
        // progress already matches, no handler runs and the level stays as it is.
        if (this.arcSeekBar.getProgress() != targetProgress) {
            this.suppressListener = false;
            this.arcSeekBar.setProgress(targetProgress);
            this.suppressListener = true;
        }

        this.pushValuesToTarget();
    }

    private final void updateLevelLabel() {
        // A level range shows "?" with the valid color and an invalid level shows "?" with the
        // invalid color. A single level shows the level label followed by its first level with one
        // decimal, such as 20.5.
        if (this.level.isRange()) {
            this.levelText.setText("?");
            this.arcSeekBar.setBackgroundColor(this.validColor);
        } else if (!this.level.isValid()) {
            this.levelText.setText("?");
            this.arcSeekBar.setBackgroundColor(this.invalidColor);
        } else {
            this.levelText.setText(this.getResources().getString(R.string.monster_level) + " " + StringsKt.formatDouble(this.level.getFirstLevel(), 1));
            this.arcSeekBar.setBackgroundColor(this.validColor);
        }

    }

    private final void updateHpField() {
        // -1 empties the HP field and marks it invalid; any other value is written back as digits.
        int hpLeadingCp = this.hp;
        if (hpLeadingCp == -1) {
            this.hpInput.setText("");
            this.hpInput.setBackgroundColor(this.invalidColor);
        } else {
            this.hpInput.setText(String.valueOf(hpLeadingCp));
            this.hpInput.setBackgroundColor(this.validColor);
        }

    }

    private final void updateNameField() {
        // Writes the species name, or leaves the field empty with the invalid color when there is
        // no species.
        MonsterShadow current = this.species;
        if (current == null) {
            this.nameInput.setText("");
            this.nameInput.setBackgroundColor(this.invalidColor);
        } else {
            this.nameInput.setText(current.getName());
            this.nameInput.setBackgroundColor(this.validColor);
        }

        // If the field had focus, clearing it fires the name field's focus listener, which
        // refreshes the global stats and the combinations.
        this.nameInput.clearFocus();
    }

    private final void updateCpField() {
        // Uses the same -1 rule as updateHpField, applied to CP.
        int cpText = this.cp;
        if (cpText == -1) {
            this.cpInput.setText("");
            this.cpInput.setBackgroundColor(this.invalidColor);
        } else {
            this.cpInput.setText(String.valueOf(cpText));
            this.cpInput.setBackgroundColor(this.validColor);
        }

    }

    private final void refreshDustOptions() {
        // Without a species the spinner lists the raw breakpoints; with one, each breakpoint is
        // scaled by applyLevelScale for the species' shadow form flag. The list keeps the
        // breakpoint order and length, so dustIndex still points at the same level step.
        MonsterShadow current = this.species;
        if (current == null) {
            this.dustAdapter.setItems(ArraysKt.toList(MonsterRules.INSTANCE.getCpBreakpoints()), (Function1<Object, String>) value -> String.valueOf(((Number) value).intValue()));
        } else {
            int[] breakpoints = MonsterRules.INSTANCE.getCpBreakpoints();
            ArrayList list = new ArrayList(breakpoints.length);

            for (int breakpoint : breakpoints) {
                list.add(CpCalculator.INSTANCE.applyLevelScale(breakpoint, false, current.getShadowFormFlag(), this.gameStats));
            }

            this.dustAdapter.setItems(list, (Function1<Object, String>) value -> String.valueOf(((Number) value).intValue()));
        }

        this.dustAdapter.notifyDataSetChanged();
    }

    private final void updateDustSelection() {
        // Selects dustIndex with suppressListener lowered around the call, the same guard
        // updateArcFromLevel uses, and colors the spinner as valid in every case.
        this.suppressListener = false;
        this.dustSpinner.setSelection(this.dustIndex);
        this.dustSpinner.setBackgroundColor(this.validColor);
        this.suppressListener = true;
    }

    private final void updateGlobalStats() {
        // Shows the species' performance ratio as a whole percentage, so 0.874 shows "87%",
        // colored by AppSettings for that ratio. Without a species the text is cleared and the
        // name field is redrawn as invalid; while the overlay is hidden nothing changes.
        if (this.isShowing()) {
            MonsterShadow current = this.species;
            if (current == null) {
                this.globalText.setText("");
                this.updateNameField();
            } else {
                double ratio = CpCalculator.INSTANCE.getPerformanceRatioForMonster(current.getMonster(), this.gameStats);
                String resultText = StringsKt.formatDouble(100.0 * ratio, 0) + "%";
                this.globalText.setText(resultText);
                this.globalText.setTextColor(AppSettings.INSTANCE.getRatioColor(ratio));
            }
        }

    }

    private final void pushValuesToTarget() {
        // Draws the level arc for the current level and trainer level on the host's arc overlay.
        // It does nothing while hidden, without a HotButtonController host, or without an arc
        // overlay.
        if (this.isShowing()) {
            HotButtonController host = this.getHost();
            if (host != null) {
                ArcDotOverlay arcOverlay = host.getArcOverlay();
                if (arcOverlay != null) {
                    arcOverlay.drawArcForLevels(this.level, this.playerProfile.getTrainerLevel(), true);
                }
            }
        }

    }

    /**
     * Empty holder; the constructor that takes a DefaultConstructorMarker only delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
