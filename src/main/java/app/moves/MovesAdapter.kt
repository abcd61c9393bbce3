/*
 * Shows a monster's moves as a list, ranked and labelled by how the monster can use each move.
 * `populate` wraps each move in a `MoveItem`, sorts the items and hands them to `updateItems`.
 * `setMoveSlots` and `cycleDisplayMode` change the shared fields that `bindMove` reads, so both
 * trigger a full rebind. `bindMove` uses those fields to highlight the slotted moves and to pick
 * which precomputed text each row shows. A tap goes from the holder's click listener to
 * `notifySelected`, which passes the move to the optional listener.
 */
package app.moves

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.recycler.DataAdapter
import app.server.ExceptionReporter
import app.util.StringsKt
import com.evnorix.calcy.calc.DpsCalculator
import com.evnorix.calcy.features.renaming.RenamingFormatter
import com.evnorix.calcy.gamestats.GameStats
import com.evnorix.calcy.gamestats.Move
import com.evnorix.calcy.gamestats.MonsterShadow
import evnorix.calcy.R
import kotlin.math.abs

/**
 * Adapter for the moves list
 */
class MovesAdapter(private val moveSelectListener: MoveSelectListener?,
                   private val gameStats: GameStats,
                   renamingHandler: RenamingFormatter,
                   private val exceptionReporter: ExceptionReporter)
    : DataAdapter(emptyList<MovesAdapter.MoveItem>()) {

    /**
     * Each slot is matched against an item's move with `==` in `bindMove`. A null slot matches no
     * row, because every item holds a non-null move.
     */
    private var fastMove: Move? = null
    private var chargeOneMove: Move? = null
    private var chargeTwoMove: Move? = null

    /**
     * 0 shows the move name, 1 shows `summaryText` (non-PvP figures) and 2 shows `summaryTextAlt`
     * (PvP figures). It only changes through `cycleDisplayMode`, which keeps it in 0..2.
     */
    var displayMode: Int = 0
        private set

    /**
     * Both labels are read once at construction and passed to every `MoveItem`: `labelOne` goes to
     * rank-0 moves and `labelTwo` to rank-1 moves.
     */
    private val labelOne = renamingHandler.getDefaultSymbol()
    private val labelTwo = renamingHandler.getLabelTwo()

    /**
     * Ids are positions, so a move's id changes whenever `populate` reorders the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflateView(R.layout.item_moves_overlay_list, parent)
        return MoveViewHolder(view)
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, data: Any?) {
        bindMove(holder as MoveViewHolder, data as MoveItem)
    }

    fun cycleDisplayMode() {
        // Steps 0→1→2→0. Every row's text depends on the mode, so all rows are rebound.
        displayMode = (displayMode + 1) % 3
        notifyDataSetChanged()
    }

    /**
     * The position comes from the holder's `adapterPosition`, which was already checked against
     * `NO_POSITION`.
     */
    private fun notifySelected(position: Int) {
        val item = getItem(position) as MoveItem
        moveSelectListener?.onMoveSelected(item.move)
    }

    fun bindMove(holder: MoveViewHolder, item: MoveItem) {
        // In modes 1 and 2, the charge slot moves get the same plain tinted selector as the fast
        // move. Their distinct backgrounds below are reached only in mode 0. For example,
        // `chargeOneMove` in mode 1 takes this branch.
        if (fastMove == item.move || (chargeOneMove == item.move && displayMode != 0) || (chargeTwoMove == item.move && displayMode != 0)) {
            holder.itemView.setBackgroundResource(R.drawable.item_move_selector)
            // MULTIPLY tints the shared selector drawable with the move type's colour.
            holder.itemView.background.setColorFilter(item.power, PorterDuff.Mode.MULTIPLY)
            // On API 21 a charge row carries a compound icon on the name. Rows are recycled, so
            // any row that should not show an icon must clear it here.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

        } else if (chargeOneMove == item.move) {
            // API 21 marks the charge slot with an end icon. API 22 and above use a layer-list
            // background whose first layer is tinted.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                setChargeIconBackground(holder, item.power, R.drawable.ic_charge_one)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                setLayerBackground(holder.itemView, item.power, R.drawable.item_move_selector1)
            }
        } else if (chargeTwoMove == item.move) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                setChargeIconBackground(holder, item.power, R.drawable.ic_charge_2)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                setLayerBackground(holder.itemView, item.power, R.drawable.item_move_selector2)
            }
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            // A plain row gets a flat type colour with no selector.
            holder.itemView.setBackgroundColor(item.power)
        }

        // `label` is null for rank-2 moves, which blanks the icon text.
        holder.iconView.text = item.label

        // Bold marks a move the calculator reports as STAB for this monster, on both the name and
        // the icon text.
        if (item.hasStab) {
            holder.nameView.setTypeface(null, Typeface.BOLD)
            holder.iconView.setTypeface(null, Typeface.BOLD)
        } else {
            holder.nameView.setTypeface(null, Typeface.NORMAL)
            holder.iconView.setTypeface(null, Typeface.NORMAL)
        }


        holder.nameView.isSelected = true
        when (displayMode) {
            0 -> holder.nameView.text = item.moveName
            1 -> holder.nameView.text = item.summaryText
            2 -> holder.nameView.text = item.summaryTextAlt
            else -> throw IllegalStateException("Invalid display mode: $displayMode")
        }
    }

    fun populate(monster: MonsterShadow, moves: List<Move>, gymBattle: Boolean) {
        // `sorted()` uses `compareTo`: higher `sortRank` comes first, then names in ascending
        // order.
        val items = moves.map { MoveItem(it, monster, labelOne, labelTwo, exceptionReporter) }.sorted()
        updateItems(items)
    }

    fun indexOfMove(move: Move?): Int {
        // Returns -1 when no item holds the move, which includes a null argument.
        return items.indexOfFirst { (it as MoveItem).move == move }
    }

    fun setMoveSlots(fast: Move?, chargeOne: Move?, chargeTwo: Move?) {
        fastMove = fast
        chargeOneMove = chargeOne
        chargeTwoMove = chargeTwo
        notifyDataSetChanged()
    }

    /**
     * `backgroundResId` must be a layer-list resource, or the cast fails. Only layer 0 is tinted,
     * and the other layers keep their own colours.
     */
    private fun setLayerBackground(view: View, power: Int, backgroundResId: Int) {
        view.setBackgroundResource(backgroundResId)
        val background = view.background as LayerDrawable
        background.getDrawable(0).setColorFilter(power, PorterDuff.Mode.MULTIPLY)
    }

    // Tinted selector background plus a charge icon at the end of the name, sized to the text line
    private fun setChargeIconBackground(holder: MoveViewHolder, power: Int, iconResId: Int) {
        holder.itemView.setBackgroundResource(R.drawable.item_move_selector)
        holder.itemView.background.setColorFilter(power, PorterDuff.Mode.MULTIPLY)
        val cd = ContextCompat.getDrawable(holder.nameView.context, iconResId)
        val lineHeight = holder.nameView.lineHeight
        // `setCompoundDrawablesRelative` uses the drawable's existing bounds, so the icon is sized
        // here to a square one text line high. The `!!` throws if the resource cannot be loaded.
        cd!!.setBounds(0, 0, lineHeight, lineHeight)
        holder.nameView.setCompoundDrawablesRelative(null, null, cd, null)
    }

    interface MoveSelectListener {
        fun onMoveSelected(move: Move)
    }

    inner class MoveViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views are required; a layout missing either id fails when the holder is created.
         */
        val iconView: TextView = view.findViewById<TextView>(R.id.icon)!!
        val nameView: TextView = view.findViewById<TextView>(R.id.name)!!

        private fun handleClick(holder: MoveViewHolder, adapter: MovesAdapter, view: View) {
            // `adapterPosition` is `NO_POSITION` while the row is being removed or the adapter is
            // mid-update. Taps in that state are ignored.
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                notifySelected(position)
            }
        }

        init {
            itemView.setOnClickListener { handleClick(this@MoveViewHolder, this@MovesAdapter, it) }
        }
    }

    /**
     * The class is inner so `formatSummary` can reach the adapter's `gameStats`.
     */
    inner class MoveItem(val move: Move, monster: MonsterShadow, firstLabel: String, secondLabel: String, exceptionReporter: ExceptionReporter) : Comparable<MoveItem> {
        /**
         * Left null when the move is neither available nor a usable charged move (rank 2).
         */
        var label: String? = null
        val sortRank: Int
        val moveName: String = move.name
        val power: Int = move.type.color()
        val hasStab: Boolean = DpsCalculator.instance.hasStab(monster.monster, move)
        val summaryText: String = formatSummary(monster, move, false)
        val summaryTextAlt: String = formatSummary(monster, move, true)

        /**
         * Builds "dps | energy | duration" with thin spaces. Fast-move DPS keeps one decimal
         * place. Charged-move DPS is rounded half up, so 12.6 becomes 13 and 12.4 becomes 12.
         * Energy is shown as an absolute value, so a negative cost prints as a positive number.
         * PvP durations are whole numbers with "t", and other durations use the display duration
         * with "s".
         */
        private fun formatSummary(monster: MonsterShadow, move: Move, isPvP: Boolean): String {
            val isFast = move.isFastMove

            val dps = DpsCalculator.instance.rawDps(monster, move, isPvP, gameStats)
            val dpsText = if (isFast) StringsKt.formatDouble(dps, 1) else ((dps + 0.5).toInt()).toString()
            val energyText = abs(DpsCalculator.instance.energyFor(move, isPvP)).toString()
            var durText = if (isPvP) "" + move.getPvpDurationInt(gameStats).toString() + "t" else "" + move.getDisplayDuration(gameStats).toString() + "s"
            return "" + dpsText + "\u2009|\u2009" + energyText + "\u2009|\u2009" + durText
        }

        init {
            // rank and label by how the monster can use the move
            if (monster.isMoveAvailable(move)) {
                sortRank = 1
                label = secondLabel
            } else if (monster.canUseChargedMove(move)) {
                sortRank = 0
                label = firstLabel
            } else {
                sortRank = 2
            }

            // An invalid type is only reported; the item is still built and shown.
            if (!move.type.isValid()) {
                exceptionReporter.reportComment("MovesAdapter - invalid move", "Move: " + move.toDebugString() + "; Monster: " + monster.toDebugString(), true)
            }
        }

        fun compareRank(item: MoveItem): Int {
            // The arguments are swapped, which sorts ranks in descending order. If this item has
            // rank 2 and the other has rank 0, `compare(0, 2)` returns -1, so this item sorts
            // first. Ties fall back to ascending move name.
            var comp = Integer.compare(item.sortRank, sortRank)
            if (comp == 0) {
                comp = moveName.compareTo(item.moveName)
            }
            return comp
        }

        override fun compareTo(other: MoveItem): Int {
            return compareRank(other)
        }
    }
}
