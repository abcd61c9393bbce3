/*
 * An overlay panel where the user picks a defending monster, its moves and battle settings, and
 * which lists recommended counters for it. The view is passive: ArenaPresenter pushes state into
 * it through the ArenaView callbacks, and the spinner, checkbox and click listeners wired in
 * setupViews send each user choice back to the presenter. The constructor inflates the layout,
 * registers style and border-drawable listeners, and registers itself with the presenter last;
 * detach undoes those registrations. A collapsed mode is read from whether the name input is
 * visible. Most visibility setters check it, so presenter updates do not reopen sections the user
 * has collapsed.
 */
package com.evnorix.calcy.features.arena

import app.adapters.AutocompleteItem
import app.scan.ui.DotHostActions
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evnorix.calcy.calc.League
import com.evnorix.calcy.calc.League2
import com.evnorix.calcy.features.renaming.RenamingFormatter
import com.evnorix.calcy.gamestats.GameStats
import com.evnorix.calcy.gamestats.MonsterShadow
import com.evnorix.calcy.gamestats.Move
import com.evnorix.calcy.gamestats.Type
import com.evnorix.overlay.picker.OverlayCompatAutoCompleteText
import com.evnorix.overlay.picker.OverlayCompatSpinner
import app.core.HotButtonController
import app.core.Navigator
import app.core.ToastSettings
import app.gamedata.GameEventManager
import app.list.ModelListAdapter
import overlay.AdOverlay
import app.prefs.ObservablePrefs
import app.recycler.ClickableDataAdapter
import app.recycler.DividerDecoration
import app.spinner.ArenaSpinnerAdapter
import app.spinner.IconSpinnerAdapter
import app.spinner.MoveTypeAdapter
import app.spinner.TextSpinnerAdapter
import app.lib.prefs.AppFonts
import app.lib.prefs.LeagueStats
import evnorix.calcy.R
import app.ui.StyledText
import app.util.AppLog
import app.util.AppUtils
import app.util.TextFormatter

/**
 * Main arena screen: defender selection and the list of recommended counters.
 */

class ArenaOutputView(
        context: Context,
        val viewModel: ArenaPresenter,
        private val gameStats: GameStats,
        private val renamingHandler: RenamingFormatter,
        private val stylePrefs: ToastSettings,
        private val gameEventHandler: GameEventManager,
        preferences: ObservablePrefs,
        navigator: Navigator,
        private val analytics: DotHostActions)
    : AdOverlay(context, preferences, navigator, analytics, 0), ArenaPresenter.ArenaView {

    companion object {
        /**
         * Log tag used only for the constructor timing entry.
         */
        private val TAG = ArenaOutputView::class.java.simpleName
    }

    /**
     * Root of the inflated layout; it becomes the overlay content and receives the border drawable
     * as its background.
     */
    private val contentView: View
    /**
     * Besides taking the defender name, this input's visibility is what isCollapsed reads, so
     * hiding it anywhere counts as collapsing the panel.
     */
    private val monsterNameInput: OverlayCompatAutoCompleteText
    private val monsterType1Label: TextView
    private val monsterType2Label: TextView
    private val typeDamageIcon1: ImageView
    private val typeDamageIcon2: ImageView
    private val typeDamageSummary: TextView
    /**
     * The two list header buttons are drawn as a pair: setListHeaders gives the selected one the
     * selector background and white-box text color, and the other the unselected background and
     * normal text color.
     */
    private val recommendationsHeaderDd: FrameLayout
    private val recommendationsHeaderDdText: TextView
    private val recommendationsHeaderCiv: FrameLayout
    private val recommendationsHeaderCivImage: ImageView
    private val recommendationsHeaderCivText: TextView
    /**
     * The battle sim header texts are also read back by the tap listener in setupViews, which
     * shows a message only when both are non-empty.
     */
    private val battleSimHeaderDamage: TextView
    private val battleSimHeaderTime: TextView
    private val dpsHeaderText: TextView
    private val breakpointHeaderDebuffText: TextView
    private val breakpointHeaderLevelText: TextView
    private val friendLevelImage: ImageView
    private val weatherSpinner: OverlayCompatSpinner
    private val friendLevelSpinner: OverlayCompatSpinner
    private val defenderTierSpinner: OverlayCompatSpinner
    private val fastMoveSpinner: OverlayCompatSpinner
    private val specialMoveSpinner: OverlayCompatSpinner
    private val recommendationsHeaderList: ViewGroup
    private val recommendationsView: RecyclerView
    private val collapseButton: ImageView
    /**
     * Checked state mirrors the presenter's pokestopWithoutDebuff flag; toggling it calls
     * setBreakpointsEnabled.
     */
    private val chargeMoveNoDebuffHint: CheckBox
    /**
     * Checked state mirrors the showMaxDamage flag; toggling it calls setBulkpointsEnabled.
     */
    private val maxChargeDamageHint: CheckBox
    private val hintTextView: TextView
    private val breakpointsContainer: View
    private val movesContainer: View
    private val movesHeader: TextView
    private val friendWeatherContainer: View
    private val leagueSelectionContainer: PvpLeagueSelectionView
    private val rocketTierSpinner: OverlayCompatSpinner
    /**
     * The spinner block, hidden when collapsed and shown again when expanded.
     */
    private val dataContainer: View
    private val divider1: View
    private val divider2: View
    private val divider3: View

    private val regularFont: Typeface
    private val boldFont: Typeface

    /**
     * Selected-header text color; textColor is the unselected color, and the two swap roles in
     * setListHeaders.
     */
    private val whiteBoxColor: Int
    private val textColor: Int

    private val monsterNameAdapter: ModelListAdapter
    private val recommendationsAdapter: RecommendationAdapter
    /**
     * Created on first use by the detailDialog getter and dropped in hide(), so the next long
     * press builds a new dialog.
     */
    private var cachedDetailDialog: DuplicateDeleteDialog? = null
    private val fastMoveAdapter: MoveTypeAdapter
    private val specialMoveAdapter: MoveTypeAdapter
    /**
     * Supplies recommendationsCount, which sets the list height in collapsed mode.
     */
    private val levelCalculator: ArenaPreferences
    /**
     * Holds the header list's other top margin. Each collapse toggle swaps it with the current
     * margin, so the value flips between the expanded and collapsed margins.
     */
    private var savedTopMargin: Int = 0

    /**
     * Only opacity changes are applied, by updating the overlay's target alpha; font size changes
     * are ignored.
     */
    private val toastListener = object : ToastSettings.ToastListener {
        override fun onFontSizeChanged(stylePreferences: ToastSettings) = Unit
        override fun onOpacityChanged(stylePreferences: ToastSettings) = setTargetAlpha(stylePreferences.opacity)
    }

    /**
     * Keeps the content background in step with the border drawable that GameEventManager reports.
     */
    private val borderDrawableListener = GameEventManager.BorderDrawableListener { drawable ->
        setContentBackground(drawable)
    }

    init {
        // Inflates into the overlay's own view, so every findViewById below searches that layout,
        // and a missing id fails at once through !!.
        View.inflate(context, R.layout.output_arena, view)
        contentView = view.findViewById<View>(R.id.content)!!

        monsterNameInput = view.findViewById<OverlayCompatAutoCompleteText>(R.id.monster_name)!!
        monsterType1Label = view.findViewById<TextView>(R.id.monster_type1)!!
        monsterType2Label = view.findViewById<TextView>(R.id.monster_type2)!!
        typeDamageIcon1 = view.findViewById<ImageView>(R.id.image_type_damage1)!!
        typeDamageIcon2 = view.findViewById<ImageView>(R.id.image_type_damage2)!!
        typeDamageSummary = view.findViewById<TextView>(R.id.arena_type_damage)!!
        recommendationsHeaderDd = view.findViewById<FrameLayout>(R.id.button_dd_list)!!
        recommendationsHeaderDdText = view.findViewById<TextView>(R.id.header_recommendations_dd)!!
        recommendationsHeaderCiv = view.findViewById<FrameLayout>(R.id.button_fighter_list)!!
        recommendationsHeaderCivImage = view.findViewById<ImageView>(R.id.iamgeView_civ)!!
        recommendationsHeaderCivText = view.findViewById<TextView>(R.id.header_recommendations_fighter)!!
        battleSimHeaderDamage = view.findViewById<TextView>(R.id.textview_battlesim_damage)!!
        battleSimHeaderTime = view.findViewById<TextView>(R.id.textview_battlesim_time)!!
        dpsHeaderText = view.findViewById<TextView>(R.id.textview_header_dps)!!
        breakpointHeaderDebuffText = view.findViewById<TextView>(R.id.textview_header_breakpoint_gain)!!
        breakpointHeaderLevelText = view.findViewById<TextView>(R.id.textview_header_breakpoint_level)!!
        friendLevelImage = view.findViewById<ImageView>(R.id.imageview_friendship)!!
        weatherSpinner = view.findViewById<OverlayCompatSpinner>(R.id.spinner_weather)!!
        friendLevelSpinner = view.findViewById<OverlayCompatSpinner>(R.id.spinner_friend_level)!!
        defenderTierSpinner = view.findViewById<OverlayCompatSpinner>(R.id.spinner_defender_tier)!!
        fastMoveSpinner = view.findViewById<OverlayCompatSpinner>(R.id.spinner_move_fast)!!
        specialMoveSpinner = view.findViewById<OverlayCompatSpinner>(R.id.spinner_move_special)!!
        recommendationsHeaderList = view.findViewById<ViewGroup>(R.id.list_headers)!!
        recommendationsView = view.findViewById<RecyclerView>(R.id.arena_recommendations_list)!!
        collapseButton = view.findViewById<ImageView>(R.id.button_collapse)!!
        chargeMoveNoDebuffHint = view.findViewById<CheckBox>(R.id.breakpoints_fast)!!
        maxChargeDamageHint = view.findViewById<CheckBox>(R.id.breakpoints_charge)!!
        hintTextView = view.findViewById<TextView>(R.id.hint)!!
        breakpointsContainer = view.findViewById<View>(R.id.breakpoints_block)!!
        movesContainer = view.findViewById<View>(R.id.arena_block_moves)!!
        movesHeader = view.findViewById<TextView>(R.id.arena_moves_header)!!
        friendWeatherContainer = view.findViewById<View>(R.id.arena_block_friend_weather)!!
        leagueSelectionContainer = view.findViewById<PvpLeagueSelectionView>(R.id.league_selector)!!
        rocketTierSpinner = view.findViewById<OverlayCompatSpinner>(R.id.spinner_rocket)!!
        dataContainer = view.findViewById<View>(R.id.arena_block_spinner)!!
        divider1 = view.findViewById<View>(R.id.separator)!!
        divider2 = view.findViewById<View>(R.id.separator2)!!
        divider3 = view.findViewById<View>(R.id.separator3)!!

        whiteBoxColor = AppUtils.getColor(context, R.color.ingameWhiteBox)
        textColor = AppUtils.getColor(context, R.color.ingameText)

        monsterNameAdapter = ModelListAdapter(context, R.layout.item_autocomplete_dropdown)
        recommendationsAdapter = RecommendationAdapter(context, R.layout.item_arena_recommendations_fragment)
        fastMoveAdapter = MoveTypeAdapter(context, renamingHandler, gameStats)
        specialMoveAdapter = MoveTypeAdapter(context, renamingHandler, gameStats)

        // Start time for the timing log written at the end of the constructor.
        val startTime = AppLog.currentTime()
        setContentView(contentView)
        setFadeDuration(128)

        // These registrations are undone in detach(); without that, the managers would keep
        // calling into this view after it is gone.
        stylePrefs.addListener(toastListener)
        gameEventHandler.addListener(borderDrawableListener)

        val fontSet = AppFonts.get(context)
        regularFont = fontSet.regularTypeface
        boldFont = fontSet.heavyTypeface

        levelCalculator = ArenaPreferences(preferences)
        setTargetAlpha(stylePrefs.opacity)

        // Starts as the collapsed margin from resources, because the panel begins expanded and the
        // first collapse swaps it in.
        savedTopMargin = context.resources.getDimension(R.dimen.arena_collapse_margin_top).toInt()
        // Must run after savedTopMargin is set and before setupViews, so the dropdown height and
        // max height are based on the same screenHeight.
        updateMaxHeight()

        setupViews()
        applyTypefaces()
        // Applies the current border drawable now; later changes arrive through
        // borderDrawableListener.
        setContentBackground(gameEventHandler.borderDrawable)

        // The presenter is attached only after every view, adapter and listener is ready, so any
        // callback it makes reaches a fully built view. show() calls the same method with true.
        viewModel.addItem(this)
        viewModel.attachViewWithRefresh(this, false)

        AppLog.logTiming(TAG, "ArenaOutput constructor", startTime)
    }

    /**
     * Most labels get the regular face; movesHeader and dpsHeaderText get the bold one. Children
     * of the header list that are not TextViews are skipped by the safe cast. Because
     * dpsHeaderText is set after the loop, it ends up bold even if it is one of those children.
     */
    fun applyTypefaces() {
        monsterNameInput.typeface = regularFont
        monsterType1Label.typeface = regularFont
        monsterType2Label.typeface = regularFont
        typeDamageSummary.typeface = regularFont
        recommendationsHeaderDdText.typeface = regularFont
        recommendationsHeaderCivText.typeface = regularFont
        battleSimHeaderDamage.typeface = regularFont
        battleSimHeaderTime.typeface = regularFont
        chargeMoveNoDebuffHint.typeface = regularFont
        maxChargeDamageHint.typeface = regularFont
        movesHeader.typeface = boldFont
        for (index in 0 until recommendationsHeaderList.childCount) {
            (recommendationsHeaderList.getChildAt(index) as? TextView)?.typeface = regularFont
        }
        dpsHeaderText.typeface = boldFont
    }

    /**
     * The presenter's flag is combined with !isCollapsed, so in collapsed mode the moves block
     * stays GONE whatever the presenter asks for. The same pattern guards the other section
     * setters below.
     */
    override fun setPossibleMovesVisibility(visible: Boolean) {
        if (visible && !isCollapsed) {
            movesContainer.visibility = View.VISIBLE
            movesHeader.visibility = View.VISIBLE
        } else {
            movesContainer.visibility = View.GONE
            movesHeader.visibility = View.GONE
        }
    }

    /**
     * Unlike the other setters, this uses INVISIBLE, which keeps the list's layout space, and it
     * ignores the collapsed state.
     */
    override fun setRecommendationsListVisibility(visible: Boolean) {
        recommendationsView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Shows or hides both damage icons and the summary text together; hidden in collapsed mode.
     */
    override fun setBraveToVisibility(visible: Boolean) {
        if (visible && !isCollapsed) {
            typeDamageIcon1.visibility = View.VISIBLE
            typeDamageIcon2.visibility = View.VISIBLE
            typeDamageSummary.visibility = View.VISIBLE
        } else {
            typeDamageIcon1.visibility = View.GONE
            typeDamageIcon2.visibility = View.GONE
            typeDamageSummary.visibility = View.GONE
        }
    }

    /**
     * The list id decides which header is highlighted. If isInListA returns true, the dd header is
     * drawn as selected and the civ header and its image are drawn in the unselected color;
     * otherwise the roles swap. Both names are set in either case.
     */
    override fun setListHeaders(listId: Int, ddListName: String, civListName: String) {
        if (RaidCounters.Companion.isInListA(listId)) {
            recommendationsHeaderDdText.setTextColor(whiteBoxColor)
            recommendationsHeaderDd.setBackgroundResource(R.drawable.arena_list_selector)
            recommendationsHeaderCivText.setTextColor(textColor)
            recommendationsHeaderCiv.setBackgroundResource(R.drawable.arena_list_unselected)
            recommendationsHeaderCivImage.setColorFilter(textColor)
        } else {
            recommendationsHeaderDdText.setTextColor(textColor)
            recommendationsHeaderDd.setBackgroundResource(R.drawable.arena_list_unselected)
            recommendationsHeaderCivText.setTextColor(whiteBoxColor)
            recommendationsHeaderCiv.setBackgroundResource(R.drawable.arena_list_selector)
            recommendationsHeaderCivImage.setColorFilter(whiteBoxColor)
        }
        recommendationsHeaderDdText.text = ddListName
        recommendationsHeaderCivText.text = civListName
    }

    /**
     * Each container appears only when its own flag is set and the panel is expanded. The weather
     * spinner has no separate toggle here; it sits inside friendWeatherContainer.
     */
    override fun setSelectorsVisibility(showFriendWeather: Boolean, showWeatherSpinner: Boolean, showLeague: Boolean, showRocket: Boolean) {
        friendWeatherContainer.visibility = if (showFriendWeather && !isCollapsed) View.VISIBLE else View.GONE
        leagueSelectionContainer.visibility = if (showLeague && !isCollapsed) View.VISIBLE else View.GONE
        rocketTierSpinner.visibility = if (showRocket && !isCollapsed) View.VISIBLE else View.GONE
    }

    /**
     * The arguments are string resource ids, not literal text.
     */
    override fun setHeaderValues(levelRes: Int, dpsRes: Int, debuffRes: Int) {
        breakpointHeaderLevelText.setText(levelRes)
        dpsHeaderText.setText(dpsRes)
        breakpointHeaderDebuffText.setText(debuffRes)
    }

    /**
     * Setting isChecked fires the change listeners from setupViews when the state actually
     * changes, which calls the presenter's setters again with the same values.
     */
    override fun setBreakpointFlags(showBreakpoints: Boolean, pokestopWithoutDebuff: Boolean, showMaxDamage: Boolean) {
        recommendationsAdapter.setBreakpointFlags(showBreakpoints, pokestopWithoutDebuff, showMaxDamage)
        chargeMoveNoDebuffHint.isChecked = pokestopWithoutDebuff
        maxChargeDamageHint.isChecked = showMaxDamage
    }

    override fun setBreakpointOptionsVisibility(visible: Boolean) {
        breakpointsContainer.visibility = if (visible && !isCollapsed) View.VISIBLE else View.GONE
    }

    override fun setCounterListSelectorVisibility(visible: Boolean) {
        if (visible && !isCollapsed) {
            recommendationsHeaderDd.visibility = View.VISIBLE
            recommendationsHeaderCiv.visibility = View.VISIBLE
        } else {
            recommendationsHeaderDd.visibility = View.GONE
            recommendationsHeaderCiv.visibility = View.GONE
        }
    }

    /**
     * NO_HINT hides the hint and shows the list. Any other hint swaps them and picks its text. A
     * hint value without a branch here throws IllegalArgumentException, so new enum values need a
     * case.
     */
    override fun showHint(hint: ArenaPresenter.ArenaHint) {
        if (hint == ArenaPresenter.ArenaHint.NO_HINT) {
            hintTextView.visibility = View.GONE
            recommendationsView.visibility = View.VISIBLE
            return
        }
        hintTextView.visibility = View.VISIBLE
        recommendationsView.visibility = View.GONE
        when (hint) {
            ArenaPresenter.ArenaHint.NO_SCANS -> hintTextView.setText(R.string.arena_no_scans_hint)
            ArenaPresenter.ArenaHint.SELECT_BOSS -> hintTextView.setText(R.string.arena_select_boss)
            else -> throw IllegalArgumentException("Unhandled hint")
        }
    }

    /**
     * A null outcome clears both texts, which also disables the tap message, but keeps the last
     * text color. The rating is used directly as a color int.
     */
    override fun setBattleSimResult(outcome: ArenaBattleOutcome?) {
        if (outcome == null) {
            battleSimHeaderDamage.text = null
            battleSimHeaderTime.text = null
        } else {
            battleSimHeaderDamage.text = outcome.percentRange
            battleSimHeaderTime.text = outcome.timeRange
            battleSimHeaderDamage.setTextColor(outcome.rating)
        }
    }

    /**
     * The casts are unchecked: generics are erased, so elements that are not Move are not caught
     * here. They fail later, where the adapters use them.
     */
    override fun setMoves(monster: MonsterShadow?, fastMoveList: List<*>, specialMoveList: List<*>) {
        @Suppress("UNCHECKED_CAST")
        val fastMoves = fastMoveList as List<Move>
        @Suppress("UNCHECKED_CAST")
        val specialMoves = specialMoveList as List<Move>
        fastMoveAdapter.setData(monster, fastMoves)
        specialMoveAdapter.setData(monster, specialMoves)
    }

    override fun setBattleStatsVisibility(visible: Boolean) {
        if (visible && !isCollapsed) {
            battleSimHeaderDamage.visibility = View.VISIBLE
            battleSimHeaderTime.visibility = View.VISIBLE
            divider3.visibility = View.VISIBLE
        } else {
            battleSimHeaderDamage.visibility = View.GONE
            battleSimHeaderTime.visibility = View.GONE
            divider3.visibility = View.GONE
        }
    }

    /**
     * Only showDamage reaches the adapter, as its highlight flag.
     */
    override fun setDamageDisplay(showDamage: Boolean, pvp: Boolean) {
        recommendationsAdapter.setHighlighted(showDamage)
    }

    /**
     * The payload value 1 makes RecyclerView pass a payload to the bind call, so the adapter can
     * rebind the row partly instead of fully.
     */
    override fun onRecommendationChanged(position: Int) {
        recommendationsAdapter.notifyItemChanged(position, 1)
    }

    /**
     * With skipIfSameSize, a list whose length equals the current item count is ignored even if
     * its rows differ. For example, 10 rows shown and 10 new rows means nothing is updated, and
     * the compare flag is not changed either.
     */
    override fun updateRecommendations(recommendations: List<*>, compareEnabled: Boolean, skipIfSameSize: Boolean) {
        @Suppress("UNCHECKED_CAST")
        val currentRecommendations = recommendations as List<RecommendationRow>
        if (skipIfSameSize && recommendationsAdapter.itemCount == currentRecommendations.size) {
            return
        }
        recommendationsAdapter.setCompareEnabled(compareEnabled)
        recommendationsAdapter.updateItems(currentRecommendations)
        monsterNameInput.clearFocus()
    }

    /**
     * A null monster clears the name and type labels and shows the select-boss hint, but leaves
     * the recommendations list's visibility alone. Focus is cleared in both branches.
     */
    override fun setMonster(monster: MonsterShadow?) {
        if (monster == null) {
            monsterNameInput.setText("")
            clearTypeLabels()
            hintTextView.setText(R.string.arena_select_boss)
            hintTextView.visibility = View.VISIBLE
        } else {
            monsterNameInput.setText(monster.name)
            updateTypeLabels(monster.monster.primaryType, monster.monster.secondaryType)
        }
        monsterNameInput.clearFocus()
    }

    /**
     * Spinner.setSelection fires each spinner's OnItemSelectedListener when the position changes,
     * so these calls can send the same values back to the presenter.
     */
    override fun setLeagueSelection(defenderTierPos: Int, pvpLeague: League, rocketPos: Int, weatherPos: Int, friendLevelPos: Int) {
        defenderTierSpinner.setSelection(defenderTierPos)
        leagueSelectionContainer.setLeague(pvpLeague.league)
        rocketTierSpinner.setSelection(rocketPos)
        weatherSpinner.setSelection(weatherPos)
        friendLevelSpinner.setSelection(friendLevelPos)
    }

    /**
     * Positions come from each adapter's indexOfItem, so the adapters must already hold the
     * current move lists from setMoves.
     */
    override fun setMoveSelection(fastMove: Move?, specialMove: Move?) {
        fastMoveSpinner.setSelection(fastMoveAdapter.indexOfItem(fastMove))
        specialMoveSpinner.setSelection(specialMoveAdapter.indexOfItem(specialMove))
    }

    /**
     * The ad state can change the banner, so the max height is recomputed afterwards.
     */
    override fun updateAd() {
        super.updateAd()
        updateMaxHeight()
    }

    /**
     * Both icons always show the same resource. A null text clears the summary; otherwise the
     * styled text is shown as spanned text.
     */
    override fun setTypeEffectiveness(text: StyledText?, effective: Boolean) {
        val damageIcon = ArenaPresenter.Companion.getDamageIcon(effective)
        typeDamageIcon1.setImageResource(damageIcon)
        typeDamageIcon2.setImageResource(damageIcon)
        if (text == null) {
            typeDamageSummary.text = null
        } else {
            typeDamageSummary.text = text.asSpanned()
        }
    }

    override fun getOverlayTracker(): DotHostActions = analytics

    /**
     * Re-attaches with refresh before showing, so the content is current when it appears. The
     * tracker's onPrevious is reported only on a change from hidden to shown, not on repeated
     * show() calls.
     */
    override fun show() {
        viewModel.attachViewWithRefresh(this, true)
        updateLayoutParams()
        if (!isShowing) {
            overlayTracker.onPrevious()
        }
        super.show()
        monsterNameInput.clearFocus()
    }

    /**
     * onShowDetails is reported only if the panel was showing. The cached dialog is hidden if open
     * and always dropped, so a long press after re-showing creates a new one.
     */
    override fun hide() {
        if (isShowing) {
            overlayTracker.onShowDetails()
        }
        cachedDetailDialog?.let {
            if (it.isShowing) {
                it.hide()
            }
            cachedDetailDialog = null
        }
        super.hide()
    }

    /**
     * Reverses the constructor's listener and presenter registrations before the base class
     * detaches.
     */
    override fun detach() {
        stylePrefs.removeListener(toastListener)
        gameEventHandler.removeListener(borderDrawableListener)
        viewModel.removeItem(this)
        super.detach()
    }

    /**
     * With a banner ad active the panel may use 75% of the screen height, otherwise all of it. For
     * example, screenHeight 2000 gives a max height of 1500 with a banner and 2000 without.
     */
    private fun updateMaxHeight() {
        val heightFraction = if (isBannerAdActive) 0.75 else 1.0
        view.maxHeight = (heightFraction * screenHeight).toInt()
    }

    /**
     * Derived state with no backing field: collapsed means the name input is not VISIBLE.
     */
    val isCollapsed: Boolean
        get() = monsterNameInput.visibility != View.VISIBLE

    /**
     * No-op when the state would not change, which keeps the margin swap below balanced. The
     * header margin is swapped with savedTopMargin: for example, with a current margin of 8 and a
     * saved value of 40, collapsing sets 40 and saves 8, and expanding swaps them back.
     */
    private fun setCollapsed(collapsed: Boolean) {
        if (collapsed == isCollapsed) {
            return
        }

        val headersLayoutParams = recommendationsHeaderList.layoutParams as ConstraintLayout.LayoutParams
        val currentTopMargin = headersLayoutParams.topMargin
        headersLayoutParams.topMargin = savedTopMargin
        recommendationsHeaderList.layoutParams = headersLayoutParams
        savedTopMargin = currentTopMargin

        // Collapsed, the list height is containerWidth times min(recommendationsCount, 6). For
        // example, 120 × min(10, 6) = 720 px, while a count of 3 gives 360. Expanded, the list
        // wraps its content again.
        val recommendationsLayoutParams = recommendationsView.layoutParams as ConstraintLayout.LayoutParams
        if (collapsed) {
            monsterType1Label.visibility = View.GONE
            monsterNameInput.visibility = View.GONE
            monsterType2Label.visibility = View.GONE
            recommendationsHeaderDd.visibility = View.GONE
            recommendationsHeaderCiv.visibility = View.GONE
            dataContainer.visibility = View.GONE
            leagueSelectionContainer.visibility = View.GONE
            rocketTierSpinner.visibility = View.GONE
            divider1.visibility = View.GONE
            divider2.visibility = View.GONE
            recommendationsLayoutParams.height =
                    (recommendationsAdapter.containerWidth * kotlin.math.min(levelCalculator.recommendationsCount.toFloat(), 6f)).toInt()
            collapseButton.rotation = 0f
        } else {
            // Only expanding is animated. Expanding does not show leagueSelectionContainer or
            // rocketTierSpinner itself, so after expanding their visibility depends on what the
            // presenter pushes through setSelectorsVisibility.
            TransitionManager.beginDelayedTransition(view)
            monsterType1Label.visibility = View.VISIBLE
            monsterNameInput.visibility = View.VISIBLE
            monsterType2Label.visibility = View.VISIBLE
            recommendationsHeaderDd.visibility = View.VISIBLE
            recommendationsHeaderCiv.visibility = View.VISIBLE
            dataContainer.visibility = View.VISIBLE
            divider1.visibility = View.VISIBLE
            divider2.visibility = View.VISIBLE
            recommendationsLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            collapseButton.rotation = 180f
        }
        recommendationsView.layoutParams = recommendationsLayoutParams
        // Re-attaching lets the presenter push its state again, so sections that the
        // collapsed-aware setters hid can reappear after expanding.
        viewModel.attachView(this)
    }

    /**
     * Only hides the soft keyboard for this view.
     */
    private fun animateLayoutChange() {
        AppUtils.hideKeyboard(view)
    }

    private fun setupViews() {
        // The autocomplete offers every monster from realMonstersWithShadows. The dropdown is
        // capped at 2/5 of the screen, for example 800 px on a 2000 px screen.
        monsterNameAdapter.setItemNames(gameStats.calcData.realMonstersWithShadows)
        monsterNameInput.setMaxDropDownHeight(screenHeight * 2 / 5)
        monsterNameInput.setAdapter(monsterNameAdapter)
        // Every dropdown item is assumed to be a SpinnerItem wrapping a MonsterShadow; any other
        // item would throw ClassCastException here.
        monsterNameInput.setOnItemClickListener { _, _, position, _ ->
            val defender = (monsterNameAdapter.getItem(position) as AutocompleteItem.SpinnerItem).value as MonsterShadow
            viewModel.onDefenderReselected(defender)
            animateLayoutChange()
        }

        // On Android 11 and above the spinner uses a RecyclerView layout manager; this one is a
        // 4-column grid.
        if (weatherSpinner.android11orHigher) {
            weatherSpinner.setAndroid11LayoutManager(GridLayoutManager(view.context, 4))
        }
        weatherSpinner.setBackgroundColor(Color.TRANSPARENT)
        // The selected weather position is sent to the presenter as setShieldCount.
        weatherSpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.setShieldCount(position)
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) = Unit
        }
        weatherSpinner.adapter = IconSpinnerAdapter(view.context, LeagueStats.INSTANCE.allIconIds)

        if (friendLevelSpinner.android11orHigher) {
            friendLevelSpinner.setAndroid11LayoutManager(LinearLayoutManager(view.context))
        }
        friendLevelSpinner.setBackgroundColor(Color.TRANSPARENT)
        friendLevelSpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.setAttackBonus(position)
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) = Unit
        }
        friendLevelSpinner.adapter = TextSpinnerAdapter(view.context, viewModel.buildBonusLevelLabels())
        // The friendship image opens the spinner only while the spinner is enabled.
        friendLevelImage.setOnClickListener {
            if (friendLevelSpinner.isEnabled) {
                friendLevelSpinner.performClick()
            }
        }

        if (defenderTierSpinner.android11orHigher) {
            defenderTierSpinner.setAndroid11LayoutManager(GridLayoutManager(view.context, 3))
        }
        defenderTierSpinner.setBackgroundColor(Color.TRANSPARENT)
        defenderTierSpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.setTierSpinnerPosition(position)
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) = Unit
        }
        defenderTierSpinner.adapter = TextSpinnerAdapter(view.context, viewModel.tierNames)

        // The tier image opens the tier spinner without an enabled check.
        view.findViewById<View>(R.id.imageview_defender_tier)!!.setOnClickListener {
            defenderTierSpinner.performClick()
        }

        if (rocketTierSpinner.android11orHigher) {
            rocketTierSpinner.setAndroid11LayoutManager(LinearLayoutManager(view.context))
        }
        rocketTierSpinner.setBackgroundColor(Color.TRANSPARENT)
        // The rocket spinner's selection listener is attached further down, after the league
        // selector.
        rocketTierSpinner.adapter = ArenaSpinnerAdapter(view.context, ArenaPresenter.Companion.tierVisuals)

        if (fastMoveSpinner.android11orHigher) {
            fastMoveSpinner.setAndroid11LayoutManager(LinearLayoutManager(view.context))
        }
        fastMoveSpinner.adapter = fastMoveAdapter
        fastMoveSpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the adapter's type summary row (null): no move chosen.
                viewModel.setDefenderFastMove(fastMoveAdapter.getItem(position) as Move?)
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) = Unit
        }
        if (specialMoveSpinner.android11orHigher) {
            specialMoveSpinner.setAndroid11LayoutManager(LinearLayoutManager(view.context))
        }
        specialMoveSpinner.adapter = specialMoveAdapter
        specialMoveSpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A null item is passed on as "no charge move", matching the fast move spinner.
                viewModel.setDefenderChargeMove(specialMoveAdapter.getItem(position) as Move?)
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) = Unit
        }

        // The list height changes with collapsing, so the RecyclerView is not told its size is
        // fixed.
        recommendationsView.setHasFixedSize(false)
        recommendationsView.adapter = recommendationsAdapter
        recommendationsView.layoutManager = LinearLayoutManager(view.context)
        recommendationsView.addItemDecoration(DividerDecoration(view.context))
        // A tap sends only the row position to the presenter. A long press opens the detail
        // dialog, creating it if needed, and returns true so the long press is consumed.
        recommendationsAdapter.setListener(object : ClickableDataAdapter.DataClickListener {
            override fun onClick(position: Int, item: Any?) {
                viewModel.onRecommendationClicked(position)
            }

            override fun onLongClick(position: Int, item: Any?): Boolean {
                val data = item as RecommendationRow
                // visuals may be null, in which case the dialog gets null dps and charge texts.
                detailDialog.showItem(data.fighterItem.historyItem(), data.visuals?.dpsText, data.visuals?.chargeText, data.evolutionType)
                return true
            }
        })

        dpsHeaderText.setText(R.string.dps)
        layoutParams.flags = 32

        // These checkbox listeners also fire on the programmatic isChecked changes in
        // setBreakpointFlags.
        chargeMoveNoDebuffHint.setOnCheckedChangeListener { _, checked ->
            viewModel.setBreakpointsEnabled(checked)
        }
        maxChargeDamageHint.setOnCheckedChangeListener { _, checked ->
            viewModel.setBulkpointsEnabled(checked)
        }
        // The info popup appears only when the overlay manager is a HotButtonController; otherwise
        // the tap does nothing.
        view.findViewById<View>(R.id.breakpoints_header)!!.setOnClickListener {
            val controller = getManager() as? HotButtonController
            controller?.showScreenshotError(
                    view.resources.getString(R.string.breakpoint_info_title),
                    "",
                    view.resources.getString(R.string.breakpoint_info_content),
                    -1f,
                    0f,
                    true,
                    null
            )
        }

        // A tap logs the type's display name through messageSink.
        monsterType1Label.setOnClickListener {
            onTypeSelected(viewModel.defenderPrimaryType)
        }
        monsterType2Label.setOnClickListener {
            val chargeType = viewModel.defenderSecondaryType
            // Falls back to the primary type when there is no secondary type, the same fallback
            // updateTypeLabels uses for display.
            onTypeSelected(if (chargeType == Type.NONE) viewModel.defenderPrimaryType else chargeType)
        }

        // Tapping a header's text cycles that list; tapping elsewhere on the header frame has no
        // listener here.
        recommendationsHeaderDdText.setOnClickListener {
            viewModel.cycleDropdownList()
        }
        recommendationsHeaderCivText.setOnClickListener {
            viewModel.cycleFighterList()
        }

        // The message appears only when both texts are non-empty, that is, after a non-null battle
        // outcome. It is formatted from the battle_sim_toast template with the duration, percent
        // and the hp label.
        val battleSimTapListener = View.OnClickListener {
            val duration = battleSimHeaderTime.text.toString()
            val percent = battleSimHeaderDamage.text.toString()
            if (duration.isNotEmpty() && percent.isNotEmpty()) {
                messageSink?.showMessage2(
                    TextFormatter.INSTANCE.format(
                        view.resources.getString(R.string.battle_sim_toast),
                        duration,
                        percent,
                        view.resources.getString(R.string.hp)
                    ),
                    true,
                    true
                )
            }
        }
        battleSimHeaderTime.setOnClickListener(battleSimTapListener)
        battleSimHeaderDamage.setOnClickListener(battleSimTapListener)
        // Both damage icons and the summary share one listener that toggles the presenter's
        // brave-to state.
        dpsHeaderText.setOnClickListener {
            viewModel.toggleShowDamage()
        }
        val typeDamageToggleListener = View.OnClickListener { viewModel.toggleBraveTo() }
        typeDamageIcon1.setOnClickListener(typeDamageToggleListener)
        typeDamageIcon2.setOnClickListener(typeDamageToggleListener)
        typeDamageSummary.setOnClickListener(typeDamageToggleListener)

        // The selector reports a League2, which is converted to a League before it reaches the
        // presenter.
        leagueSelectionContainer.setOnSelectionChangedListener(object : PvpLeagueSelectionView.Companion.LeagueSelectionListener {
            override fun onSelectionChanged(league: League2) {
                viewModel.setLeague(League.Companion.of(league))
            }
        })
        rocketTierSpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.setRocketTierPosition(position)
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) = Unit
        }
        // Close only hides the overlay; it does not detach it.
        view.findViewById<View>(R.id.button_close)!!.setOnClickListener { hide() }
        collapseButton.setOnClickListener { setCollapsed(!isCollapsed) }
    }

    /**
     * Returns fallback only when primary is NONE.
     */
    private fun resolveType(primary: Type, fallback: Type): Type {
        return if (primary == Type.NONE) fallback else primary
    }

    /**
     * Shows the label with the type's symbol and tints its background with the type's color using
     * MULTIPLY.
     */
    private fun bindTypeLabel(label: TextView, type: Type) {
        label.visibility = View.VISIBLE
        label.text = renamingHandler.getTypeSymbol(type)
        label.background.setColorFilter(type.getColor(0), PorterDuff.Mode.MULTIPLY)
    }

    /**
     * INVISIBLE rather than GONE, so the labels keep their space when there is no monster.
     */
    private fun clearTypeLabels() {
        monsterType1Label.visibility = View.INVISIBLE
        monsterType1Label.text = ""
        monsterType2Label.visibility = View.INVISIBLE
        monsterType2Label.text = ""
    }

    /**
     * With both types NONE the labels are cleared. With one type NONE, each label falls back to
     * the other type. For example, primary X and secondary NONE shows X on both labels, and NONE
     * with Y shows Y twice.
     */
    private fun updateTypeLabels(type1: Type, type2: Type) {
        if (type1 == Type.NONE && type2 == Type.NONE) {
            clearTypeLabels()
            return
        }

        val effectiveType1 = resolveType(type1, type2)
        val effectiveType2 = resolveType(type2, type1)
        bindTypeLabel(monsterType1Label, effectiveType1)
        bindTypeLabel(monsterType2Label, effectiveType2)
    }

    /**
     * Output goes to messageSink; if it is null, nothing is logged.
     */
    private fun onTypeSelected(selectedType: Type) {
        messageSink?.logMessage(selectedType.getDisplayName(viewModel.resources))
    }

    private fun setContentBackground(drawable: Drawable) {
        contentView.background = drawable
    }

    /**
     * Lazily built on first access: it is cached, given the presenter as its callback, and added
     * to the overlay manager if one exists. Later accesses return the cached dialog until hide()
     * drops it.
     */
    val detailDialog: DuplicateDeleteDialog
        get() = cachedDetailDialog ?: DuplicateDeleteDialog(view.context).also {
            cachedDetailDialog = it
            it.setCallback(viewModel)
            getManager()?.addOverlay(it)
        }

}
