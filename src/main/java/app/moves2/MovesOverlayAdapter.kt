/*
 * Lists moves in a RecyclerView as single TextViews. setMoves maps each Move to a MoveItem
 * carrying its label, type color, a STAB highlight and a weave-damage score, sorts the items
 * ascending by that score and hands them to DataAdapter.updateItems. bindItem casts the stored
 * data back to MoveItem and styles the view. The click listener has to be set before holders are
 * created, because each holder attaches it once when constructed.
 */
package app.moves2

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.gamedata.PvpMoveBuff
import app.recycler.DataAdapter
import com.evnorix.calcy.calc.DpsCalculator
import com.evnorix.calcy.features.renaming.RenamingFormatter
import com.evnorix.calcy.gamestats.GameStats
import com.evnorix.calcy.gamestats.Move
import com.evnorix.calcy.gamestats.MonsterShadow
import evnorix.calcy.R

class MovesOverlayAdapter(context: Context, private val gameStats: GameStats, private val renamingHandler: RenamingFormatter) : DataAdapter(emptyList<MovesOverlayAdapter.MoveItem>())  {
    private var clickListener : View.OnClickListener? = null
    private val namePrefix = renamingHandler.defaultSymbol + " "

    /**
     * Ids follow position, so after setMoves reorders the list an id can point to a different
     * move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, data: Any?) {
        bindViewHolder(holder as MoveViewHolder, data as MoveItem)
    }

    fun bindViewHolder(holder: MoveViewHolder, data: MoveItem) {
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) holder.textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        holder.textView.setBackgroundColor(data.backgroundColor)
        holder.textView.text = data.visString
        // Bold marks moves for which hasStab is true.
        holder.textView.setTypeface(null, if (data.highlighted) Typeface.BOLD else Typeface.NORMAL)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_moves_pvp_overlay_list, parent ,false) as TextView
        return MoveViewHolder(view)
    }

    fun setOnMoveClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    /**
     * Inner so it can read clickListener; it takes the value current at creation, so later
     * setOnMoveClickListener calls don't reach existing holders.
     */
    inner class MoveViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView){
        init {
            textView.setOnClickListener(clickListener)
        }
    }

    /**
     * Ordering uses only score, so two different moves with equal scores compare as 0; sorting
     * puts the lowest weave damage first.
     */
    class MoveItem(val move: Move, val visString : String, val backgroundColor: Int, val highlighted: Boolean, private val score: Double) : Comparable<MoveItem> {
        override operator fun compareTo(other: MoveItem): Int{
            return score.compareTo(other.score)
        }
    }

    fun setMoves(moves: List<Move>, monster: MonsterShadow, gameStats: GameStats) {
        // The gameStats parameter shadows the property here, while describeMove uses the
        // constructor's gameStats.
        val items = moves.map { move -> MoveItem(move, describeMove(monster, move), move.type.color, DpsCalculator.instance.hasStab(monster.monster, move), DpsCalculator.instance.weaveDamagePerCycle(monster, move, gameStats)) }
        this.updateItems(items.sorted())
    }

    // Charged moves show energy cost and rounded DPS (starred if a buff is likely), fast moves their duration
    private fun describeMove(monster: MonsterShadow, move: Move): String {
        val prefix = move.animationName
        return if(move.isChargedMove)
            // Example: pvpEnergy -50 and rawDps 12.6 give "50", then 12.6 + 0.5 = 13.1 truncated
            // to 13, so the label ends "50 | 13" with thin spaces, plus "*" if a buff qualifies.
            prefix + " ${-move.pvpEnergy}\u2009|\u2009" + (DpsCalculator.instance.rawDps(monster, move, true, gameStats) + 0.5).toInt()  + if (hasBoostedChance(move)) "*" else ""
        else
            prefix + " ${move.pvpDuration.toInt()}"
    }

    /**
     * A buff with chance 0.5 counts and one with 0.3 does not; a move with no buffs gets no star.
     */
    private fun hasBoostedChance(move: Move) = (move.pvpBuffs as List<PvpMoveBuff>).any { it.chance >= 0.5 }
}
