/*
 * Shows one history item as an editable detail view: level, CP, HP, stats, catch date and box are
 * displayed, while gender, the three moves, the catch date and the box can be changed. Edits stay
 * in this view's own state (spinner selections, catchDate, box, boxChanged), and each edit reports
 * hasChanges() to onValuesChangedListener. Nothing is written to the item until save() copies the
 * edits onto it and stores it through ScanHistory. The host must assign closeDialog and
 * onValuesChangedListener before interaction, because both are invoked with !!. Refine and
 * ancestor actions go through HistoryPresenter, which calls back through showConfirmation and
 * onActionApplied.
 */
package app.ui.history

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import appraisal.Gender

import app.adapters.AutocompleteItem
import app.core.HotButtonController
import app.core.StateProvider
import app.renaming.AutoCopyRenameHandler
import app.resources.ResourceProvider
import app.ui.MessageSink2
import app.util.datetime.DateStyle
import app.util.datetime.SimpleDate

import com.evnorix.calcy.features.history.HistoryItem
import com.evnorix.calcy.features.history.HistoryNavigator
import com.evnorix.calcy.features.history.HistoryPresenter
import com.evnorix.calcy.features.history.ScanHistory
import com.evnorix.calcy.features.renaming.RenamingBox
import com.evnorix.calcy.features.renaming.SelectBoxDialog
import com.evnorix.calcy.gamestats.MonsterStats
import com.evnorix.calcy.gamestats.Move

import java.util.Date

import evnorix.calcy.R

/**
 * Implements HistoryPresenter.ItemActionView so the presenter can ask this view for a yes/no
 * confirmation and report which ancestor row an applied action removed.
 */
class HistoryDetailsDialog2(
    context: Context,
    private val item: HistoryItem,
    private val viewModel: HistoryPresenter,
    private val historyNavigator: HistoryNavigator,
    private val tResources: ResourceProvider,
    private val lateSetDependencies: StateProvider,
    private val toaster: MessageSink2
) : FrameLayout(context), HistoryPresenter.ItemActionView {

    private val catchDateText: TextView
    /**
     * Set by the host; refine actions and box creation invoke it through invokeCloseDialog with
     * !!, so it must be assigned first.
     */
    var closeDialog: (() -> Unit)? = null
        get() = field

    /**
     * Read on every access from lateSetDependencies, so it can still be null at click time;
     * onBoxClicked then does nothing.
     */
    private val overlayManager: HotButtonController?
        get() = lateSetDependencies.historyStore

    private val renamingClipboard: AutoCopyRenameHandler?
        get() = lateSetDependencies.statsStore

    /**
     * Falls back to -100 when no box is set; selectBox compares picked ids against this value.
     */
    private val currentBoxId: Long
        get() = box?.id ?: -100L

    /**
     * The callback that is called with the result of [hasChanges] whenever a value has changed.
     */
    var onValuesChangedListener: ((Boolean) -> Unit)? = null

    /**
     * Working copy of the catch date with a 1-based month; item.catchDate changes only in save().
     */
    private var catchDate: SimpleDate
        private set

    /**
     * Working copy of the item's box; null means no box, and showBoxName then shows " - ".
     */
    private var box: RenamingBox?
        private set

    private val levelText: TextView
    private val cpText: TextView
    private val hpText: TextView
    private val boxText: TextView
    private val attText: TextView
    private val defText: TextView
    private val staText: TextView
    private val editCatchDateIcon: ImageView
    private val oldVersionsLayout: View
    private val refineButton: View
    private val refineLegacyButton: View
    private val genderSpinner: Spinner

    private val moveFastSpinner: Spinner
    private val moveSpecialSpinner: Spinner
    private val moveSpecial2Spinner: Spinner
    private val headerCatchDate: View
    private val editBox: View
    private val headerBox: View
    private val oldVersionsList: ListView

    private val oldVersionsAdapter: AncestorListAdapter

    private val genderAdapter: GenderSpinnerAdapter

    init {
        // The layout must be inflated into this FrameLayout before any findViewById below, or
        // every lookup returns null and the !! throws.
        View.inflate(context, R.layout.dialog_history_details, this)

        oldVersionsList = findViewById(R.id.history_details_old_versions_list)!!
        oldVersionsAdapter = AncestorListAdapter(context)
        val unnamedTag = resources.getString(R.string.general_unknown_tag)
        genderAdapter = GenderSpinnerAdapter(context, tResources, unnamedTag)
        levelText = findViewById(R.id.history_details_level)!!
        cpText = findViewById(R.id.history_details_cp)!!
        hpText = findViewById(R.id.history_details_hp)!!
        catchDateText = findViewById(R.id.catch_date)!!
        boxText = findViewById(R.id.textView_box)!!
        attText = findViewById(R.id.textview_att)!!
        defText = findViewById(R.id.textview_def)!!
        staText = findViewById(R.id.textview_sta)!!
        editCatchDateIcon = findViewById(R.id.edit_catch_date)!!
        oldVersionsLayout = findViewById(R.id.history_details_old_versions_layout)!!
        refineButton = findViewById(R.id.history_details_refine)!!
        refineLegacyButton = findViewById(R.id.history_details_refine_legacy)!!
        headerCatchDate = findViewById(R.id.header_catch_date)!!
        editBox = findViewById(R.id.edit_box)!!
        headerBox = findViewById(R.id.header_box)!!
        genderSpinner = findViewById(R.id.history_details_gender)!!
        moveFastSpinner = findViewById(R.id.history_details_move_fast)!!
        moveSpecialSpinner = findViewById(R.id.history_details_move_special)!!
        moveSpecial2Spinner = findViewById(R.id.history_details_move_special2)!!

        // Copies the item's date and box into local state so that hasChanges can compare them
        // against the untouched item.
        catchDate = SimpleDate(item.catchDate)
        box = viewModel.renamingHandler.boxes.getBoxForItem(item)

        genderSpinner.adapter = genderAdapter

        // Initial values are pushed into the widgets before the selection listeners are attached
        // further down.
        val level = item.formatLevels()
        val cp = item.cp
        val hp = item.hp
        showBasicValues(level, cp, hp, item.gender)
        showCatchDate(catchDate)
        showBoxName(box)
        showStatValues(item)
        setupMoveSpinners(item)
        setupRefineSection(item)

        refineButton.setOnClickListener { this.onRefineOffClicked(it) }
        refineLegacyButton.setOnClickListener { this.onRefineOnClicked(it) }

        val dateChooserClick = View.OnClickListener { this.onDateClicked(it) }
        editCatchDateIcon.setOnClickListener(dateChooserClick)
        headerCatchDate.setOnClickListener(dateChooserClick)
        catchDateText.setOnClickListener(dateChooserClick)

        val selectGroupClick = View.OnClickListener { this.onBoxClicked(it) }
        editBox.setOnClickListener(selectGroupClick)
        headerBox.setOnClickListener(selectGroupClick)
        boxText.setOnClickListener(selectGroupClick)

        // One shared listener for gender and all three move spinners; any selection re-evaluates
        // hasChanges rather than tracking which spinner fired.
        val moveOrGenderChangedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                notifyValuesChanged()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        genderSpinner.onItemSelectedListener = moveOrGenderChangedListener
        moveFastSpinner.onItemSelectedListener = moveOrGenderChangedListener
        moveSpecialSpinner.onItemSelectedListener = moveOrGenderChangedListener
        moveSpecial2Spinner.onItemSelectedListener = moveOrGenderChangedListener
    }

    /**
     * The scan must be loaded into the selection before refining starts; the dialog then closes.
     * enableRefine passes true and disableRefine passes false.
     */
    private fun enableRefine() {
        viewModel.selection.loadScan(item)
        viewModel.startRefining(true)
        invokeCloseDialog()
    }

    private fun disableRefine() {
        viewModel.selection.loadScan(item)
        viewModel.startRefining(false)
        invokeCloseDialog()
    }

    /**
     * Throws if onValuesChangedListener is unset, so the host must assign it before the user can
     * change a value.
     */
    private fun notifyValuesChanged() {
        onValuesChangedListener!!.invoke(hasChanges())
    }

    private fun showBasicValues(level: String, cp: Int, hp: Int, gender: Gender) {
        levelText.text = level
        cpText.text = cp.toString()
        hpText.text = hp.toString()
        // The gender is selected by its adapter position rather than its value.
        genderSpinner.setSelection(genderAdapter.positionOf(gender))
    }

    /**
     * Show the name of the specified box to the user.
     * No box shows " - ", a sentinel box shows the default name.
     * Without a box the icon of the default box is used.
     *
     * @param selected The currently selected box or null if none is selected.
     */
    private fun showBoxName(selected: RenamingBox?) {
        val boxName: String
        if (selected == null) {
            boxName = " - "
        } else {
            if (selected.isSentinelId) {
                boxName = viewModel.renamingSettings.defaultBoxName
            } else {
                boxName = selected.name
            }
        }

        // The icon falls back to the default box when none is selected, even though the text then
        // shows " - ".
        val iconBox = selected ?: viewModel.renamingSettings.defaultBox
        boxText.text = boxName
        val iconDrawable = ContextCompat.getDrawable(boxText.context, iconBox.icon.code)!!
        // Sizes the icon to 110% of the text line height; for example, a 40 px line gives a 44 px
        // square icon.
        val iconSize = (boxText.lineHeight * 1.1f).toInt()
        iconDrawable.setBounds(0, 0, iconSize, iconSize)
        boxText.setCompoundDrawablesRelative(iconDrawable, null, null, null)
    }

    private val selectedGender: Gender
        get() {
            // With no selection the getter returns Gender.ERROR, which makes hasChanges report a
            // change unless the item's gender is ERROR as well.
            val position = genderSpinner.getSelectedItemPosition()
            if (position == Spinner.INVALID_POSITION) {
                return Gender.ERROR
            } else {
                return (genderAdapter.getItem(position) as AutocompleteItem.SpinnerItem).value as Gender
            }
        }

    val scanHistory: ScanHistory
        get() = viewModel.scanHistory

    private fun showCatchDate(date: SimpleDate) {
        catchDateText.text = date.format(DateStyle.Long)
    }

    /**
     * Set the texts to 'att', 'def' and 'sta'.
     * Note that this calls setText on the underlying TextView objects, so make sure
     * this is done on the main thread!
     *
     * @param attText Text to write to the attack info
     * @param defText Text to write to the defense info
     * @param staText Text to write to the stamina info
     */
    private fun setStatTexts(attText: String, defText: String, staText: String) {
        this.attText.text = attText
        this.defText.text = defText
        this.staText.text = staText
    }

    private fun showStatValues(item: HistoryItem) {
        // Stats are shown only when isPerfectIvs holds; otherwise all three fields show "?".
        if (item.isPerfectIvs) {
            val att = item.roundedAttack
            val def = item.defenseInt
            val sta = item.roundedHp
            setStatTexts(att.toString(), def.toString(), sta.toString())
        } else {
            setStatTexts("?", "?", "?")
        }
    }

    private fun setupMoveSpinners(item: HistoryItem) {
        val stats = item.leagueCache
        // A null is inserted at index 0 so that each spinner offers a "no move" entry; the fast
        // move list holds the fast moves plus this extra entry.
        val fastMoves = ArrayList<Move?>(stats.fastMoves as List<Move?>).apply {
            this.add(0, null)
        }

        val chargeMoves = ArrayList<Move?>(stats.chargedMoves as List<Move?>).apply {
            this.add(0, null)
        }
        setupMoveSpinner(moveFastSpinner, context, item.speciesCopy, fastMoves, item.fastMove)
        setupMoveSpinner(moveSpecialSpinner, context, item.speciesCopy, chargeMoves, item.chargeMove1)
        // Both charged-move spinners share the same chargeMoves list but each gets its own adapter
        // and selection.
        setupMoveSpinner(moveSpecial2Spinner, context, item.speciesCopy, chargeMoves, item.chargeMove2)
    }

    private fun invokeCloseDialog() {
        closeDialog!!.invoke()
    }

    private fun selectedMove(spinner: Spinner): Move? {
        // The cast assumes the spinner's adapter was installed by setupMoveSpinner; position 0
        // yields the null "no move" entry.
        return (spinner.adapter as MoveSpinnerAdapter).getItem(spinner.selectedItemPosition) as Move?
    }

    /**
     * Set only by selectBox and never cleared, so once a box is picked hasChanges stays true even
     * if the original box is picked again.
     */
    private var boxChanged: Boolean = false

    private fun setCatchDate(year: Int, month: Int, day: Int) {
        // DatePickerDialog reports 0-based months and SimpleDate stores 1-based months; for
        // example, picker month 2 is stored as 3.
        catchDate = SimpleDate(year, month + 1, day)
        showCatchDate(catchDate)
        notifyValuesChanged()
    }

    private fun onDatePicked(datePicker: DatePicker, year: Int, month: Int, day: Int) {
        setCatchDate(year, month, day)
    }

    private fun cancelDialog(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    /**
     * The confirmed action runs before the alert is dismissed.
     */
    private fun confirmDialog(onYesClicked: () -> Unit, dialog: DialogInterface, which: Int) {
        onYesClicked.invoke()
        dialog.dismiss()
    }

    private fun visibilityOf(value: Boolean): Int {
        if (value) {
            return View.VISIBLE
        } else
            return View.GONE
    }

    /**
     * Compares each spinner's current move with the item's stored moves; a null selection differs
     * from any stored move.
     */
    private fun movesChanged(): Boolean {
        return (selectedMove(moveFastSpinner) != item.fastMove
                || selectedMove(moveSpecialSpinner) != item.chargeMove1
                || selectedMove(moveSpecial2Spinner) != item.chargeMove2)
    }

    /**
     * Check whether the current selection contains any changes.
     *
     * @return True if there are changes, false otherwise
     */
    private fun hasChanges(): Boolean {
        // Compares the current edits against the item itself, which stays unmodified until save().
        return (selectedGender != item.gender
                || movesChanged()
                || boxChanged
                || catchDate != item.catchDate)
    }

    private fun onRefineOffClicked(view: View) {
        disableRefine()
    }

    private fun onRefineOnClicked(view: View) {
        enableRefine()
    }

    private fun onDateClicked(view: View) {
        showDatePicker()
    }

    private fun onBoxClicked(view: View) {
        val manager = overlayManager
        if (manager != null) {
            // Passes the current box id, or null, as the preselection. Creating a new box opens
            // the box list and closes this dialog instead of selecting a box.
            manager.showRenamingDialog(item, box?.id, object : SelectBoxDialog.Callback {
                override fun onBoxSelected(scan: HistoryItem?, boxId: Long) {
                    this@HistoryDetailsDialog2.selectBox(boxId)
                }

                override fun onCreateBox() {
                    historyNavigator.openBoxList()
                    invokeCloseDialog()
                }
            })
        }
    }


    private fun selectBox(boxId: Long) {
        // When the picked id and the current id are both sentinels, the box is cleared to null and
        // counted as a change. Picking the same non-sentinel id again changes nothing.
        if (RenamingBox.Companion.isSentinelId(boxId) && RenamingBox.Companion.isSentinelId(currentBoxId)) {
            // Two unknown ids
            box = null
            boxChanged = true
            showBoxName(null)
            notifyValuesChanged()
        } else if (boxId != currentBoxId) {
            // If we pick an id that is new
            val selected = viewModel.renamingHandler.boxes.findBoxById(boxId)
            box = selected
            boxChanged = true
            showBoxName(selected)
            notifyValuesChanged()
        }
    }

    private fun setupMoveSpinner(spinner: Spinner, context: Context, monster: MonsterStats, moves: List<Move?>, selected: Move?) {
        val adapter = MoveSpinnerAdapter(context, monster, moves, viewModel.gameStats)
        spinner.adapter = adapter
        // The selection is found by adapter position, so a stored move of null selects the
        // inserted null entry.
        spinner.setSelection(adapter.positionOf(selected))
    }

    private fun setupRefineSection(item: HistoryItem) {
        oldVersionsAdapter.setHistoryItem(item)
        // Passes this view as the ItemActionView, so the presenter can confirm through
        // showConfirmation and report removals through onActionApplied.
        oldVersionsAdapter.setClickListener { position -> viewModel.confirmAttributeChange(item, position, this) }
        oldVersionsList.adapter = oldVersionsAdapter
        // The ancestor list is hidden (GONE) when the item has no ancestors.
        oldVersionsLayout.visibility = visibilityOf(item.hasAncestors())

        // The legacy refine button shows only if the item is a legacy candidate and the history
        // also has a matching item.
        val hasMatchingCanidate = scanHistory.isLegacyCandidate(item) && scanHistory.hasMatchingItem(item)
        refineLegacyButton.visibility = visibilityOf(hasMatchingCanidate)
    }

    private fun showDatePicker() {
        val initial = catchDate
        val onDateSetListener = DatePickerDialog.OnDateSetListener { datePicker, year, month, day -> this.onDatePicked(datePicker, year, month, day) }

        // Years before 2016 are not offered.
        // If neither day nor month is set and the year is the current one,
        // the picker starts at today.
        val chosenYear = Math.max(initial.year, 2016)
        val today = Date()

        val day: Int
        val month: Int
        // java.util.Date reports the year minus 1900, a 0-based month and the day of month in
        // getDate. An unset day and month (-1) in the current year therefore open the picker on
        // today.
        if (initial.day == -1 && initial.month == -1 && chosenYear == today.year + 1900) {
            day = today.date
            month = today.month
        } else {
            // Any other date is clamped into the picker's range: an unknown day of -1 becomes 1,
            // and month -1 becomes max(-2, 0) = 0, which is January. A stored month of 5 opens as
            // picker month 4.
            day = Math.max(initial.day, 1)
            month = Math.max(initial.month - 1, 0)
        }
        val dialog = DatePickerDialog(context, 0, onDateSetListener, chosenYear, month, day)
        dialog.setTitle(R.string.catch_date)
        // Future dates cannot be picked, because the maximum is set to the moment the picker
        // opens.
        dialog.datePicker.maxDate = Date().time
        dialog.show()
    }

    /**
     * Does nothing unless hasChanges() is true; otherwise it writes every edit onto the item, then
     * stores it and re-applies the presenter's filters.
     */
    fun save() {
        if (hasChanges()) {
            item.gender = selectedGender
            item.catchDate = catchDate
            if (boxChanged) {
                // The box rename is applied to the item before the box settings are updated and
                // before the new name is copied, since each of these steps reads the item.
                item.applyRenameFrom(box)
                viewModel.renamingSettings.updateItemBoxIfChanged(item)
                // The box changed, so copy the new name with the renaming clipboard if there is one.
                renamingClipboard?.copyRenameToClipboard(item, false, toaster)
            }
            // setMoves returns a flag; the item is marked dirty only if that flag is true and
            // manual-move saving is active in ScanHistory.
            val moves = item.setMoves(selectedMove(moveFastSpinner),
                    selectedMove(moveSpecialSpinner),
                    selectedMove(moveSpecial2Spinner))
            val saveMoves = scanHistory.isSaveManualMovesActive
            if (moves && saveMoves) {
                item.setDirty(true)
            }
            // The item is saved only after all fields have been written, and filters are
            // re-applied afterwards so the list reflects the new values.
            scanHistory.saveItem(item)
            viewModel.applyFilters()
        }
    }

    /**
     * Removes the ancestor row at the index the presenter reports once an action on it has been
     * applied.
     */
    override fun onActionApplied(index: Int) {
        oldVersionsAdapter.removeAt(index)
    }

    /**
     * The "no" button cancels the alert without running onYesClicked; the "yes" button runs it and
     * then dismisses the alert.
     */
    override fun showConfirmation(title: String, message: String, onYesClicked: () -> Unit) {
        AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.no) {
                    dialog, which -> this.cancelDialog(dialog, which)
                }
                .setPositiveButton(R.string.yes) {dialog, which -> this.confirmDialog(onYesClicked, dialog, which) }
                .create()
                .show()
    }

    companion object {
        private val TAG = HistoryDetailsDialog2::class.simpleName!!
    }

}
