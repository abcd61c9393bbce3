/*
 * Builds the screen for one selected monster, with five collapsible cards for info, IVs, move
 * sets, counters and PvP IVs. It passes the user input wired in setupListeners to EvdelinPresenter
 * and draws the state the presenter pushes back through the EvdelinPresenter.EvdelinView
 * callbacks. The constructor only inflates the layout and looks up views, so setupListeners must
 * run before the presenter starts pushing state. reset, clearStats and clearPvp fade lists to
 * transparent, and setHeightBasedOnChildren fades them back in when new items arrive. Several show
 * methods write into widgets whose listeners call the presenter again, so the level and IV pickers
 * are only rewritten when their value differs.
 */
package com.evnorix.calcy.features.evdelin

import android.app.AlertDialog
import android.content.Context
import android.graphics.PorterDuff
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.children

import app.adapters.AutocompleteItem
import app.evdelin.AttackerListAdapter
import app.evdelin.CounterRow
import app.evdelin.FormListEntry
import app.evdelin.MoveSetAdapter
import app.evdelin.PvpIvAdapter
import app.evdelin.PvpIvListEntry
import app.list.ModelListAdapter
import app.ui.MessageSink2
import app.ui.StyledText
import app.util.AppLog
import app.util.AppUtils
import app.util.StringsKt

import com.evnorix.calcy.calc.League2
import com.evnorix.calcy.features.arena.PvpLeagueSelectionView
import com.evnorix.calcy.gamestats.MonsterRules
import com.evnorix.calcy.gamestats.MonsterFamily
import com.evnorix.calcy.gamestats.MonsterStats
import com.evnorix.views.NumberPlusMinusView

import evnorix.calcy.R

/**
 * The view is both a FrameLayout and the presenter's callback target. The toaster parameter is
 * stored as a property, but showMessage goes straight to Toast.
 */
class EvdelinView(context: Context,
                   val viewModel: EvdelinPresenter,
                   val toaster: MessageSink2
) : FrameLayout(context), EvdelinPresenter.EvdelinView
{
    private val monsterNameView: AutoCompleteTextView
    private val formSpinner : Spinner

    // views for levelling a monster
    private val numberPicker: NumberPlusMinusView
    // These pickers feed setAttackIv, setDefenseIv and setStaminaIv once setupListeners has
    // attached their listeners. clearIvListeners detaches them again.
    private val attPicker: NumberPlusMinusView
    private val defPicker: NumberPlusMinusView
    private val staPicker: NumberPlusMinusView
    private val cpTextView: TextView

    // Shows the pvpStatProduct string passed to showStatsText.
    private val prodTextView: TextView
    private val leveledAttTextView: TextView
    private val leveledDefTextView: TextView
    private val leveledStaTextView: TextView

    // views for monster stats
    private val heightTextView: TextView
    private val weightTextView: TextView

    // Each progress step is half a level, through the level extension and setLevelProgress below.
    private val levelSeekBar: SeekBar
    private val targetLevelTextView: TextView
    private val catchFleeRateTextView: TextView

    private val typeTextView: TextView
    private val attTextView: TextView
    private val defTextView: TextView
    private val staTextView: TextView

    // counter attacker
    private val attackerListView: ListView

    // settings
    private val legendariesCheckBox: CheckBox
    private val tempEvosCheckBox: CheckBox
    private val legacyMovesCheckBox: CheckBox
    private val singleMoveSetsCheckBox: CheckBox

    // moveset with scores
    private val movesListView: ListView
    // Drawn from the rank values given to applyStatRankLabels, against the 350 maxima set in
    // setupListeners.
    private val ivView: IVView
    private val levelMinusView: View
    private val levelPlusView: View

    // pvp iv part
    private val pvpIvListView: ListView
    private val leagueSelector: PvpLeagueSelectionView
    private val allowXlCandyCheckBox: CheckBox
    private val allowBuddyCheckBox: CheckBox

    // layout references
    private val infoCardView: ViewGroup
    private val ivCardView: ViewGroup
    private val movesCardView: ViewGroup
    private val countersCardView: ViewGroup
    private val pvpIvCardView: ViewGroup

    // adapter
    private val inflater = LayoutInflater.from(context)
    // Backs formSpinner. showForms replaces its names, and the item-selected listener casts its
    // entries to FormListEntry.
    private val formAdapter = ModelListAdapter(inflater, R.layout.item_spinner_forms)
    // Backs attackerListView, the counters list that showCounters fills.
    private val counterAdapter = AttackerListAdapter(inflater)
    private val moveSetAdapter = MoveSetAdapter(inflater)
    private val pvpIvAdapter = PvpIvAdapter(inflater)

    // Every lookup uses !!, so a layout lacking any of these ids fails here at construction rather
    // than later in a callback.
    init {
        inflate(context, R.layout.fragment_evdelin, this)

        monsterNameView = findViewById(R.id.monster_name)!!
        formSpinner = findViewById(R.id.spinner_form)!!
        numberPicker = findViewById(R.id.number_picker)!!
        attPicker = findViewById(R.id.picker_att)!!
        defPicker = findViewById(R.id.picker_def)!!
        staPicker = findViewById(R.id.picker_sta)!!
        cpTextView = findViewById(R.id.textview_cp)!!
        prodTextView = findViewById(R.id.textview_prod)!!
        leveledAttTextView = findViewById(R.id.textview_leveled_att)!!
        leveledDefTextView = findViewById(R.id.textview_leveled_def)!!
        leveledStaTextView = findViewById(R.id.textview_leveled_sta)!!
        heightTextView = findViewById(R.id.textview_height)!!
        weightTextView = findViewById(R.id.textview_weight)!!
        levelSeekBar = findViewById(R.id.seekbar_level)!!
        targetLevelTextView = findViewById(R.id.textview_target_level)!!
        catchFleeRateTextView = findViewById(R.id.textview_catch_flee_rate)!!
        typeTextView = findViewById(R.id.textview_type)!!
        attTextView = findViewById(R.id.textview_att)!!
        defTextView = findViewById(R.id.textview_def)!!
        staTextView = findViewById(R.id.textview_sta)!!
        attackerListView = findViewById(R.id.listview_evdelin_attacker)!!
        legendariesCheckBox = findViewById(R.id.checkbox_legendaries)!!
        tempEvosCheckBox = findViewById(R.id.checkbox_temp_evos)!!
        legacyMovesCheckBox = findViewById(R.id.checkbox_legacy_moves)!!
        singleMoveSetsCheckBox = findViewById(R.id.checkbox_single_move_sets)!!
        movesListView = findViewById(R.id.listview_evdelin_moves)!!
        ivView = findViewById(R.id.iv_view)!!
        levelMinusView = findViewById(R.id.level_minus)!!
        levelPlusView = findViewById(R.id.level_plus)!!
        pvpIvListView = findViewById(R.id.listview_pvp_iv)!!
        leagueSelector = findViewById(R.id.league_selector)!!
        allowXlCandyCheckBox = findViewById(R.id.pvp_iv_allow_xl_candy)!!
        allowBuddyCheckBox = findViewById(R.id.pvp_iv_allow_buddy)!!
        infoCardView = findViewById(R.id.cardView_info)!!
        ivCardView = findViewById(R.id.cardView_iv)!!
        movesCardView = findViewById(R.id.cardView_moves)!!
        countersCardView = findViewById(R.id.cardView_counters)!!
        pvpIvCardView = findViewById(R.id.cardView_pvp_iv)!!
    }

    fun clearNameFocus()
    {
        monsterNameView.clearFocus()
    }

    // Maps progress to level, for example progress 0 gives 1.0 and progress 3 gives 2.5.
    val SeekBar.level: Double get() = progress / 2.0 + 1.0

    // Detaches the four picker listeners so that later value changes no longer reach the
    // presenter, until setupListeners is called again.
    fun clearIvListeners()
    {
        numberPicker.setOnValueChangedListener(null)
        attPicker.setOnValueChangedListener(null)
        defPicker.setOnValueChangedListener(null)
        staPicker.setOnValueChangedListener(null)
    }

    // Must run once after construction. It sets limits and adapters first, and then the listeners
    // that forward input to the presenter.
    fun setupListeners() {
        // set up listeners
        val monsterAdapter = ModelListAdapter(context, R.layout.item_autocomplete_dropdown, R.layout.item_autocomplete_dropdown, viewModel.rankingCandidates)
        monsterNameView.setAdapter(monsterAdapter)

        // The level picker's upper bound comes from the presenter's cpCap, and it starts at 1.
        numberPicker.setMax(viewModel.cpCap)
        numberPicker.setValue(1)

        // The spinner stays hidden until showForms is told that forms are visible.
        formSpinner.visibility = View.GONE
        val background = formSpinner.background
        // SRC_ATOP tints the spinner background's existing pixels with the accent color and leaves
        // transparent pixels clear.
        background.setColorFilter(AppUtils.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP)
        formSpinner.adapter = formAdapter

        ivView.setMaxStats(350, 350, 350)
        ivView.setIvs(0.0, 0.0, 0.0)

        // The seek bar range is taken from the presenter's maxLevel through
        // MonsterRules.levelToIndex.
        levelSeekBar.max = MonsterRules.INSTANCE.levelToIndex(viewModel.maxLevel)
        attackerListView.adapter = counterAdapter
        movesListView.adapter = moveSetAdapter
        pvpIvListView.adapter = pvpIvAdapter

        // The dropdown entries come from viewModel.rankingCandidates, and each item is cast to a
        // SpinnerItem holding a MonsterFamily. The presenter receives the result of findShadowForm
        // on the family's primary form.
        monsterNameView.onItemClickListener = AdapterView.OnItemClickListener { _, v: View?, position, _ ->
            val family = (monsterAdapter.getItem(position) as AutocompleteItem.SpinnerItem).value as MonsterFamily
            viewModel.selectMonster(family.primaryForm.findShadowForm())

            // hide the input method after setting the new monster
            v?.let { AppUtils.hideKeyboard(it) }
        }

        formSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}
            // Android also calls this when showForms changes the selection programmatically, so
            // the presenter's selectForm can be reached without a user tap.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val form = (formAdapter.getItem(position) as AutocompleteItem.SpinnerItem).value as FormListEntry
                viewModel.selectForm(form)
            }
        }

        // Each card's title view is its tap target, and the presenter decides the new visibility
        // and reports it back through applySectionToggles.
        infoCardView.findViewById<View>(R.id.title)!!.setOnClickListener { viewModel.toggleInfo() }
        ivCardView.findViewById<View>(R.id.title)!!.setOnClickListener { viewModel.toggleIv() }
        movesCardView.findViewById<View>(R.id.title)!!.setOnClickListener { viewModel.toggleMoves() }
        countersCardView.findViewById<View>(R.id.title)!!.setOnClickListener { viewModel.toggleCounters() }
        pvpIvCardView.findViewById<View>(R.id.title)!!.setOnClickListener { viewModel.togglePvpIv() }

        levelMinusView.setOnClickListener { viewModel.decreaseLevel() }
        levelPlusView.setOnClickListener { viewModel.increaseLevel() }

        // Rows whose moveSet is null are ignored, so the presenter never receives a null move set.
        movesListView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val item = moveSetAdapter.getItem(position) as MoveOption
            item.moveSet?.let { viewModel.selectMoveSet(it) }
        }

        leagueSelector.setOnSelectionChangedListener(object : PvpLeagueSelectionView.Companion.LeagueSelectionListener {
            override fun onSelectionChanged(league: League2) {
                viewModel.setLeague(league)
            }
        })
        pvpIvListView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val pvpIvListEntry = pvpIvAdapter.getItem(position) as PvpIvListEntry?
            pvpIvListEntry?.let { viewModel.setPlayerSettings(it) }
        }

        levelSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is not checked, so progress set by showLevel through setLevelProgress is
            // also sent to setLevel whenever it changes the value.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                viewModel.setLevel(seekBar.level)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // The level picker's value goes to selectLeagueForm, not to a level setter.
        numberPicker.setOnValueChangedListener { value: Int -> viewModel.selectLeagueForm(value) }
        attPicker.setOnValueChangedListener { value: Int -> viewModel.setAttackIv(value) }
        defPicker.setOnValueChangedListener { value: Int -> viewModel.setDefenseIv(value) }
        staPicker.setOnValueChangedListener { value: Int -> viewModel.setStaminaIv(value) }

        findViewById<View>(R.id.textview_save)!!.setOnClickListener { viewModel.onSaveToHistory(this) }

        // Because applyPreferenceFlags sets isChecked programmatically, any changed box there also
        // sends its new value back through these listeners.
        legacyMovesCheckBox.setOnCheckedChangeListener { _, isChecked: Boolean -> viewModel.updateCounterPrefIncludeLegacyMoves(isChecked) }
        legendariesCheckBox.setOnCheckedChangeListener { _, isChecked: Boolean -> viewModel.updateCounterPrefIncludeLegendaries(isChecked) }
        tempEvosCheckBox.setOnCheckedChangeListener { _, isChecked: Boolean -> viewModel.updateCounterPrefIncludeTempEvos(isChecked) }
        singleMoveSetsCheckBox.setOnCheckedChangeListener { _, isChecked: Boolean -> viewModel.updateCounterPrefSingleMoveSet(isChecked) }

        // The XL candy box drives setPvpFilterTwo and the buddy box drives setPvpFilterOne.
        // applyToggles sets them in that same pairing.
        allowXlCandyCheckBox.setOnCheckedChangeListener { _, isChecked: Boolean -> viewModel.setPvpFilterTwo(isChecked) }
        allowBuddyCheckBox.setOnCheckedChangeListener { _, isChecked: Boolean -> viewModel.setPvpFilterOne(isChecked) }

        findViewById<View>(R.id.button_search_string)!!.setOnClickListener { viewModel.showMonsterName(this) }
    }

    override fun showMessage(message: String)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    // Intentionally empty, so filter and evolution callbacks change nothing on this screen.
    override fun applyFilters(selectableEvolutions: List<*>){}

    override fun applyEvolution(evo: MonsterStats){}

    override fun applySectionToggles(
        info: Boolean,
        iv: Boolean,
        moves: Boolean,
        counters: Boolean,
        pvpIv: Boolean,
        animate: Boolean
    )
    {

        // Maps the presenter's boolean to VISIBLE or GONE and passes the shared animate flag
        // through to setCardVisibility.
        fun setCardVisibilityIfPresent(group: ViewGroup?, visible: Boolean)
        {
            group?.let {
                setCardVisibility(it, if (visible) View.VISIBLE else View.GONE, animate)
            }
        }

        setCardVisibilityIfPresent(infoCardView, info)
        setCardVisibilityIfPresent(ivCardView, iv)
        setCardVisibilityIfPresent(movesCardView, moves)
        setCardVisibilityIfPresent(countersCardView, counters)
        setCardVisibilityIfPresent(pvpIvCardView, pvpIv)
    }

    // Hides the PvP IV list instantly with a delayed transition started. applyVisuals fades it
    // back in through setHeightBasedOnChildren.
    override fun reset()
    {
        TransitionManager.beginDelayedTransition(this)
        pvpIvListView.alpha = 0F
    }

    // Yes runs onYesClicked before dismissing, while No only dismisses. The callback's return
    // value is ignored.
    override fun showSaveDialog(title: String, message: String, onYesClicked: () -> Any?)
    {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.yes) { dialogInterface, _ ->
                onYesClicked()
                dialogInterface.dismiss()
            }
            .setNegativeButton(R.string.no) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
        builder.create().show()
    }

    // The league selector is updated before the optional transition starts, so only the list
    // change and resize are animated.
    override fun applyVisuals(
        league: League2,
        pvpIvList: List<*>,
        animate: Boolean
    )
    {
        leagueSelector.setLeague(league)
        if (animate) TransitionManager.beginDelayedTransition(this)
        pvpIvAdapter.setItems(pvpIvList)
        setHeightBasedOnChildren(pvpIvListView)
    }

    override fun applyStatRankLabels(
        attRank: Int,
        attString: String,
        defRank: Int,
        defString: String,
        staRank: Int,
        staString: String
    ) {
        // Ranks are converted to doubles for the IV drawing, and invalidate forces it to redraw
        // with the new values.
        ivView.setIvs(attRank.toDouble(), defRank.toDouble(), staRank.toDouble())
        ivView.invalidate()
        attTextView.text = attString
        defTextView.text = defString
        staTextView.text = staString
    }

    // Fades out the move sets list, and showMoveSets restores it.
    override fun clearStats()
    {
        TransitionManager.beginDelayedTransition(this)
        movesListView.alpha = 0F
    }

    // Fades out the counters list, and showCounters restores it.
    override fun clearPvp()
    {
        attackerListView.alpha = 0F
    }

    override fun applyPreferenceFlags(
        legendaries: Boolean,
        tempEvos: Boolean,
        legacyMoves: Boolean,
        singleMoveSets: Boolean
    ) {
        legendariesCheckBox.isChecked = legendaries
        tempEvosCheckBox.isChecked = tempEvos
        legacyMovesCheckBox.isChecked = legacyMoves
        singleMoveSetsCheckBox.isChecked = singleMoveSets
    }

    // A null formIndex is passed to setSelection as -1. The keyboard is hidden and focus is
    // cleared so the name field doesn't keep editing after a selection.
    override fun showForms(
        name: String,
        level: Int,
        formsVisible: Boolean,
        selectableForms: List<*>,
        formIndex: Int?
    )
    {
        monsterNameView.setText(name)

        setFormSpinnerVisible(formsVisible)
        formAdapter.setItemNames(selectableForms)
        formSpinner.setSelection(formIndex ?: -1)

        // hide the input method after setting the new monster
        AppUtils.hideKeyboard(this)
        clearNameFocus()

        // The value is written only when it differs, so an unchanged level doesn't touch the
        // picker that reports to selectLeagueForm.
        if (numberPicker.value != level)
            numberPicker.value = level
    }

    override fun showStatsText(cp: String, pvpStatProduct: String, att: String, def: String, hp: String)
    {
        cpTextView.text = cp
        prodTextView.text = pvpStatProduct
        leveledAttTextView.text = att
        leveledDefTextView.text = def
        leveledStaTextView.text = hp
    }

    // This is the inverse of the level extension, for example level 2.5 gives (1.5 * 2) = 3. toInt
    // truncates, so 2.7 gives 3.4, which becomes 3 and reads back as 2.5.
    fun SeekBar.setLevelProgress(level: Double)
    {
        progress = ((level - 1) * 2).toInt()
    }

    override fun applyToggles(
        allowXlCandy: Boolean,
        allowBuddy: Boolean
    )
    {
        allowXlCandyCheckBox.isChecked = allowXlCandy
        allowBuddyCheckBox.isChecked = allowBuddy
    }

    // More than 50 sets are only logged, and all of them are still handed to the adapter. The
    // animate flag is not used here.
    override fun showMoveSets(moveSets: List<*>, animate: Boolean)
    {
        if (moveSets.size > 50)
            AppLog.logWarning(TAG, "Too many moves to show. MoveSets: " + moveSets.size)

        moveSetAdapter.setItems(moveSets)
        setHeightBasedOnChildren(movesListView)
    }

    override fun selectMoveSetIndex(index: Int)
    {
        moveSetAdapter.setSelectedIndex(index)
    }

    override fun showDetails(
        catchRate: String,
        typeSpannable: StyledText,
        weightRange: String,
        heightRange: String
    )
    {
        catchFleeRateTextView.text = catchRate
        // StyledText is converted with asSpanned so the type text keeps its styling in the
        // TextView.
        typeTextView.text = typeSpannable.asSpanned()
        heightTextView.text = heightRange
        weightTextView.text = weightRange
    }

    override fun showLevel(level: Double)
    {
        // Writing the progress here also fires the seek bar listener when the value changes,
        // sending the truncated half-step level back to setLevel.
        targetLevelTextView.text = resources.getString(R.string.level) + " " + StringsKt.formatDouble(level, 1)
        levelSeekBar.setLevelProgress(level)
    }

    // Each picker is written only when its value differs from the presenter's, which leaves
    // matching pickers untouched.
    override fun showLevelSettings(att: Int, def: Int, sta: Int)
    {
        if (attPicker.value != att) {
            attPicker.value = att
        }
        if (defPicker.value != def) {
            defPicker.value = def
        }
        if (staPicker.value != sta) {
            staPicker.value = sta
        }
    }

    override fun showCounters(counters: List<*>, animate: Boolean)
    {
        if (animate) TransitionManager.beginDelayedTransition(this)
        counterAdapter.setItems(counters)
        setHeightBasedOnChildren(attackerListView)
    }

    // The cast checks nothing at this point, so a non-String element surfaces only when the
    // adapter reads it.
    @Suppress("UNCHECKED_CAST")
    override fun showScores(dpsStrings: List<*>)
    {
        moveSetAdapter.setDpsStrings(dpsStrings as List<String>)
    }

    /**
     * Sets the visibility of the card view children that aren't the title or progress indicator
     */
    private fun setCardVisibility(group: ViewGroup, visibility: Int, isAnimationOn: Boolean)
    {
        // Animation is switched off for the moves card once its adapter holds 30 or more sets. Any
        // other card, or a smaller list, keeps the caller's choice.
        var localIsAnimationOn = isAnimationOn
        if (localIsAnimationOn && group.id == R.id.cardView_moves && moveSetAdapter.count >= 30)
        {
            localIsAnimationOn = false
            AppLog.logError(TAG, "Not animating show/hide card process")
        }

        // group.children is a lazy sequence, so this filter is evaluated again by both loops
        // below. Title and progress bar are skipped, so a collapsed card still shows its header.
        val children = group.children.filter(OnVisibleChildFilter::isNotTitleOrProgress)
        for (child in children)
        {
            // Finds the first filtered child that is out of step and then sets all filtered
            // children at once. If every child already matches, nothing changes and no transition
            // starts.
            if (child.visibility != visibility)
            {
                if (localIsAnimationOn)
                {
                    // Fade animation
                    val parent = group.parent as ViewGroup
                    // The transition is started on the card's parent so sibling cards shift
                    // smoothly as this one grows or shrinks.
                    TransitionManager.beginDelayedTransition(parent)
                }

                for (view in children)
                {
                    view.visibility = visibility
                }
                break
            }
        }
    }

    /**
     * Helper to avoid showing the spinner if not needed
     */
    private fun setFormSpinnerVisible(visible: Boolean)
    {
        val visibility = if (visible) View.VISIBLE else View.GONE
        // Visibility is only reassigned when it actually changes.
        if (formSpinner.visibility != visibility)
            formSpinner.visibility = visibility
    }

    /**
     * "resizes" the ListView to the size of all children.
     *
     * Also, fade them nicely.
     */
    private fun setHeightBasedOnChildren(listView: ListView)
    {
        // Sizes the list for all its adapter rows through AppUtils, so the list grows to its full
        // height instead of scrolling on its own.
        AppUtils.setListViewHeight(listView, listView.adapter.count)
        listView.requestLayout()

        // Fades from whatever alpha reset, clearStats or clearPvp left, up to fully opaque over
        // 200 ms.
        listView.animate().alpha(1.0f).setDuration(200)
    }

    /**
     * Filter for the card children whose visibility gets toggled
     */
    private object OnVisibleChildFilter
    {
        @Suppress("NOTHING_TO_INLINE")
        inline fun isNotTitleOrProgress(it: View) = it.id != R.id.title && it.id != R.id.progressBar
    }

    companion object
    {
        // Used as the log tag for the warnings and errors in this class.
        private val TAG = EvdelinView::class.simpleName!!
    }
}
