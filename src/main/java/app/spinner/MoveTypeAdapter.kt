/*
 * Fills a list or spinner with moves for one team. When setData gets a team, it puts a null
 * placeholder before the moves. That placeholder becomes a header row of boxes coloured by type,
 * with each box's width weighted by how many moves share that type. Every other row shows one move
 * on its type colour, with a suffix and bold text that depend on what the team can do. The team
 * field controls both which view type each row gets and how it is bound.
 */
package app.spinner

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.adapters.BaseViewHolder
import app.adapters.DataListAdapter
import app.config.AppSettings
import com.evnorix.calcy.calc.DpsCalculator
import com.evnorix.calcy.features.renaming.RenamingFormatter
import com.evnorix.calcy.gamestats.GameStats
import com.evnorix.calcy.gamestats.Move
import com.evnorix.calcy.gamestats.MonsterShadow
import com.evnorix.calcy.gamestats.Type
import evnorix.calcy.R

class MoveTypeAdapter(context: Context, renamingHandler: RenamingFormatter, private val gameStats: GameStats)
    : DataListAdapter(context, emptyList<Any>())
{
    
    /**
     * setData sets this field. When it is null, the list is empty and every view type is a text
     * row.
     */
    private var team: MonsterShadow? = null
    private val renamer: RenamingFormatter = renamingHandler
    /**
     * This suffix marks moves the team can use as charged moves.
     */
    private val renameSuffix =  " " + renamingHandler.getDefaultSymbol()
    private val marker = "\u271E "
    
    /**
     * Type 0 is the header at position 0, which exists only while a team is set. Type 1 is a text
     * row for one move.
     */
    override fun getItemViewType(position: Int): Int {
        if (team == null) return 1
        return if (position == 0) 0 else 1
    }
    
    override fun onBindData(holder: BaseViewHolder, data: Any?) {
        bindHolder(holder as MoveHolder, data as Move?)
    }
    
    private fun bindHolder(holder: MoveHolder, move: Move?) {
        if (holder is MoveHolder.ContainerHolder)
            fillTypeRow(holder)
        else if (holder is MoveHolder.TextHolder) {
            // Only the header placeholder is null, and a ContainerHolder binds it, so a text row
            // always has a move.
            val item = move!!
            val team = team
            if (team != null) bindMove(holder, item, team)
            else {
                holder.textView.setBackgroundColor(AppSettings.instance.getInactiveColor())
                holder.textView.text = "-"
            }
        }
    }
    
    private fun bindMove(holder: MoveHolder.TextHolder, move: Move, team: MonsterShadow) {
        var title = move.name
        
        // adjust text decoration
        holder.textView.setBackgroundColor(move.type.color)
        // The charged-move check comes first, so a move gets at most one of the two suffixes.
        if (team.canUseChargedMove(move))
            title += renameSuffix
        else if (team.isMoveAvailable(move))
            title += marker
        
        holder.textView.text = title
        
        // bold if the move gets STAB
        val useBoldFont = DpsCalculator.instance.hasStab(team.monster, move)
        holder.textView.setTypeface(null, if (useBoldFont) Typeface.BOLD else Typeface.NORMAL)
    }
    
    private fun fillTypeRow(holder: MoveHolder.ContainerHolder) {
        val buffer = mutableListOf<Type>()
        val count = mutableListOf<Int>()
        // mapNotNull drops the null header placeholder, so only real moves are counted.
        val moves = getItems().mapNotNull { it as Move? }
        
        // Counts moves per type in first-seen order. For example, moves of types A, B, A give
        // buffer [A, B] and count [2, 1].
        for (m in moves) {
            val index = buffer.indexOf(m.type)
            if (index == -1) {
                buffer.add(m.type)
                count.add(1)
            } else count[index] = count[index] + 1
        }
        
        val inflater = LayoutInflater.from(holder.container.context)
        // A reused header holder would otherwise keep the boxes from an earlier bind.
        holder.container.removeAllViews()
        for ((index, type) in buffer.withIndex()) {
            val view = inflater.inflate(R.layout.item_spinner_moves, holder.container, false) as TextView
            
            // adjust text and color
            view.text = renamer.getTypeSymbol(type)
            view.setTextColor(Color.WHITE)
            view.setBackgroundColor(type.color)
            view.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            
            // adjust width
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, count[index].toFloat())
            
            holder.container.addView(view, params)
        }
    }
    
    // ----------------------
    // #region View Holders
    // ----------------------
    sealed class MoveHolder(view: View) : BaseViewHolder(view) {
        class TextHolder(view: View) : MoveHolder(view) {
            val textView = view as TextView
        }
        
        class ContainerHolder(context: Context) : MoveHolder(LinearLayout(context)) {
            val container = itemView as LinearLayout
            init { container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)}
        }
    }
    
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): MoveHolder {
        return if (viewType == 0) {
            // The inflater's context is used when there is no parent.
            val context = parent?.context ?: inflater.context
            MoveHolder.ContainerHolder(context)
        } else {
            val view = inflate(R.layout.item_spinner_moves, parent)
            MoveHolder.TextHolder(view)
        }
     
    }
    
    fun setData(team: MonsterShadow?, data: List<Move>) {
        this.team = team
        
        // Without a team this stays empty, so nothing is listed.
        var tmpData: ArrayList<Move?> = ArrayList()
        
        // add data
        if (team != null) {
            tmpData = ArrayList<Move?>(data)
            // This null at index 0 is the header row that getItemViewType maps to type 0.
            tmpData.add(0, null)
        }
        
        this.setItems(tmpData as List<Any>)
    }
    
}
