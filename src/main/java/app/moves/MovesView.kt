/*
 * Shows, for the monster from the current scan, its fast and charged move lists, the type matchups
 * of the selected moves and a damage rating for the chosen combination. loadFromHistory copies the
 * monster, the scan entry and the scanned moves into fields and fills both adapters. updateView
 * then rebuilds every label, grid and stat from those fields, so each click handler only changes
 * state and calls updateView. The showDps and showPvpStats flags are read from default shared
 * preferences at construction, passed to both adapters, and written back when the user toggles
 * them. setupListeners must be called to attach the list and header handlers.
 */
package app.moves

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.bitmap.pixels.ColorConverter
import app.bitmap.pixels.ColorUtil
import app.gamedata.ShadowMonsterIv
import app.resources.ResourceProvider
import app.scan.ui.MoveEffectText
import app.ui.MessageSink2
import app.ui.StyledText
import app.util.AppLog
import app.util.StringsKt
import app.util.TextFormatter
import com.evnorix.calcy.CurrentScanHolder
import com.evnorix.calcy.calc.DpsCalculator
import com.evnorix.calcy.features.history.HistoryItem
import com.evnorix.calcy.features.renaming.RenamingFormatter
import com.evnorix.calcy.gamestats.GameStats
import com.evnorix.calcy.gamestats.Move
import com.evnorix.calcy.gamestats.MonsterShadow
import com.evnorix.calcy.gamestats.MonsterStats
import com.evnorix.calcy.gamestats.Type
import com.evnorix.calcy.monster.Types
import evnorix.calcy.R

/**
 * A FrameLayout whose constructor inflates the layout, caches its child views and applies the
 * saved display flags; nothing is shown until loadFromHistory supplies a scan.
 */
class MovesView(
    context: Context,
    private val gameStats: GameStats,
    private val renamingHandler: RenamingFormatter,
    private val tResources: ResourceProvider,
    private val scanResults: CurrentScanHolder,
    private val toaster: MessageSink2
) : FrameLayout(context) {
    private val monsterName: TextView
    private val fastMoveName: TextView
    private val specialMoveName: TextView
    private val singleAttDps: TextView
    private val combinedAttPerformance: TextView
    private val singleDefDps: TextView
    private val combinedDefRatingRow: View
    private val combinedDefRating: TextView
    private val fastTimeHeader: TextView
    private val specialTimeHeader: TextView
    private val fastPowerHeader: TextView
    private val specialPowerHeader: TextView
    private val chargeHeader: TextView
    private val pvpPveLabel: TextView
    /**
     * Stays null until loadFromHistory runs; while it or historyEntry is null, updateView resets
     * every widget to placeholders.
     */
    private var selectedMonster: MonsterShadow? = null
    private var historyEntry: HistoryItem? = null
    /**
     * Null means no fast move is chosen; clicking the selected row again sets it back to null.
     */
    private var selectedFastMove: Move? = null
    private var selectedSpecialMove1: Move? = null
    private var selectedSpecialMove2: Move? = null
    /**
     * Is only ever 0 or 1, because the charge header advances it with (i + 1) % 2, so 1 wraps to
     * 0; it chooses which charged-move slot is shown and edited.
     */
    private var specialMoveIndex: Int = 0
    private var showDps: Boolean = false
    private var showPvpStats: Boolean = false
    private val fastAdapter: MovesAdapter2
    private val specialAdapter: MovesAdapter2
    private val fastList: ListView
    private val specialList: ListView
    private val strongAgainstFastGrid: GridLayout
    private val strongAgainstSpecialGrid: GridLayout
    private val weakAgainstFastGrid: GridLayout
    private val weakAgainstSpecialGrid: GridLayout
    private val typeString: String
    /**
     * Read right after inflation and before any setTextColor(Color.WHITE) call, so the reset
     * methods restore the layout's own colour; reading it later could return white.
     */
    private val defaultTextColor: Int

    /**
     * Index 0 maps to slot 1 and any other value to slot 2.
     */
    private val currentSpecialMove: Move?
        get() = if (specialMoveIndex == 0) selectedSpecialMove1 else selectedSpecialMove2

    init {
        // Inflation has to come before every findViewById below, since they search this view's
        // children; each `as TextView` cast throws if an id is missing or names another view type.
        View.inflate(context, R.layout.fragment_moves, this)

        monsterName = findViewById<View>(R.id.attacks_textview_monster_name) as TextView
        fastMoveName = findViewById<View>(R.id.attacks_textview_fast_name) as TextView
        specialMoveName = findViewById<View>(R.id.attacks_textview_spec_name) as TextView
        singleAttDps = findViewById<View>(R.id.attacks_textview_single_att_dps) as TextView
        combinedAttPerformance = findViewById<View>(R.id.attacks_textview_combined_att_performance) as TextView
        singleDefDps = findViewById<View>(R.id.attacks_textview_single_def_dps) as TextView
        combinedDefRatingRow = findViewById<View>(R.id.attacks_textview_combined_def_rating_row)!!
        combinedDefRating = findViewById<View>(R.id.attacks_textview_combined_def_rating) as TextView
        fastTimeHeader = findViewById<View>(R.id.header_fast_time) as TextView
        specialTimeHeader = findViewById<View>(R.id.header_special_time) as TextView
        fastPowerHeader = findViewById<View>(R.id.header_fast_power) as TextView
        specialPowerHeader = findViewById<View>(R.id.header_special_power) as TextView
        chargeHeader = findViewById<View>(R.id.header_charge) as TextView
        pvpPveLabel = findViewById<View>(R.id.textview_pve_pvp) as TextView
        fastAdapter = MovesAdapter2(context, gameStats)
        specialAdapter = MovesAdapter2(context, gameStats)
        fastList = findViewById<View>(R.id.attacks_list_fast) as ListView
        specialList = findViewById<View>(R.id.attacks_list_spec) as ListView

        strongAgainstFastGrid = findViewById<GridLayout>(R.id.attacks_grid_strong_against_fast)!!
        strongAgainstSpecialGrid = findViewById<GridLayout>(R.id.attacks_grid_strong_against_spec)!!
        weakAgainstFastGrid = findViewById<GridLayout>(R.id.attacks_grid_weak_against_fast)!!
        weakAgainstSpecialGrid = findViewById<GridLayout>(R.id.attacks_grid_weak_against_spec)!!

        typeString = resources.getString(R.string.type)
        defaultTextColor = fastMoveName.currentTextColor

        fastList.adapter = fastAdapter
        specialList.adapter = specialAdapter
        // Wired here rather than in setupListeners, so switching slots works even if
        // setupListeners is never called.
        chargeHeader.setOnClickListener {
            specialMoveIndex = (specialMoveIndex + 1) % 2
            updateView()
        }

        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Goes through the setters rather than the fields so both adapters get the flags before
        // any data is loaded.
        this.setShowDps(preferences.getBoolean("pref_moves_show_dps", false))
        this.setShowPvpStats(preferences.getBoolean("pref_moves_show_pvp", false))

        fastTimeHeader.text = if (showPvpStats) resources.getString(R.string.turns) else resources.getString(R.string.time)
        specialTimeHeader.text = if (showPvpStats) resources.getString(R.string.turns) else resources.getString(R.string.time)
        val dpsText = resources.getString(R.string.dps)
        val dptText = resources.getString(R.string.dpt)
        // With showDps and showPvpStats both true the header reads dpt; with showDps true alone it
        // reads dps; with showDps false it reads power whatever the PvP flag is.
        fastPowerHeader.text = if (showDps) (if (showPvpStats) dptText else dpsText) else resources.getString(R.string.power)
        specialPowerHeader.text = if (showDps) resources.getString(R.string.dpe) else resources.getString(R.string.power)
    }

    /**
     * Builds two lines of type names from typeMultiplierMap: types whose multiplier is below 0.9
     * appear under the reduced-damage heading, and types above 1.1 appear under the
     * increased-damage heading. Names appear in the map's iteration order. For example, if
     * notVeryEffectiveMultiplier were 0.6, the bold cutoff would be 0.5, so a multiplier of 0.36
     * is bold and 0.6 is plain.
     */
    private fun buildDamageModifierText(monster: MonsterStats): StyledText {
        val result = StyledText("\n\n" + resources.getString(R.string.reduced_damage) + "\n")
        @Suppress("UNCHECKED_CAST")
        val typeMultipliers = DpsCalculator.instance.typeMultiplierMap(monster, gameStats) as Map<Type, Double>

        // We want to build and display two lists. The first lists the types that deal
        // "reduced damage" against this monster and the second lists all of the types which
        // deal "increased damage". Neutral damage is ignored.
        // Strongly reduced or strongly increased damage is indicated in bold text.

        for ((damageType, multiplier) in typeMultipliers) {
            // Only types with reduced damage are listed here.
            if (multiplier >= 0.9) continue
            // A space goes before every name, so each list line starts with a space and names are
            // separated by single spaces.
            result.append(" ")
            // This is a type which does less damage than normal
            if (multiplier < (gameStats.notVeryEffectiveMultiplier - 0.1)) {
                // Strongly reduced damage
                result.appendBold(damageType.localizedName(tResources))
            } else {
                // Reduced damage
                result.append(damageType.localizedName(tResources))
            }
        }

        result.append("\n\n" + resources.getString(R.string.increased_damage) + "\n")
        for ((damageType, multiplier) in typeMultipliers) {
            // Together with the first loop's check, multipliers from 0.9 to 1.1 inclusive appear
            // in neither list.
            if (multiplier <= 1.1) continue
            result.append(" ")
            // This is a type which does more damage than normal
            if (multiplier > (gameStats.superEffectiveMultiplier + 0.1)) {
                // Strongly increased damage
                result.appendBold(damageType.localizedName(tResources))
            } else {
                // Increased damage
                result.append(damageType.localizedName(tResources))
            }
        }
        return result
    }

    /**
     * Starts from the history item's localized name, with the unknown move and target labels as
     * fallbacks. It adds an arrow and the monster's name only when the item came from the species
     * or is a shadow form, then ends with a blank line and the type line.
     */
    private fun buildMonsterToast(monster: MonsterShadow, historyItem: HistoryItem): StyledText {
        val moveEffectText = MoveEffectText.instance
        val historyItemText = historyItem
                .localizeName(moveEffectText.unknownMoveLabel(tResources), moveEffectText.unknownTargetLabel(tResources))
        var text = historyItemText
        if (historyItem.fromSpecies || historyItem.isShadowForm) {
            text += "\n\n--> " + monster.name + ":   "
        }
        val types = formatTypes(monster.types, tResources)
        return StyledText("$text\n\n$typeString: $types")
    }

    /**
     * Returns the move name, then a type line, then a blank line and the effect text in PvP mode
     * only; in PvE the description is empty and adds nothing.
     */
    private fun describeMove(move: Move): String {
        val name = move.name
        val type = typeString + ": " + move.type.localizedName(tResources)
        val desc = (if (showPvpStats) MoveEffectText.instance.describeMove(move, tResources).toString() else "")
        val descPart = if (desc.length > 0) "\n\n$desc" else desc

        return "$name\n$type$descPart"
    }

    /**
     * The !! throws on null types; a NONE second type gives one name, otherwise the result is
     * "first / second".
     */
    private fun formatTypes(types: Types?, provider: ResourceProvider): String {
        if (types!!.type2 == Type.NONE) {
            return types.type1.localizedName(provider)
        } else {
            return (types.type1.localizedName(provider)
                    + " / "
                    + types.type2.localizedName(provider))
        }
    }

    /**
     * The one rendering routine: it overwrites every widget it touches from the current fields, so
     * calling it after any state change is how the view refreshes. It has three stat outcomes:
     * both moves selected, fast move only, or neither/special only.
     */
    private fun updateView() {
        pvpPveLabel.text = if (showPvpStats) resources.getString(R.string.pvp) else resources.getString(R.string.pve)
        fastTimeHeader.text = if (showPvpStats) resources.getString(R.string.turns) else resources.getString(R.string.time)
        specialTimeHeader.text = if (showPvpStats) resources.getString(R.string.turns) else resources.getString(R.string.time)
        val dpsText = resources.getString(R.string.dps)
        val dptText = resources.getString(R.string.dpt)
        val dpsString = if (showPvpStats) dptText else dpsText
        fastPowerHeader.text = if (showDps) dpsString else resources.getString(R.string.power)
        // The combined defence rating row is hidden in PvP mode and shown in PvE.
        combinedDefRatingRow.visibility = if (showPvpStats) View.GONE else View.VISIBLE

        val monster = selectedMonster
        val histItem = historyEntry
        if (monster != null && histItem != null) {

            monsterName.text = monster.name
            // Opaque white, chosen to contrast with the type-coloured
            // background.
            monsterName.setTextColor(Color.WHITE)
            // The toast text is built on every refresh and captured by the click lambda below, so
            // a tap shows the state as of the last updateView.
            val monsterToast = buildMonsterToast(monster, histItem)
            // Add text to the toast that indicates which type it resists/is immune to/is vulnerable to
            monsterToast.append(buildDamageModifierText(monster.monster))

            // The gradient runs from top-left to bottom-right, from the monster's own fast move
            // type colour to its charged move type colour. When the charged type is NONE, both
            // stops use the fast colour and the background is solid. It uses the monster's fields,
            // not the moves picked in the lists.
            val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    intArrayOf(
                            monster.fastMoveType.displayColor(),
                            if (monster.chargedMoveType !== Type.NONE) monster.chargedMoveType.displayColor()
                            else monster.fastMoveType.displayColor()
                    )
            )
            monsterName.background = gradientDrawable

            monsterName.setOnClickListener { toaster.postMessage(monsterToast.asSpanned(), true) }
            val fastMove = selectedFastMove
            if (fastMove != null) {
                val fastMoveType = fastMove.type
                fastMoveName.text = fastMove.name
                fastMoveName.setTextColor(Color.WHITE)
                fastMoveName.setBackgroundColor(fastMoveType.displayColor())
                // The lambda captures the local fastMove, so it keeps describing this move even if
                // the field changes before the next refresh.
                fastMoveName.setOnClickListener { toaster.logMessage(describeMove(fastMove)) }

                fillTypeGrid(strongAgainstFastGrid, fastMoveType, true)
                fillTypeGrid(weakAgainstFastGrid, fastMoveType, false)
            } else {
                resetFastMove()
                clearFastGrids()
            }
            val chargeTag = resources.getString(R.string.special_tag)
            // For example, specialMoveIndex 0 gives the special tag followed by 1.
            chargeHeader.text = "$chargeTag ${specialMoveIndex + 1}"
            val specialMove = currentSpecialMove
            if (specialMove != null) {
                val specialMoveType = specialMove.type
                specialMoveName.text = specialMove.name
                specialMoveName.setTextColor(Color.WHITE)
                specialMoveName.setBackgroundColor(specialMoveType.displayColor())
                specialMoveName.setOnClickListener { toaster.logMessage(describeMove(specialMove)) }

                fillTypeGrid(strongAgainstSpecialGrid, specialMoveType, true)
                fillTypeGrid(weakAgainstSpecialGrid, specialMoveType, false)
            } else {
                resetSpecialMoveName()
                clearSpecialGrids()
            }
            // Only this branch needs both moves; a fast move alone takes the next branch, and a
            // special move alone falls through to clearStats.
            if (fastMove != null && specialMove != null) {
                singleDefDps.visibility = View.GONE
                singleAttDps.visibility = View.GONE
                // The wrapper from ShadowMonsterIv.create is passed to weaveDps and
                // dpsRatioMonster, while weightedMonsterDps below takes the plain monster.
                val shMon = ShadowMonsterIv.Companion.create(monster)
                val combinedDps2 = DpsCalculator.instance.weaveDps(shMon, fastMove, specialMove, showPvpStats, gameStats).dps
                val dpsRatio = DpsCalculator.instance.dpsRatioMonster(shMon, combinedDps2, showPvpStats, gameStats)
                // The ratio is coloured across the 0.6 to 1.0 range, and below it is shown times
                // 100 with one decimal, so 0.87 appears as 87 plus one decimal place followed by
                // %.
                val attPerformanceColor = ColorUtil.INSTANCE.percentToColorRange(dpsRatio, 0.6, 1.0, false)
                val roundedDps = StringsKt.formatDouble(combinedDps2, 1)
                val formattedDpsRatio = StringsKt.formatDouble(100.0 * dpsRatio, 1)
                // The result looks like "<dps> <dps or dpt label> - <percent>%".
                val combinedSingleDpsString = "$roundedDps $dpsString - $formattedDpsRatio%"
                singleAttDps.text = ""
                combinedAttPerformance.text = combinedSingleDpsString
                combinedAttPerformance.setTextColor(attPerformanceColor)
                // weightedMonsterDps gets no PvP flag, so this rating does not depend on the mode;
                // its row is hidden in PvP by the line near the top of updateView.
                val weightedDps = DpsCalculator.instance.weightedMonsterDps(monster, fastMove, specialMove, gameStats)
                val percentile = weightedDps
                val weightedDpsColor = ColorUtil.INSTANCE.percentToColorRange(percentile, 0.55, 1.0, false)
                val ratingString = resources.getString(R.string.rating_ordered)
                // The rating_ordered format string is filled with the grade that ratingGrade
                // returns for the value.
                val weightedDpsRating = TextFormatter.INSTANCE.format(ratingString, DpsCalculator.instance.ratingGrade(percentile))
                singleDefDps.text = ""
                combinedDefRating.text =  weightedDpsRating
                combinedDefRating.setTextColor(weightedDpsColor)
            } else if (fastMove != null && specialMove == null) {
                // The single-move rows are made visible only here; clearStats and the two-move
                // branch hide them.
                singleDefDps.visibility = View.VISIBLE
                singleAttDps.visibility = View.VISIBLE
                val attRatio = DpsCalculator.instance.moveDpsRatio(monster, fastMove, showPvpStats, gameStats)
                val dpsPerEnergy = DpsCalculator.instance.fastDpsPerTime(monster, fastMove, showPvpStats, gameStats)
                val tankiness = DpsCalculator.instance.fastMoveRating(monster, fastMove, gameStats)
                val attDpsColor = ColorUtil.INSTANCE.percentToColorRange(attRatio, 0.6, 1.0, false)
                val tankinessColor = ColorUtil.INSTANCE.percentToColorRange(tankiness, 0.55, 1.0, false)
                val formattedDps2 = StringsKt.formatDouble(dpsPerEnergy, 1) + ' ' + dpsString
                val defendedDps = DpsCalculator.instance.fastMoveValue(monster, fastMove, gameStats)
                // This value is always labelled with the dps text, even in PvP mode, where the
                // attack line uses dpt.
                val defendedDpsStr = StringsKt.formatDouble(defendedDps, 1) + ' ' + dpsText
                combinedAttPerformance.text = ""
                singleAttDps.text = formattedDps2
                singleAttDps.setTextColor(attDpsColor)
                combinedDefRating.text = ""
                singleDefDps.text = defendedDpsStr
                singleDefDps.setTextColor(tankinessColor)
            } else {
                clearStats()
            }
        } else {
            this.resetAll()
        }

    }

    /**
     * Shows all rows when the adapter has numRows or fewer items; otherwise it fixes the height to
     * numRows rows plus four fifths of a row. For example, a line height of 40 with numRows 3
     * gives 40 * 4 / 5 = 32 plus 120, so 152 pixels, using integer division. A fixed height is
     * never recomputed until the count drops back to numRows or fewer.
     */
    private fun setListHeight(view: ListView, numRows: Int) {
        val listAdapter = view.adapter
        val listLayoutParams = view.layoutParams
        if (listAdapter.count <= numRows) {
            if (listLayoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // Already wrap_content
                return
            } else {
                // Set the height to wrap_content
                listLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.layoutParams = listLayoutParams
            }
        } else {
            if (listLayoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                // Don't do anything if a fixed height was already set
                return
            } else {
                //Just inflate the first one and use that to determine the height
                val listItem = listAdapter.getView(0, null, view) as LinearLayout
                val itemLabel = listItem.getChildAt(0) as TextView
                val rowHeight = itemLabel.lineHeight

                //An extra 4/5 of a line is added on top of the rows.
                listLayoutParams.height = (rowHeight * 4 / 5 + rowHeight * numRows)
                view.layoutParams = listLayoutParams
            }
        }
    }

    /**
     * Hides the single-move rows and blanks all four stat texts; the combined rows stay visible
     * but empty.
     */
    private fun clearStats() {
        singleDefDps.visibility = View.GONE
        singleAttDps.visibility = View.GONE

        singleAttDps.text = ""
        combinedAttPerformance.text = ""
        singleDefDps.text = ""
        combinedDefRating.text = ""
    }

    /**
     * Restores the "-" placeholder and the layout's text colour, and removes the click listener so
     * a tap no longer describes a move that was deselected.
     */
    private fun resetFastMove() {
        fastMoveName.text = "-"
        fastMoveName.setTextColor(defaultTextColor)
        fastMoveName.setBackgroundColor(ColorConverter.INSTANCE.packArgb(0, 0, 0, 0))
        fastMoveName.setOnClickListener(null)
    }

    private fun clearFastGrids() {
        weakAgainstFastGrid.removeAllViews()
        strongAgainstFastGrid.removeAllViews()
    }

    private fun resetMonsterName() {
        monsterName.text = "-"
        monsterName.setTextColor(defaultTextColor)
        monsterName.setBackgroundColor(ColorConverter.INSTANCE.packArgb(0, 0, 0, 0))
        monsterName.setOnClickListener(null)
    }

    private fun resetSpecialMoveName() {
        specialMoveName.text = "-"
        specialMoveName.setTextColor(defaultTextColor)
        specialMoveName.setBackgroundColor(ColorConverter.INSTANCE.packArgb(0, 0, 0, 0))
        specialMoveName.setOnClickListener(null)
    }

    private fun clearSpecialGrids() {
        strongAgainstSpecialGrid.removeAllViews()
        weakAgainstSpecialGrid.removeAllViews()
    }

    /**
     * Used when there is no monster or history entry; it returns every widget to its placeholder
     * state.
     */
    private fun resetAll() {
        resetMonsterName()
        resetFastMove()
        resetSpecialMoveName()
        clearFastGrids()
        clearSpecialGrids()
        clearStats()
    }

    /**
     * Stores the flag and forwards it to both adapters through setUseStab.
     */
    private fun setShowDps(showDps: Boolean) {
        this.showDps = showDps
        fastAdapter.setUseStab(showDps)
        specialAdapter.setUseStab(showDps)
    }

    /**
     * Stores the PvP flag and forwards it to both adapters through setUseWeather.
     */
    private fun setShowPvpStats(showStamina: Boolean) {
        this.showPvpStats = showStamina
        fastAdapter.setUseWeather(showStamina)
        specialAdapter.setUseWeather(showStamina)
    }

    /**
     * Clears the grid first so repeated refreshes do not stack cells. An invalid type leaves the
     * grid empty. Otherwise netEffective picks effectiveAgainstTypes or ineffectiveAgainstTypes,
     * and each type gets one coloured cell that posts its localized name when tapped.
     */
    private fun fillTypeGrid(grid: GridLayout, forType: Type, netEffective: Boolean) {
        grid.removeAllViews()
        if (!forType.isValid())
            return
        val context = this.context
        val relevantTypes: List<Type>
        if (netEffective) {

            @Suppress("UNCHECKED_CAST")
            relevantTypes = DpsCalculator.instance.effectiveAgainstTypes(forType, gameStats) as List<Type>
        } else {
            @Suppress("UNCHECKED_CAST")
            relevantTypes = DpsCalculator.instance.ineffectiveAgainstTypes(forType, gameStats) as List<Type>
        }
        for (relevantType in relevantTypes) {
            // The grid is passed as parent for layout params only; attachToRoot is false and the
            // cell is added explicitly by addView below.
            val tv = LayoutInflater.from(context).inflate(R.layout.item_strong_against_grid, grid, false) as TextView
            tv.setBackgroundColor(relevantType.displayColor())
            // If the symbol lookup throws, the error is logged and the cell is still added,
            // coloured but without text.
            try {
                tv.text = renamingHandler.getTypeSymbol(relevantType)
            } catch (e: Exception) {
                AppLog.logDebugNow(TAG, "Exception while getting type symbol for moves fragment")
                e.printStackTrace()
            }

            tv.setOnClickListener { toaster.logMessage("$typeString: ${relevantType.localizedName(tResources)}") }
            grid.addView(tv)
        }
    }

    /**
     * Does nothing when there is no current scan. Otherwise it replaces all three move selections
     * with the scanned ones, takes the league cache's primary monster as selectedMonster and the
     * scan itself as historyEntry, and then refreshes.
     */
    fun loadFromHistory() {
        val currentScan = scanResults.currentScan
        if (currentScan == null) {
            return
        }
        val leagueCache = currentScan.leagueCache
        val histItem = leagueCache.primaryMonster
        val fastMove = currentScan.fastMove
        selectedFastMove = fastMove
        val specialMove1 = currentScan.chargeMove1
        val specialMove2 = currentScan.chargeMove2
        selectedSpecialMove1 = specialMove1
        selectedSpecialMove2 = specialMove2

        val fastMoveData = leagueCache.fastMoves
        val specialMoveData = leagueCache.chargedMoves
        selectedMonster = histItem
        historyEntry = currentScan
        // Both adapters must get their data before setListHeight, which reads the adapter count
        // and inflates row 0.
        fastAdapter.setData(histItem, fastMoveData)
        specialAdapter.setData(histItem, specialMoveData)
        // Only the fast list is limited to three rows; the special list keeps its layout height.
        setListHeight(fastList, 3)
        this.updateView()
    }

    /**
     * Shared preferences are looked up once here and captured by the header handlers below.
     */
    fun setupListeners() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        fastList.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val clicked = (parent.adapter as MovesAdapter2).getItem(position) as MoveRow
            val move = clicked.move
            // Selection is compared by identity: tapping the selected row clears it, and tapping
            // another row replaces it.
            selectedFastMove = if (selectedFastMove === move) null else move
            updateView()
        }
        // Returning true consumes the long press, so the item click handler does not also fire.
        fastList.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, position, id ->
            val clicked = (parent.adapter as MovesAdapter2).getItem(position) as MoveRow
            val move = clicked.move
            val moveText = describeMove(move)
            toaster.postMessage(moveText, true)
            true
        }
        specialList.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val clicked = (parent.adapter as MovesAdapter2).getItem(position) as MoveRow
            val move = clicked.move
            // The tap edits only the slot currently shown by the charge header; the other slot
            // keeps its move.
            if (specialMoveIndex == 0) {
                selectedSpecialMove1 = if (selectedSpecialMove1 === move) null else move
            } else {
                selectedSpecialMove2 = if (selectedSpecialMove2 === move) null else move
            }
            updateView()
        }
        // The same listener object can serve both lists because it reads parent.adapter from
        // whichever list fired.
        specialList.onItemLongClickListener = fastList.onItemLongClickListener
        // Toggles DPS mode, saves it with apply, and updates both power headers directly without
        // calling updateView, so grids and stats are not recomputed.
        fastPowerHeader.setOnClickListener {
            setShowDps(!showDps)
            preferences.edit().putBoolean("pref_moves_show_dps", showDps).apply()
            val dpsText = resources.getString(R.string.dps)
            val dptText = resources.getString(R.string.dpt)
            val dpsString = if (showDps) (if (showPvpStats) dptText else dpsText) else resources.getString(R.string.power)
            val specialPowerText = if (showDps) resources.getString(R.string.dpe) else resources.getString(R.string.power)
            fastPowerHeader.text = dpsString
            specialPowerHeader.text = specialPowerText
        }
        // Toggles PvP mode, saves it, and then runs a full updateView, since headers, visibility
        // and every stat depend on this flag.
        pvpPveLabel.setOnClickListener {
            setShowPvpStats(!showPvpStats)
            preferences.edit().putBoolean("pref_moves_show_pvp", showPvpStats).apply()
            updateView()
        }
    }

    companion object {
        /**
         * The !! is safe only because MovesView is a named class, so simpleName is not null.
         */
        private val TAG: String = MovesView::class.simpleName!!
    }
}
