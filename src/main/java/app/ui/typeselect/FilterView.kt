/*
 * Builds the form behind the history filter dialog and converts between its widgets and a
 * HistoryFilter. init inflates the layout, binds every input, and fills the name autocomplete and
 * the gender and type spinners. setCurrentFilter pushes an existing filter, or a freshly created
 * default, into the widgets through showFilter. applyFilter reads the widgets back into a new
 * HistoryFilter and hands it to the presenter. Tri-state check boxes and MatchMode values are
 * translated through one shared mapping table.
 */
package app.ui.typeselect

import android.content.Context
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import appraisal.Gender
import app.backup.HistoryFilter
import com.evnorix.calcy.features.history.HistoryPresenter
import com.evnorix.calcy.features.history.ScanHistory
import com.evnorix.calcy.gamestats.GameStats
import com.evnorix.calcy.gamestats.Type
import com.evnorix.views.TriStateCheckBox
import com.evnorix.views.autocomplete.MaxDropDownHeightAutoCompleteTextView
import app.ui.history.GenderSpinnerAdapter
import app.resources.ResourceProvider
import app.adapters.AutocompleteItem
import evnorix.calcy.R
import app.util.AppUtils
import app.util.StringsKt
import util.prepareForAutocomplete

/**
 * The presenter receives applied filters. gameStats and scanHistory go into every HistoryFilter
 * built here, gameStats also supplies the autocomplete names, and tResources is handed to the
 * spinner adapters.
 */
class FilterView(
        context: Context,
        private val viewModel: HistoryPresenter,
        private val gameStats: GameStats,
        private val scanHistory: ScanHistory,
        private val tResources: ResourceProvider
    ) : FrameLayout(context) {

    private val nameInput: MaxDropDownHeightAutoCompleteTextView
    private val cpMinInput: EditText
    private val cpMaxInput: EditText
    private val ivMinInput: EditText
    private val ivMaxInput: EditText
    private val levelMinInput: EditText
    private val levelMaxInput: EditText

    /**
     * Each tri-state box stands for one MatchMode field of HistoryFilter, and its unchecked state
     * maps to MATCH_ALL.
     */
    private val attackerCheckBox: TriStateCheckBox
    private val defenderCheckBox: TriStateCheckBox
    private val pvpCheckBox: TriStateCheckBox
    private val savedCheckBox: TriStateCheckBox
    private val appraisedCheckBox: TriStateCheckBox
    private val ancestorsCheckBox: TriStateCheckBox
    private val hatchedCheckBox: TriStateCheckBox
    private val refinableCheckBox: TriStateCheckBox
    /**
     * This is a plain two-state box, read and written as the boolean searchAllForms rather than as
     * a MatchMode.
     */
    private val speciesCheckBox: CheckBox
    private val luckyCheckBox: TriStateCheckBox
    private val hasMovesCheckBox: TriStateCheckBox
    private val legacyCpCheckBox: TriStateCheckBox
    private val bestBuddyCheckBox: TriStateCheckBox
    private val canMegaCheckBox: TriStateCheckBox
    private val dynamaxCheckBox: TriStateCheckBox
    private val duplicatesCheckBox: TriStateCheckBox

    /**
     * Each spinner's items are Type values: reading a selection casts selectedItem to Type, and
     * showing a filter looks the type up in that spinner's own adapter.
     */
    private val typeSpinner: Spinner
    private val fastTypeSpinner: Spinner
    private val chargeTypeSpinner: Spinner
    private val charge2TypeSpinner: Spinner

    private val genderSpinner: Spinner
    private val genderAdapter = GenderSpinnerAdapter(context, tResources, "", 4, null)

    private val typeAdapter: TypeSpinnerAdapter
    private val fastTypeAdapter: TypeSpinnerAdapter
    private val specialTypeAdapter: TypeSpinnerAdapter
    private val special2TypeAdapter: TypeSpinnerAdapter

    /**
     * The same table is used in both directions, so each MatchMode and each State must appear
     * exactly once; a value missing from it makes the !! in stateToMatch or matchToState throw.
     * For example, CHECKED_FALSE reads as MATCH_FALSE, and MATCH_FALSE shows as CHECKED_FALSE.
     */
    private val stateMappings = listOf(
            HistoryFilter.MatchMode.MATCH_ALL to TriStateCheckBox.State.UNCHECKED,
            HistoryFilter.MatchMode.MATCH_TRUE to TriStateCheckBox.State.CHECKED_TRUE,
            HistoryFilter.MatchMode.MATCH_FALSE to TriStateCheckBox.State.CHECKED_FALSE
        )

    /**
     * Both lookups find the pair whose one half matches the argument and return the other half.
     */
    private fun stateToMatch(state: TriStateCheckBox.State): HistoryFilter.MatchMode =
            stateMappings.find { it.second == state }!!.first

    private fun matchToState(mode: HistoryFilter.MatchMode): TriStateCheckBox.State =
            stateMappings.find { it.first == mode }!!.second

    init {
        // Inflation must come before every findViewById below; each lookup uses !! and throws if
        // the layout lacks that id.
        inflate(context, R.layout.dialog_history_filter, this)

        nameInput = findViewById(R.id.history_filter_name)!!
        cpMinInput = findViewById(R.id.history_filter_cp_min)!!
        cpMaxInput = findViewById(R.id.history_filter_cp_max)!!
        ivMinInput = findViewById(R.id.history_filter_iv_min)!!
        ivMaxInput = findViewById(R.id.history_filter_iv_max)!!
        levelMinInput = findViewById(R.id.history_filter_level_min)!!
        levelMaxInput = findViewById(R.id.history_filter_level_max)!!
        attackerCheckBox = findViewById(R.id.history_filter_moves_attacker)!!
        defenderCheckBox = findViewById(R.id.history_filter_moves_defender)!!
        pvpCheckBox = findViewById(R.id.history_filter_moves_pvp)!!
        savedCheckBox = findViewById(R.id.history_filter_saved)!!
        appraisedCheckBox = findViewById(R.id.history_filter_appraised)!!
        ancestorsCheckBox = findViewById(R.id.checkbox_has_ancestors)!!
        hatchedCheckBox = findViewById(R.id.checkbox_hatched)!!
        refinableCheckBox = findViewById(R.id.checkbox_refinable)!!
        speciesCheckBox = findViewById(R.id.checkbox_species)!!
        luckyCheckBox = findViewById(R.id.checkbox_lucky)!!
        hasMovesCheckBox = findViewById(R.id.checkbox_has_moves)!!
        legacyCpCheckBox = findViewById(R.id.checkbox_legacy_cp)!!
        bestBuddyCheckBox = findViewById(R.id.checkbox_best_buddy)!!
        canMegaCheckBox = findViewById(R.id.checkbox_can_mega)!!
        dynamaxCheckBox = findViewById(R.id.checkbox_dynamax)!!
        duplicatesCheckBox = findViewById(R.id.checkbox_duplicates)!!
        typeSpinner = findViewById(R.id.history_filter_spinner_type)!!
        fastTypeSpinner = findViewById(R.id.history_filter_spinner_type_fast)!!
        chargeTypeSpinner = findViewById(R.id.history_filter_spinner_type_charge)!!
        charge2TypeSpinner = findViewById(R.id.history_filter_spinner_type_charge2)!!
        genderSpinner = findViewById(R.id.history_filter_spinner_gender)!!

        // The names come from the base names in gameStats.calcData, pass through
        // prepareForAutocomplete, and become an array for the ArrayAdapter.
        val allNames = prepareForAutocomplete(gameStats.calcData.baseNames
            .map { it.name })
            .toTypedArray()
        val customAutocompleteAdapter = ArrayAdapter(context, R.layout.item_autocomplete_dropdown, allNames)
        // The drop-down height is capped at 200dp, converted to pixels.
        nameInput.setMaxDropDownHeight(AppUtils.dpToPx(200f).toInt())
        nameInput.setAdapter(customAutocompleteAdapter)
        genderSpinner.setAdapter(genderAdapter)

        // The type spinner lists allTypes, while the three move spinners list moveTypes, so a
        // filter's move types are looked up only among moveTypes.
        val allTypes = Type.allTypes()
        val nonNormal = Type.moveTypes()

        typeAdapter = TypeSpinnerAdapter(context, tResources, allTypes, resources.getString(R.string.type))
        fastTypeAdapter = TypeSpinnerAdapter(context, tResources, nonNormal, resources.getString(R.string.fast_tag))
        specialTypeAdapter = TypeSpinnerAdapter(context, tResources, nonNormal, resources.getString(R.string.special_tag))
        // This uses the same list as the charge spinner, and its label differs only by an appended
        // "2".
        special2TypeAdapter = TypeSpinnerAdapter(context, tResources, nonNormal, resources.getString(R.string.special_tag) + "2")

        typeSpinner.setAdapter(typeAdapter)
        fastTypeSpinner.setAdapter(fastTypeAdapter)
        chargeTypeSpinner.setAdapter(specialTypeAdapter)
        charge2TypeSpinner.setAdapter(special2TypeAdapter)
    }

    /**
     * Returns the entered filter data as a [HistoryFilter].
     */
    private val filter: HistoryFilter
        get() = HistoryFilter(
            nameInput.text.toString(),
            speciesCheckBox.isChecked,
            selectedGender,
            typeSpinner.selectedItem as Type,
            fastTypeSpinner.selectedItem as Type,
            chargeTypeSpinner.selectedItem as Type,
            charge2TypeSpinner.selectedItem as Type,
            readInt(ivMinInput, 0, 0),
            readInt(ivMaxInput, 0, 100),
            readInt(cpMinInput, 0, 0),
            readInt(cpMaxInput, 0, 50000),
            readDouble(levelMinInput, 1.0, 1.0),
            readDouble(levelMaxInput, 55.0, 55.0),
            stateToMatch(attackerCheckBox.state),
            stateToMatch(defenderCheckBox.state),
            stateToMatch(pvpCheckBox.state),
            stateToMatch(hasMovesCheckBox.state),
            stateToMatch(savedCheckBox.state),
            stateToMatch(appraisedCheckBox.state),
            stateToMatch(ancestorsCheckBox.state),
            stateToMatch(refinableCheckBox.state),
            stateToMatch(hatchedCheckBox.state),
            stateToMatch(luckyCheckBox.state),
            stateToMatch(legacyCpCheckBox.state),
            stateToMatch(bestBuddyCheckBox.state),
            stateToMatch(canMegaCheckBox.state),
            stateToMatch(dynamaxCheckBox.state),
            stateToMatch(duplicatesCheckBox.state),
            gameStats,
            scanHistory,
        )

    /**
     * Reads the double value in the given [TextView].
     */
    private fun readDouble(view: TextView, default: Double, max: Double): Double =
            StringsKt.parseDoubleOr(view.text.toString(), default, max)

    /**
     * Reads the integer value in the given [TextView].
     */
    private fun readInt(view: TextView, default: Int, max: Int): Int =
            StringsKt.parseIntOr(view.text.toString(), default, max)


    /**
     * Show the given [filter] in the inputs.
     */
    private fun showFilter(filter: HistoryFilter) {
        // Every HistoryFilter field is written into its widget. Numbers become text via toString,
        // so a level of 1.0 shows as "1.0", and spinners are positioned by asking the matching
        // adapter for the item's index.
        nameInput.setText(filter.name)
        typeSpinner.setSelection(typeAdapter.indexOfItem(filter.type))
        cpMinInput.setText(filter.minCp.toString())
        cpMaxInput.setText(filter.maxCp.toString())
        ivMinInput.setText(filter.minPercent.toString())
        ivMaxInput.setText(filter.maxPercent.toString())
        levelMinInput.setText(filter.minLevel.toString())
        levelMaxInput.setText(filter.maxLevel.toString())
        fastTypeSpinner.setSelection(fastTypeAdapter.indexOfItem(filter.typeFast))
        chargeTypeSpinner.setSelection(specialTypeAdapter.indexOfItem(filter.typeCharge))
        charge2TypeSpinner.setSelection(special2TypeAdapter.indexOfItem(filter.typeCharge2))
        attackerCheckBox.state = matchToState(filter.bestAttackerMoves)
        defenderCheckBox.state = matchToState(filter.bestDefenderMoves)
        pvpCheckBox.state = matchToState(filter.bestPvpMoves)
        // Scans every adapter position for the SpinnerItem whose value equals filter.gender;
        // indexOfFirst yields -1 when none matches, and a non-SpinnerItem entry throws on the
        // cast.
        genderSpinner.setSelection((0 until genderAdapter.count).indexOfFirst { (genderAdapter.getItem(it) as AutocompleteItem.SpinnerItem).value == filter.gender })
        savedCheckBox.state = matchToState(filter.isSaved)
        appraisedCheckBox.state = matchToState(filter.isAppraised)
        ancestorsCheckBox.state = matchToState(filter.hasAncestors)
        refinableCheckBox.state = matchToState(filter.isRefinable)
        hatchedCheckBox.state = matchToState(filter.isHatched)
        speciesCheckBox.isChecked = filter.searchAllForms
        luckyCheckBox.state = matchToState(filter.isLucky)
        hasMovesCheckBox.state = matchToState(filter.hasMoves)
        legacyCpCheckBox.state = matchToState(filter.isLegacyCp)
        bestBuddyCheckBox.state = matchToState(filter.isBestBuddy)
        canMegaCheckBox.state = matchToState(filter.canMegaEvolve)
        dynamaxCheckBox.state = matchToState(filter.isDynamax)
        duplicatesCheckBox.state = matchToState(filter.isPossibleDuplicate)
    }

    /**
     * Returns the currently selected gender in the gender spinner.
     */
    private val selectedGender: Gender
        get() {
            // INVALID_POSITION means no row is selected, which is read as Gender.ERROR.
            val pos = genderSpinner.selectedItemPosition
            return if (pos == AdapterView.INVALID_POSITION) {
                Gender.ERROR
            } else {
                // Items in the gender adapter must be AutocompleteItem.SpinnerItem wrapping a Gender;
                // any other item throws ClassCastException here.
                val item = genderAdapter.getItem(pos) as AutocompleteItem.SpinnerItem
                item.value as Gender
            }
        }

    /**
     * Builds a fresh HistoryFilter from the widgets on each call. Text fields go through readInt
     * and readDouble with per-field default and max arguments, for example IV max with default 0
     * and max 100, and level min with 1.0 and 1.0.
     */
    fun applyFilter() {
        viewModel.setFilter(filter)
    }

    /**
     * A null filter is shown as the result of HistoryFilter.create(gameStats, scanHistory), so
     * showFilter always receives a complete filter.
     */
    fun setCurrentFilter(filter: HistoryFilter?) {
        currentFilter = filter
        showFilter(filter ?: HistoryFilter.Companion.create(gameStats, scanHistory))
    }

    private var currentFilter: HistoryFilter? = null

    companion object {
        private val TAG = FilterView::class.simpleName!!
    }
}
