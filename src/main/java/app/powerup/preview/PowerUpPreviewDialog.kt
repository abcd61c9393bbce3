/*
 * Previews powering up a monster in a slide-up popup: target level, CP, stats, stardust and candy
 * costs, plus a spinner of evolutions. Seek bar moves, level buttons, preset level labels and
 * spinner picks are forwarded to CombinationViewModel. The view model answers through the
 * CombinationView methods, which fill the widgets. The dialog registers with the view model when
 * built, binds on every show and unregisters on detach. While the popup is showing, each level
 * update also redraws an arc through the HotButtonController's arc overlay, and hiding the popup
 * hides that overlay.
 */
package app.powerup.preview

import app.adapters.AutocompleteItem
import android.content.Context
import android.text.Spannable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import com.evnorix.calcy.gamestats.MonsterRules
import com.evnorix.calcy.gamestats.MonsterShadow
import com.evnorix.calcy.gamestats.MonsterStats
import com.evnorix.views.MaxHeightFrameLayout
import app.device.DisplayHelper
import app.list.ModelListAdapter
import overlay.OverlayManager
import overlay.SlideUpPopup
import app.bitmap.pixels.IntPair
import app.lib.prefs.LeagueDrawables
import evnorix.calcy.R
import app.core.HotButtonController
import app.util.IconSpans
import app.util.StringsKt

class PowerUpPreviewDialog(context: Context, val viewModel: CombinationViewModel) : SlideUpPopup(context,
    R.layout.dialog_power_up_preview2), CombinationViewModel.CombinationView {

    companion object {
        private val TAG = PowerUpPreviewDialog::class.simpleName!!
    }

    private val cpText: TextView = findViewById(R.id.textview_cp) as TextView
    private val targetLevelText: TextView = findViewById(R.id.textview_target_level) as TextView
    private val evolutionSpinner: Spinner = findViewById(R.id.spinner_evolution) as Spinner

    private val prodText: TextView = findViewById(R.id.textview_prod) as TextView
    private val attText: TextView = findViewById(R.id.textview_att) as TextView
    private val defText: TextView = findViewById(R.id.textview_def) as TextView
    private val staText: TextView = findViewById(R.id.textview_sta) as TextView

    private val stardustCostText: TextView = findViewById(R.id.preview_textview_cost_stardust) as TextView
    private val candyCostText: TextView = findViewById(R.id.preview_textview_cost_candy) as TextView
    private val candyXlCostText: TextView = findViewById(R.id.preview_textview_cost_candy_xl) as TextView

    private val levelSeekBar: SeekBar = findViewById(R.id.seekbar_level) as SeekBar

    private val levelMinText: TextView = findViewById(R.id.level_min) as TextView
    private val levelGreatText: TextView = findViewById(R.id.level_great) as TextView
    private val levelUltraText: TextView = findViewById(R.id.level_ultra) as TextView
    private val levelMaxText: TextView = findViewById(R.id.level_max) as TextView

    private val evoSelectionView: View = findViewById(R.id.evo_selection)

    /**
     * Assigned in init because the adapter needs a LayoutInflater and the other two values need
     * resources and a laid-out text view.
     */
    private val evolutionAdapter: ModelListAdapter
    private val levelLabel: String
    /**
     * Icon drawables from LeagueDrawables, sized to the candy cost text's line height; showStats
     * passes them to IconSpans to put icons into the cost labels.
     */
    private val statColors: Map<*, *>

    init {

        val inflater : LayoutInflater = LayoutInflater.from(context)
        evolutionAdapter = ModelListAdapter(inflater, R.layout.item_spinner_power_up_overlay)


        val lContainer : MaxHeightFrameLayout = view
        val size : IntPair = DisplayHelper.getDisplaySize(context)
        getWindowParams().width = ViewGroup.LayoutParams.MATCH_PARENT

        // The spinner adapter and listeners are attached after the content view is set, so the
        // widgets looked up above are the ones on screen.
        setContentView(findViewById(R.id.content))
        evolutionSpinner.adapter = evolutionAdapter
        bindListeners()

        levelLabel = getResources().getString(R.string.target_level)
        // Uses candyCostText.lineHeight, so the icons in the cost labels match the text height.
        statColors = LeagueDrawables.INSTANCE.primaryDrawables(getResources(), candyCostText.lineHeight)

        // The multiplication comes before the division so integer math keeps precision: a screen
        // 2400 px tall gives 7 * 2400 / 10 = 1680, while 7 / 10 would be 0.
        lContainer.maxHeight = 7 * size.second / 10  // 70% of the screen height

        // Subscribes this view to the view model for the dialog's lifetime; detach removes it.
        viewModel.addItem(this)
    }

    private fun bindListeners() {
        levelSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress set in code (showLevelInfo, clear) also fires this callback; the check
                // stops those changes from echoing back into the view model.
                if (fromUser) {
                    viewModel.selectLevelByCp(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })

        evolutionSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Assumes every adapter entry is a SpinnerItem wrapping a MonsterShadow; another
                // type would throw ClassCastException here.
                val evo = evolutionAdapter.getItem(position) as AutocompleteItem.SpinnerItem
                viewModel.selectMonster((evo.value as MonsterShadow).monster)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // do nothing
            }
        }

        findViewById(R.id.level_minus).setOnClickListener { viewModel.decrementLevel() }
        findViewById(R.id.level_plus).setOnClickListener { viewModel.incrementLevel() }

        findViewById(R.id.button_close).setOnClickListener { this.hide() }
        findViewById(R.id.button_evo).setOnClickListener { evolutionSpinner.performClick() }

        levelMinText.setOnClickListener { viewModel.selectMinLevel() }
        levelGreatText.setOnClickListener { viewModel.selectGreatLevel() }
        levelUltraText.setOnClickListener { viewModel.selectUltraLevel() }
        levelMaxText.setOnClickListener { viewModel.selectMaxLevel() }
    }

    override fun show() {
        super.show()
        // Binding happens after super.show(), so isShowing is already true if the view model calls
        // showLevelInfo during binding, and the arc gets drawn.
        viewModel.bindView(this)
    }

    override fun hide() {
        super.hide()

        // The manager can be absent; when present, its arc overlay is hidden together with the
        // popup.
        val manager : HotButtonController? = getManager() as HotButtonController?
        if (manager != null) {
            manager.hideArcOverlay()
        }
    }

    override fun detach() {
        super.detach()
        // Pairs with addItem in init, so a detached dialog stops receiving view model updates.
        viewModel.removeItem(this)
    }

    override fun showMaxSteps(maxSteps: Int) {
        // The seek bar works on half-level steps, and maxSteps is its upper bound.
        levelSeekBar.max = maxSteps
    }

    override fun showLevelInfo(level: Double, steps: Int, trainerLevel: Int, isPurified: Boolean) {
        // The progress is written only when it differs, which avoids firing the seek bar listener
        // again for no change.
        if (levelSeekBar.progress != steps) {
            levelSeekBar.progress = steps
        }
        // For example, level 25.5 gives the target level label followed by ": 25.5", formatted to
        // one decimal.
        targetLevelText.text = levelLabel + ": " + StringsKt.formatDouble(level, 1)

        // When the popup is hidden, only the seek bar and text are updated and no arc is drawn.
        if (isShowing) { // Only if visible
            applyLevel(level, trainerLevel, isPurified)
        }
    }

    private fun applyLevel(level: Double, trainerLevel: Int, isPurified: Boolean) {
        // Without a manager there is no arc overlay to draw on, so the error is logged and the arc
        // step is skipped.
        val manager : HotButtonController? = getManager() as HotButtonController?
        if (manager == null) {
            Log.e(TAG, "Manager is null")
            return
        }
        manager.getArcOverlay().drawArcForLevel(level, trainerLevel, isPurified)
    }

    override fun showStatValues(levelMin: Double, levelGreat: Double, levelUltra: Double, levelMax: Double) {
        val levelLabel : String = getResources().getString(R.string.level)
        bindLevelText(levelMinText, levelMin, levelLabel)
        bindLevelText(levelGreatText, levelGreat, levelLabel)
        bindLevelText(levelUltraText, levelUltra, levelLabel)
        bindLevelText(levelMaxText, levelMax, levelLabel)
    }

    /**
     * An invalid level is shown as " - " at 30% opacity and disabled, so its preset click listener
     * from bindListeners does not fire; a valid level restores full opacity and clicks.
     */
    private fun bindLevelText(textView: TextView, level: Double, levelLabel: String) {
        val txt : String
        if (MonsterRules.INSTANCE.isValidLevel(level)) {
            txt = StringsKt.formatDouble(level, 1)
            textView.alpha = 1.0f
            textView.isEnabled = true
        } else {
            txt = " - "
            textView.alpha = 0.30f
            textView.isEnabled = false
        }
        textView.text = txt
    }

    override fun showStats(stats: CombinationViewModel.CombinationStats) {
        cpText.text = stats.cpText
        staText.text = stats.staminaRangeText
        attText.text = stats.attackText
        defText.text = stats.defenseText
        prodText.text = stats.statProductText

        // The labels are turned into Spannables so IconSpans can place icon spans over the text,
        // starting at offset 0.
        val stardustCost : Spannable = stats.dustLabel.asSpannable()
        val candyCost : Spannable = stats.candyLabel.asSpannable()
        val candyXlCost : Spannable = stats.xlCandyLabel.asSpannable()

        IconSpans.INSTANCE.applyIconMap(stardustCost, statColors, 0)
        IconSpans.INSTANCE.applyIconMap(candyCost, statColors, 0)
        IconSpans.INSTANCE.applyIconMap(candyXlCost, statColors, 0)

        stardustCostText.text = stardustCost
        candyCostText.text = candyCost
        candyXlCostText.text = candyXlCost
    }


    /**
     * A new list of options changes the dropdown's height, so its vertical offset is recalculated.
     */
    override fun showEvolutions(options: List<out MonsterShadow>) {
        evolutionAdapter.setItemNames(options)
        updateDropdownOffset()
    }

    override fun showMonster(evo: MonsterStats) {
        // Finds the first entry whose wrapped monster equals evo and selects it in the spinner.
        val idx = evolutionAdapter.indexOfFirst { item -> (item as MonsterShadow).monster == evo }

        evolutionSpinner.setSelection(idx)
    }

    /**
     * Puts every value back to a "-" placeholder and empties the evolution list, for example when
     * there is no monster to preview.
     */
    override fun clear() {
        levelSeekBar.progress = 0
        evolutionAdapter.clearItems()
        cpText.text = "-"
        prodText.text = "-"
        targetLevelText.text = "-"
        attText.text = "-"
        defText.text = "-"
        staText.text = "-"

        stardustCostText.text = "-"
        candyCostText.text = "-"
        candyXlCostText.text = "-"
    }

    override fun onViewLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onViewLayout(changed, left, top, right, bottom)
        // The offset depends only on the view sizes, so it is recalculated only when the layout
        // actually changed.
        if (!changed) return

        updateDropdownOffset()
    }

    private fun updateDropdownOffset() {
        // Shift the dropdown upwards so the whole list fits between the selection view and the bottom of its parent

        val parent : View = evoSelectionView.parent as View
        val availableSpace : Int = parent.height - evoSelectionView.top
        // The dropdown height is estimated as one selection-view height per entry.
        val popupHeight : Int = evoSelectionView.height * evolutionAdapter.count
        val offset : Int = popupHeight - availableSpace
        // Example: parent height 1000 and selection top 700 leave 300 px; 5 entries of 80 px need
        // 400 px, so the offset is 100 and the list is raised by 100 px. When the list fits, the
        // offset is negative and clamps to 0.
        val corrected : Int = Math.max(0, offset)

        evolutionSpinner.dropDownVerticalOffset = -corrected
    }
}
