/*
 * Android view for the arena calculator screen. It inflates its layout, caches the child views it
 * needs, and connects them to an ArenaPresenter in both directions. User input is sent to the
 * presenter through listeners, and the presenter drives the display through the
 * ArenaPresenter.ArenaView setters. After construction, bindListeners must be called once: it
 * fills and attaches the adapters, restores the spinner positions from the presenter, and then
 * registers every listener. The adapters held in fields are shared state: the listeners read items
 * from them by position, and the presenter's callbacks refill them or select within them.
 */
package com.evnorix.calcy.features.arena;

import app.adapters.AutocompleteItem;
import app.core.HotButtonController;
import app.core.StateProvider;
import app.lib.prefs.AppFonts;
import app.lib.prefs.LeagueStats;
import app.list.ModelListAdapter;
import app.recycler.ClickableDataAdapter;
import app.recycler.DividerDecoration;
import app.spinner.ArenaSpinnerAdapter;
import app.spinner.IconSpinnerAdapter;
import app.spinner.MoveTypeAdapter;
import app.spinner.TextSpinnerAdapter;
import app.ui.MessageSink2;
import app.ui.StyledText;
import app.util.AppUtils;
import app.util.TextFormatter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewGroupKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorix.calcy.calc.League;
import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.features.renaming.RenamingFormatter;
import com.evnorix.calcy.gamestats.GameStats;
import com.evnorix.calcy.gamestats.Move;
import com.evnorix.calcy.gamestats.MonsterShadow;
import com.evnorix.calcy.gamestats.Type;
import com.evnorix.views.autocomplete.ClearableAutoCompleteTextView;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

import app.resources.ResourceProvider;

import evnorix.calcy.R;

/**
 * View for the arena calculator screen at android level.
 */
public final class ArenaView extends FrameLayout implements ArenaPresenter.ArenaView {

    /**
     * The presenter gets every user change from the listeners registered in bindListeners. It also
     * supplies the spinner labels and the starting positions used in populateAdapters.
     */
    private final ArenaPresenter viewModel;
    private final GameStats gameStats;
    private final ResourceProvider resources;
    private final RenamingFormatter renamingHandler;
    /**
     * Looked up at call time through getOverlayManager rather than at construction, so the overlay
     * manager can be null when a long press or header tap arrives; both callers check for that
     * before using it.
     */
    private final StateProvider lateSetDependencies;
    /**
     * Shows the battle-simulation message and logs the type info text chosen by tapping a type
     * label.
     */
    private final MessageSink2 toaster;

    /**
     * Defender name entry with drop-down suggestions from dropdownAdapter; the item-click position
     * is an index into that adapter.
     */
    private final ClearableAutoCompleteTextView monsterName;
    private final TextView monsterType1;
    private final TextView monsterType2;
    private final ImageView imageTypeDamage1;
    private final ImageView imageTypeDamage2;
    private final TextView arenaTypeDamage;

    private final FrameLayout buttonDdList;
    private final TextView headerRecommendationsDd;
    private final FrameLayout buttonFighterList;
    private final ImageView imageViewCiv;
    private final TextView headerRecommendationsFighter;

    private final TextView battleSimDamage;
    private final TextView battleSimTime;

    private final TextView headerDps;
    private final TextView headerBreakpointGain;
    private final TextView headerBreakpointLevel;


    private final ImageView imageviewFriendship;
    private final Spinner spinnerWeather;
    private final Spinner spinnerFriendLevel;
    private final Spinner spinnerDefenderTier;
    private final Spinner spinnerMoveFast;
    private final Spinner spinnerMoveSpecial;
    private final ViewGroup listHeaders;
    private final RecyclerView recommendationsList;
    private final CheckBox breakpointsFast;
    private final CheckBox breakpointsCharge;
    private final TextView hint;
    private final View breakpointsBlock;
    private final View movesBlock;
    private final TextView movesHeader;
    private final View friendWeatherBlock;
    private final PvpLeagueSelectionView leagueSelector;
    private final Spinner spinnerRocket;
    private final View separator;
    private final View separator2;
    private final View separator3;


    /**
     * setListHeaders swaps these two colours between the selected and the unselected list header.
     */
    private final int whiteBoxColor;
    private final int textColor;
    /**
     * Created in the constructor but filled and attached only in populateAdapters.
     */
    private final ModelListAdapter dropdownAdapter;
    private final RecommendationAdapter recommendationsAdapter;
    /**
     * Two separate instances, so each spinner's positions index its own move list. setMoves fills
     * them, and both setMoveSelection and the selection listeners look moves up in them.
     */
    private final MoveTypeAdapter fastMoveAdapter;
    private final MoveTypeAdapter specialMoveAdapter;

    private final Typeface regularTypeface;
    private final Typeface boldTypeface;


    public ArenaView(
            Context context,
            ArenaPresenter viewModel,
            GameStats gameStats,
            ResourceProvider resources,
            RenamingFormatter renamingHandler,
            StateProvider lateSetDependencies,
            MessageSink2 toaster) {
        // inflate attaches the layout to this view, so it must come before the findViewById calls;
        // otherwise every lookup below would return null.
        super(context);
        this.viewModel = viewModel;
        this.gameStats = gameStats;
        this.resources = resources;
        this.renamingHandler = renamingHandler;
        this.lateSetDependencies = lateSetDependencies;
        this.toaster = toaster;
        inflate(context, R.layout.fragment_arena, this);

        monsterName = findViewById(R.id.monster_name);
        monsterType1 = findViewById(R.id.monster_type1);
        monsterType2 = findViewById(R.id.monster_type2);
        imageTypeDamage1 = findViewById(R.id.image_type_damage1);
        imageTypeDamage2 = findViewById(R.id.image_type_damage2);
        arenaTypeDamage = findViewById(R.id.arena_type_damage);

        buttonDdList = findViewById(R.id.button_dd_list);
        headerRecommendationsDd = findViewById(R.id.header_recommendations_dd);
        buttonFighterList = findViewById(R.id.button_fighter_list);
        imageViewCiv = findViewById(R.id.iamgeView_civ);
        headerRecommendationsFighter = findViewById(R.id.header_recommendations_fighter);

        battleSimDamage = findViewById(R.id.textview_battlesim_damage);
        battleSimTime = findViewById(R.id.textview_battlesim_time);

        headerDps = findViewById(R.id.textview_header_dps);
        headerBreakpointGain = findViewById(R.id.textview_header_breakpoint_gain);
        headerBreakpointLevel = findViewById(R.id.textview_header_breakpoint_level);


        imageviewFriendship = findViewById(R.id.imageview_friendship);
        spinnerWeather = findViewById(R.id.spinner_weather);
        spinnerFriendLevel = findViewById(R.id.spinner_friend_level);
        spinnerDefenderTier = findViewById(R.id.spinner_defender_tier);
        spinnerMoveFast = findViewById(R.id.spinner_move_fast);
        spinnerMoveSpecial = findViewById(R.id.spinner_move_special);
        listHeaders = findViewById(R.id.list_headers);

        recommendationsList = findViewById(R.id.arena_recommendations_list);
        breakpointsFast = findViewById(R.id.breakpoints_fast);
        breakpointsCharge = findViewById(R.id.breakpoints_charge);
        hint = findViewById(R.id.hint);

        breakpointsBlock = findViewById(R.id.breakpoints_block);
        movesBlock = findViewById(R.id.arena_block_moves);
        movesHeader = findViewById(R.id.arena_moves_header);
        friendWeatherBlock = findViewById(R.id.arena_block_friend_weather);
        leagueSelector = findViewById(R.id.league_selector);
        spinnerRocket = findViewById(R.id.spinner_rocket);
        separator = findViewById(R.id.separator);
        separator2 = findViewById(R.id.separator2);
        separator3 = findViewById(R.id.separator3);

        // Both colours are resolved once here and reused by setListHeaders on every list switch.
        AppUtils appUtils = AppUtils.INSTANCE;
        whiteBoxColor = appUtils.getColor(context, R.color.ingameWhiteBox);
        textColor = appUtils.getColor(context, R.color.ingameText);

        // Adapters are only built here; binding them to their views waits until populateAdapters.
        dropdownAdapter = new ModelListAdapter(context, R.layout.item_autocomplete_dropdown);
        recommendationsAdapter = new RecommendationAdapter(context, R.layout.item_arena_recommendations_fragment);
        fastMoveAdapter = new MoveTypeAdapter(context, renamingHandler, gameStats);
        specialMoveAdapter = new MoveTypeAdapter(context, renamingHandler, gameStats);

        // The heavy typeface is stored as the bold one and applied to the moves header and the DPS
        // header.
        AppFonts fonts = AppFonts.Companion.get(context);
        regularTypeface = fonts.getRegularTypeface();
        boldTypeface = fonts.getHeavyTypeface();
    }

    /**
     * Build all adapters and bind them to the corresponding views in the correct way.
     * Also restore the states from the viewmodel.
     */
    private void populateAdapters() {
        // Names are set on the adapter before it is attached, so the first suggestions already
        // include the monsters with shadow forms.
        dropdownAdapter.setItemNames(gameStats.getCalcData().getRealMonstersWithShadows());
        monsterName.setAdapter(dropdownAdapter);

        // A colour of 0 is fully transparent ARGB, so this replaces the spinner's default
        // background with nothing visible; the same is done for each spinner below.
        spinnerWeather.setBackgroundColor(0);
        IconSpinnerAdapter weatherAdapter =
                new IconSpinnerAdapter(
                        getContext(),
                        LeagueStats.INSTANCE.getAllIconIds());
        spinnerWeather.setAdapter(weatherAdapter);

        spinnerFriendLevel.setBackgroundColor(0);
        TextSpinnerAdapter friendAdapter =
                new TextSpinnerAdapter(
                        getContext(),
                        viewModel.buildBonusLevelLabels());
        spinnerFriendLevel.setAdapter(friendAdapter);

        spinnerDefenderTier.setBackgroundColor(0);
        TextSpinnerAdapter tierAdapter =
                new TextSpinnerAdapter(
                        getContext(),
                        viewModel.getTierNames());
        spinnerDefenderTier.setAdapter(tierAdapter);


        spinnerRocket.setBackgroundColor(0);
        ArenaSpinnerAdapter rocketAdapter =
                new ArenaSpinnerAdapter(
                        getContext(),
                        ArenaPresenter.Companion.getTierVisuals()
                );
        spinnerRocket.setAdapter(rocketAdapter);

        spinnerMoveFast.setAdapter(fastMoveAdapter);
        spinnerMoveSpecial.setAdapter(specialMoveAdapter);

        // Tells RecyclerView that content changes do not change its own size, so item updates do
        // not force a layout pass of its parent.
        recommendationsList.setHasFixedSize(true);
        recommendationsList.setAdapter(recommendationsAdapter);
        recommendationsList.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendationsList.addItemDecoration(new DividerDecoration(getContext()));

        headerDps.setText(R.string.dps);

        // Restores the positions from the presenter. The weather spinner is read through
        // getShieldCount and written back through setShieldCount, so both must use the same
        // indexing. This runs before bindListeners attaches the selection listeners.
        spinnerWeather.setSelection(viewModel.getShieldCount());
        spinnerFriendLevel.setSelection(viewModel.getAttackBonus());
        spinnerDefenderTier.setSelection(viewModel.getTierSpinnerPosition());

        // Fonts are applied last, after the header text has been set.
        updateTypefaces();
    }

    /**
     * Bind the click listeners and item handlers to the corresponding views.
     */
    public final void bindListeners() {
        // Must run first so that the adapters the listeners read from are filled and attached.
        populateAdapters();

        // defender
        monsterName.setOnItemClickListener((parent, selectedView, position, id) -> {
            // The position indexes dropdownAdapter's current items. The cast throws
            // ClassCastException if the item is not a SpinnerItem wrapping a MonsterShadow.
            MonsterShadow monster = (MonsterShadow) ((AutocompleteItem.SpinnerItem)dropdownAdapter.getItem(position)).getValue();
            viewModel.onDefenderChanged(monster);
            AppUtils appUtils = AppUtils.INSTANCE;
            appUtils.hideKeyboard(selectedView);
        });

        // The tier icon forwards a tap to the spinner, opening its list as if the spinner itself
        // were tapped.
        findViewById(R.id.imageview_defender_tier).setOnClickListener(v -> spinnerDefenderTier.performClick());

        spinnerDefenderTier.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                viewModel.setTierSpinnerPosition(position);
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });

        spinnerWeather.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                viewModel.setShieldCount(position);
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });


        imageviewFriendship.setOnClickListener(v -> {
            // While the friend-level spinner is disabled, tapping the friendship icon does
            // nothing.
            if (spinnerFriendLevel.isEnabled()) {
                spinnerFriendLevel.performClick();
            }
        });

        spinnerFriendLevel.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                viewModel.setAttackBonus(position);
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });

        spinnerMoveFast.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The position belongs to fastMoveAdapter's current list, which setMoves filled;
                // the item is cast to Move.
                viewModel.setDefenderFastMove((Move)fastMoveAdapter.getItem(position));
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });

        spinnerMoveSpecial.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                viewModel.setDefenderChargeMove((Move)specialMoveAdapter.getItem(position));
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });

        recommendationsAdapter.setListener(new ClickableDataAdapter.DataClickListener() {
            @Override
            public void onClick(int position, Object data) {
                // A short tap passes only the row position; the presenter resolves the row itself.
                viewModel.onRecommendationClicked(position);
            }

            @Override
            public boolean onLongClick(int position, Object data) {
                // Returns true on every path, including when no overlay manager or overlay is
                // available and nothing is shown.
                RecommendationRow item = (RecommendationRow) data;
                HotButtonController overlayManager = getOverlayManager();
                if (overlayManager == null) {
                    return true;
                }
                ArenaOutputView overlay = overlayManager.getArenaOverlay();
                if (overlay == null) {
                    return true;
                }
                DuplicateDeleteDialog detailDialog = overlay.getDetailDialog();

                // When a row has no visuals, null is passed for both the DPS text and the charge
                // text.
                detailDialog.showItem(
                        item.getFighterItem().historyItem(),
                        item.getVisuals() != null ? item.getVisuals().getDpsText() : null,
                        item.getVisuals() != null ? item.getVisuals().getChargeText() : null,
                        item.getEvolutionType());
                return true;
            }
        });


        // CheckBox also calls these listeners when setBreakpointFlags changes the checked state in
        // code, so presenter-driven updates are reported back to the same presenter setters.
        breakpointsFast.setOnCheckedChangeListener((buttonView, isChecked) -> viewModel.setBreakpointsEnabled(isChecked));
        breakpointsCharge.setOnCheckedChangeListener((buttonView, isChecked) -> viewModel.setBulkpointsEnabled(isChecked));

        findViewById(R.id.breakpoints_header).setOnClickListener(v -> {
            HotButtonController overlayManager = getOverlayManager();
            if (overlayManager != null) {
                // The dialog is shown only when an overlay manager is available; otherwise the
                // header tap has no effect.
                overlayManager.showScreenshotError(
                        resources.getString(R.string.breakpoint_info_title),
                        "",
                        resources.getString(R.string.breakpoint_info_content),
                        -1.0f,
                        0.0f,
                        true, null, null);
            }
        });


        monsterType1.setOnClickListener(v -> showTypeInfo(viewModel.getDefenderPrimaryType()));
        monsterType2.setOnClickListener(v -> {
            // The second label reports the secondary type when there is one, and the primary
            // type otherwise, as the labels show them.
            Type type = viewModel.getDefenderSecondaryType();
            if (type == Type.NONE) {
                type = viewModel.getDefenderPrimaryType();
            }
            showTypeInfo(type);
        });

        headerRecommendationsDd.setOnClickListener(v -> viewModel.cycleDropdownList());
        headerRecommendationsFighter.setOnClickListener(v -> viewModel.cycleFighterList());

        View.OnClickListener batSimListener = v -> {
            String time = battleSimTime.getText().toString();
            String damage = battleSimDamage.getText().toString();
            // Both texts must be non-empty. After setBattleSimResult(null) both are empty, so
            // tapping either view shows nothing.
            if (time.length() > 0 && damage.length() > 0) {
                TextFormatter textFormatter = TextFormatter.INSTANCE;
                // The template is filled in order with the time range, the damage range and the
                // localized HP label, then shown through toaster.
                String s = textFormatter.format(
                        resources.getString(R.string.battle_sim_toast),
                        time,
                        damage,
                        resources.getString(R.string.hp));
                toaster.showMessage2(s, true, true);
            }
        };
        battleSimTime.setOnClickListener(batSimListener);
        battleSimDamage.setOnClickListener(batSimListener);

        headerDps.setOnClickListener(v -> viewModel.toggleShowDamage());

        // One listener serves both icons and the text, so tapping any of the three calls the same
        // presenter toggle.
        View.OnClickListener damageTypeListener = v ->viewModel.toggleBraveTo();
        imageTypeDamage1.setOnClickListener(damageTypeListener);
        imageTypeDamage2.setOnClickListener(damageTypeListener);
        arenaTypeDamage.setOnClickListener(damageTypeListener);

        leagueSelector.setOnSelectionChangedListener(new PvpLeagueSelectionView.Companion.LeagueSelectionListener() {
            @Override
            public void onSelectionChanged(@NotNull League2 league) {
                // The selector reports a League2, which is converted to League before it reaches
                // the presenter.
                viewModel.setLeague(League.Companion.of(league));
            }
        });

        spinnerRocket.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                    android.widget.AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                // The spinner position is forwarded unchanged; the presenter maps it to a tier.
                viewModel.setRocketTierPosition(position);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });

    }

    /**
     * Update the recommendations portion of the arena shown.
     */
    @Override
    public void updateRecommendations(List currentRecommendations, boolean isPvp, boolean onlyIfChanged) {
        // Only the counts are compared. With 10 rows shown, a new list of 10 returns here, while a
        // list of 12 is applied. In this mode, a list of the same size with different contents is
        // not shown.
        if (onlyIfChanged && recommendationsAdapter.getItemCount() == currentRecommendations.size()) {
            return;
        }
        // The compare flag is set before the items so that rows bound during updateItems already
        // use it.
        recommendationsAdapter.setCompareEnabled(isPvp);
        recommendationsAdapter.updateItems(currentRecommendations);
        // Dropping focus from the name field after a list change keeps its suggestion drop-down
        // from staying active.
        monsterName.clearFocus();
    }

    /**
     * Update the visibility of several input panels.
     */
    @Override
    public void setSelectorsVisibility(boolean showFriendshipAndWeather, boolean showDefenderTier, boolean showLeague, boolean showRocket) {
        friendWeatherBlock.setVisibility(showFriendshipAndWeather ? VISIBLE : GONE);
        leagueSelector.setVisibility(showLeague ? VISIBLE : GONE);
        spinnerRocket.setVisibility(showRocket ? VISIBLE : GONE);
    }

    /**
     * Update the type effectiveness header with the provided text and damage icon.
     */
    @Override
    public void setTypeEffectiveness(StyledText congratsString, boolean isInstakill) {
        // update the damage image
        int id = ArenaPresenter.Companion.getDamageIcon(isInstakill);
        // Both damage images always show the same icon, chosen only by the instakill flag.
        imageTypeDamage1.setImageResource(id);
        imageTypeDamage2.setImageResource(id);

        // A null string clears the label; otherwise the spanned form keeps the styling.
        if (congratsString == null) {
            arenaTypeDamage.setText(null);
        } else {
            arenaTypeDamage.setText(congratsString.asSpanned());
        }
    }

    /**
     * Adjust the breakpoint visuals with the provided settings data.
     */
    @Override
    public void setBreakpointFlags(boolean showBreakpoints, boolean checkedFast, boolean checkedCharge) {
        recommendationsAdapter.setBreakpointFlags(showBreakpoints, checkedFast, checkedCharge);
        breakpointsFast.setChecked(checkedFast);
        breakpointsCharge.setChecked(checkedCharge);
    }

    /**
     * Format the provided header values to the corresponding views.
     */
    @Override
    public void setHeaderValues(int breakpointLevel, int dps, int breakpointGain) {
        // TextView.setText(int) treats its argument as a string resource id. Callers must pass
        // R.string ids; a plain number such as 5 is looked up as a resource and throws
        // Resources.NotFoundException if none matches.
        headerBreakpointLevel.setText(breakpointLevel);
        headerDps.setText(dps);
        headerBreakpointGain.setText(breakpointGain);
    }

    /**
     * Decode the provided {@link ArenaPresenter.ArenaHint ArenaHint}
     * and show the corresponding hint text to the recommendations list.
     * @see #setRecommendationsListVisibility
     */
    @Override
    public void showHint(ArenaPresenter.ArenaHint hint) {
        // NO_HINT brings the list back. Any other hint replaces the list, using GONE, which frees
        // its space.
        if (hint == ArenaPresenter.ArenaHint.NO_HINT) {
            this.hint.setVisibility(GONE);
            recommendationsList.setVisibility(VISIBLE);
        } else {
            this.hint.setVisibility(VISIBLE);
            recommendationsList.setVisibility(GONE);
            switch (hint) {
                case NO_SCANS:
                    this.hint.setText(R.string.arena_no_scans_hint);
                    break;
                case SELECT_BOSS:
                    this.hint.setText(R.string.arena_select_boss);
                    break;
                // Any enum value other than NO_SCANS or SELECT_BOSS stops here with an exception.
                default:
                    throw new IllegalArgumentException("Unhandled hint");
            }
        }
    }

    /**
     * Update the result from the battle simulation, ie the damage and time values.
     * If the provided value is <code>null</code> it will clear the corresponding text views.
     */
    @Override
    public void setBattleSimResult(ArenaBattleOutcome result) {
        if (result == null) {
            // Clearing keeps the last rating colour on the damage view; the next result sets a new
            // one.
            battleSimDamage.setText(null);
            battleSimTime.setText(null);
        } else {
            battleSimDamage.setText(result.getPercentRange());
            battleSimTime.setText(result.getTimeRange());
            // The rating is used directly as the colour int of the damage text.
            battleSimDamage.setTextColor(result.getRating());
        }
    }

    public final void updateTypefaces() {
        monsterName.setTypeface(regularTypeface);
        monsterType1.setTypeface(regularTypeface);
        monsterType2.setTypeface(regularTypeface);
        arenaTypeDamage.setTypeface(regularTypeface);

        headerRecommendationsDd.setTypeface(regularTypeface);
        headerRecommendationsFighter.setTypeface(regularTypeface);

        battleSimDamage.setTypeface(regularTypeface);
        battleSimTime.setTypeface(regularTypeface);

        breakpointsFast.setTypeface(regularTypeface);
        breakpointsCharge.setTypeface(regularTypeface);

        movesHeader.setTypeface(boldTypeface);

        // getChildren yields only direct children of listHeaders, so TextViews nested inside child
        // layouts keep their typeface.
        for (Iterator<View> iterator = ViewGroupKt.getChildren(listHeaders).iterator(); iterator.hasNext(); ) {
            View view = iterator.next();
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(regularTypeface);
            }
        }
        // Set after the loop, so the DPS header stays bold even if it is one of listHeaders'
        // children that the loop just set to regular.
        headerDps.setTypeface(boldTypeface);
    }

    /**
     * Switch the list's damage column between total damage and DPS.
     */
    @Override
    public void setDamageDisplay(boolean showDamage, boolean pvp) {
        // The presenter's flag is forwarded as the adapter's highlight setting.
        recommendationsAdapter.setHighlighted(showDamage);
    }

    /**
     * Propagate the rebinding of a recommendation row at the adapter level.
     */
    @Override
    public void onRecommendationChanged(int position) {
        // Passing a non-null payload lets the adapter receive it in onBindViewHolder's payload
        // list, so it can do a partial rebind of the same holder.
        recommendationsAdapter.notifyItemChanged(position, 1);
    }

    /**
     * Update all selection panels with the correct items.
     */
    @Override
    public void setLeagueSelection(int tier, League league, int rocketTier, int weatherPosition, int friendshipPosition) {
        // Changing a spinner's selection in code also reaches its selection listener, so these
        // positions flow back into the presenter's setters.
        spinnerDefenderTier.setSelection(tier);
        // The League from the presenter is unwrapped into the League2 that the selector works
        // with.
        leagueSelector.setLeague(league.getLeague());
        spinnerRocket.setSelection(rocketTier);
        spinnerWeather.setSelection(weatherPosition);
        spinnerFriendLevel.setSelection(friendshipPosition);
    }

    /**
     * Update the selection for the move spinners with the corresponding moves.
     */
    @Override
    public void setMoveSelection(Move fastMoveItem, Move specialMoveItem) {
        // Positions come from the adapters' current data. setMoves must already have supplied
        // lists containing these moves.
        // A move not in the lists (none chosen yet) selects nothing, as Android's setSelection(-1)
        // does; the call is skipped so no selection listener sees position -1.
        int fastIndex = fastMoveAdapter.indexOfItem(fastMoveItem);
        // indexOfItem is resolved against each adapter's own list, so a move present in one list
        // does not affect the other spinner.
        int specialIndex = specialMoveAdapter.indexOfItem(specialMoveItem);
        if (fastIndex >= 0) spinnerMoveFast.setSelection(fastIndex);
        if (specialIndex >= 0) spinnerMoveSpecial.setSelection(specialIndex);
    }

    @Override
    public void setBattleStatsVisibility(boolean isVisible) {
        // separator3 is shown and hidden together with the two battle-sim values.
        if (isVisible) {
            battleSimDamage.setVisibility(VISIBLE);
            battleSimTime.setVisibility(VISIBLE);
            separator3.setVisibility(VISIBLE);
        } else {
            battleSimDamage.setVisibility(GONE);
            battleSimTime.setVisibility(GONE);
            separator3.setVisibility(GONE);
        }
    }

    @Override
    public void setBreakpointOptionsVisibility(boolean isVisible) {
        // Block-level visibility hides both breakpoint checkboxes at once.
        breakpointsBlock.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void setCounterListSelectorVisibility(boolean isVisible) {
        // Both list buttons are always shown or hidden together.
        if (isVisible) {
            buttonDdList.setVisibility(VISIBLE);
            buttonFighterList.setVisibility(VISIBLE);
        } else {
            buttonDdList.setVisibility(GONE);
            buttonFighterList.setVisibility(GONE);
        }
    }

    @Override
    public void setPossibleMovesVisibility(boolean isVisible) {
        // The moves header and the block holding both move spinners always change together.
        if (isVisible) {
            movesHeader.setVisibility(VISIBLE);
            movesBlock.setVisibility(VISIBLE);
        } else {
            movesHeader.setVisibility(GONE);
            movesBlock.setVisibility(GONE);
        }
    }

    @Override
    public void setRecommendationsListVisibility(boolean isVisible) {
        // INVISIBLE keeps the list's space in the layout, unlike the GONE used by showHint.
        recommendationsList.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setBraveToVisibility(boolean isVisible) {
        if (isVisible) {
            imageTypeDamage1.setVisibility(VISIBLE);
            imageTypeDamage2.setVisibility(VISIBLE);
            arenaTypeDamage.setVisibility(VISIBLE);
        } else {
            imageTypeDamage1.setVisibility(GONE);
            imageTypeDamage2.setVisibility(GONE);
            arenaTypeDamage.setVisibility(GONE);
        }
    }

    @Override
    public void setListHeaders(int type, String dd, String fighter) {
        // The type decides which of the two list buttons is marked as selected: the selected one
        // gets the selector background and whiteBoxColor text, the other gets the unselected
        // background and textColor.
        if (RaidCounters.Companion.isInListA(type)) {
            headerRecommendationsDd.setTextColor(whiteBoxColor);
            buttonDdList.setBackgroundResource(R.drawable.arena_list_selector);
            headerRecommendationsFighter.setTextColor(textColor);
            buttonFighterList.setBackgroundResource(R.drawable.arena_list_unselected);
            // The icon is tinted with the same colour as the fighter header text, so it follows
            // that button's selected state.
            imageViewCiv.setColorFilter(textColor);
        } else {
            headerRecommendationsDd.setTextColor(textColor);
            buttonDdList.setBackgroundResource(R.drawable.arena_list_unselected);
            headerRecommendationsFighter.setTextColor(whiteBoxColor);
            buttonFighterList.setBackgroundResource(R.drawable.arena_list_selector);
            imageViewCiv.setColorFilter(whiteBoxColor);
        }
        headerRecommendationsDd.setText(dd);
        headerRecommendationsFighter.setText(fighter);
    }

    @Override
    public void setMonster(MonsterShadow monster) {
        // With no monster, the field and the type labels are cleared and the select-boss hint is
        // shown. Unlike showHint, the recommendations list's visibility is left as it was.
        if (monster == null) {
            monsterName.setText("");
            clearDefenderTypes();
            hint.setText(R.string.arena_select_boss);
            hint.setVisibility(VISIBLE);
        } else {
            monsterName.setText(monster.getName());
            updateDefenderTypes(
                    monster.getMonster().getPrimaryType(),
                    monster.getMonster().getSecondaryType());
        }
        // Focus is dropped in both branches after the name text is replaced.
        monsterName.clearFocus();
    }

    @Override
    public void setMoves(MonsterShadow monster, List fastMoves, List specialMoves) {
        // This must run before setMoveSelection, which looks moves up in the data set here.
        fastMoveAdapter.setData(monster, fastMoves);
        specialMoveAdapter.setData(monster, specialMoves);
    }

    /**
     * INVISIBLE keeps each label's space in the layout, so the row does not shift when types come
     * back.
     */
    private void clearDefenderTypes() {
        // hide the first type label
        monsterType1.setVisibility(INVISIBLE);
        monsterType1.setText("");

        // hide the second type label
        monsterType2.setVisibility(INVISIBLE);
        monsterType2.setText("");

        // Reset the attack label
        arenaTypeDamage.setText("");
    }

    /**
     * Falls back to otherType when type is NONE; for example, pickType(NONE, X) returns X and
     * pickType(X, Y) returns X.
     */
    private Type pickType(Type type, Type otherType) {
        if (type == Type.NONE) {
            type = otherType;
        }
        return type;
    }

    private void updateDefenderTypes(Type type1, Type type2) {
        if (type1 == Type.NONE && type2 == Type.NONE) {
            // no type set: clear the type visuals
            clearDefenderTypes();
        } else {
            // at least one type is set
            Type displayType1 = pickType(type1, type2);
            // For a single-type defender with type1 = X and type2 = NONE, both labels get X; with
            // two types, each label shows its own type.
            Type displayType2 = pickType(type2, type1);
            setTypeLabel(monsterType1, displayType1);
            setTypeLabel(monsterType2, displayType2);
        }
    }

    /**
     * Rebinds every row, unlike onRecommendationChanged, which targets a single position.
     */
    public final void refreshRecommendations() {
        recommendationsAdapter.notifyDataSetChanged();
        monsterName.clearFocus();
    }

    private void setTypeLabel(@NotNull TextView label, @NotNull Type type) {
        label.setVisibility(VISIBLE);
        // The label text is the type symbol from renamingHandler.
        label.setText(renamingHandler.getTypeSymbol(type));
        // The label must have a background drawable in the layout; without one, the next line
        // throws a NullPointerException.
        Drawable background1 = label.getBackground();

        // MULTIPLY blends the type colour into the existing background, so the background's shape
        // and shading are kept while its hue changes.
        background1.setColorFilter(type.getColor(0), PorterDuff.Mode.MULTIPLY);
    }

    private void showTypeInfo(Type type) {
        // The info text is built from resources by the type itself and passed to toaster for
        // logging.
        toaster.logMessage(type.getInfoText(resources));
    }

    private HotButtonController getOverlayManager() {
        // May return null; callers check for that before using the result.
        return lateSetDependencies.getHistoryStore();
    }

    public static final Companion Companion = new Companion();

    /**
     * Assigned once in the static block below.
     */
    private static final String TAG;

    public static final class Companion {
        private Companion() {
        }

    }

    static {
        // Kotlin reflection gives the simple class name, which is ArenaView.
        TAG = Reflection.getOrCreateKotlinClass(ArenaView.class).getSimpleName();
    }
}
