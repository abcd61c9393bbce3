/*
 * Binds a list of HistoryItemViewModel rows into inflated card views for a RecyclerView, and gives
 * the fast scroller a label for each position. Each ViewHolder sends clicks, long clicks and save
 * taps through one fixed delegate, which forwards them to whatever listener is set at that moment.
 * A full bind goes through bindItem. A partial update carries an Int payload: 0 redraws only the
 * status icons, and 1 also redraws the selection border. selectItem keeps the single selected row
 * and posts payload 1 for both the old row and the new one.
 */
package com.evnorix.calcy.features.history

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bitmap.pixels.ColorConverter
import app.recycler.DataAdapter
import com.evnorix.views.recyclerview.VerticalRecyclerViewFastScroller
import evnorix.calcy.R

class HistoryAdapter : DataAdapter(ArrayList<HistoryItemViewModel>()), VerticalRecyclerViewFastScroller.SectionTextProvider {

  companion object {
    @Suppress("unused")
    private val logTag = HistoryAdapter::class.simpleName!!

    private val defaultPadding = ColorConverter.INSTANCE.packArgb(100, 100, 100, 100)
  }

  interface ItemClickListener {
    fun onItemLongClick(view: View, position: Int): Boolean
    fun onItemClick(view: View, position: Int)
    fun onSaveClick(view: View, position: Int)
  }

  /**
   * When this is null, taps and save presses are ignored, and long clicks report that they were
   * not handled.
   */
  private var itemClickListener: ItemClickListener? = null
  /**
   * Compared with == on every bind to choose the border, so at most one row looks selected at a
   * time.
   */
  private var selectedItem: HistoryItemViewModel? = null


  /**
   * Holders keep this delegate, not the listener itself, so a listener set or replaced after
   * holders exist still gets the events.
   */
  private val clickDelegate = object : ItemClickListener {
    override fun onSaveClick(view: View, position: Int) {
      itemClickListener?.onSaveClick(view, position)
    }

    override fun onItemLongClick(view: View, position: Int): Boolean {
      // With no listener this returns false, so the long press is not consumed and the system can
      // handle it.
      return itemClickListener?.onItemLongClick(view, position) ?: false
    }

    override fun onItemClick(view: View, position: Int) {
      itemClickListener?.onItemClick(view, position)
    }
  }

  class ViewHolder constructor(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
    val cardView = itemView.findViewById<View>(R.id.history_item_cardview)!!
    val nameView = itemView.findViewById<TextView>(R.id.history_item_name)!!

    val sortView = itemView.findViewById<TextView>(R.id.sort)!!
    val cpView = itemView.findViewById<TextView>(R.id.cp)!!
    val ivView = itemView.findViewById<TextView>(R.id.iv)!!
    val picView = itemView.findViewById<ImageView>(R.id.pic)!!

    val levelView = itemView.findViewById<TextView>(R.id.level)!!

    val type1View = itemView.findViewById<TextView>(R.id.type1)!!
    val type2View = itemView.findViewById<TextView>(R.id.type2)!!

    val appraisalView = itemView.findViewById<ImageView>(R.id.history_item_appraisal)!!
    val refineView = itemView.findViewById<ImageView>(R.id.history_item_refine)!!
    val luckyView = itemView.findViewById<ImageView>(R.id.lucky)!!
    val dynamaxView = itemView.findViewById<ImageView>(R.id.dynamax)!!
    val buddyView = itemView.findViewById<ImageView>(R.id.buddy)!!
    val savedView = itemView.findViewById<ImageView>(R.id.history_item_saved)!!
    val boxView = itemView.findViewById<ImageView>(R.id.box)!!

    val fastMoveView = itemView.findViewById<TextView>(R.id.fast_move)!!
    val specialMoveView = itemView.findViewById<TextView>(R.id.special_move)!!
    val specialMove2View = itemView.findViewById<TextView>(R.id.special_move_2)!!

    val attackRatingView = itemView.findViewById<TextView>(R.id.textView_attack_rating)!!
    val defenseRatingView = itemView.findViewById<TextView>(R.id.textView_defense_rating)!!
    val separatorView = itemView.findViewById<View>(R.id.separator2)!!

    val blockEndView = itemView.findViewById<View>(R.id.block_end)!!

    init {
      cardView.setOnClickListener { v ->
        val position = adapterPosition
        // adapterPosition is NO_POSITION while a layout is pending or after the row is removed,
        // and this guard keeps -1 from reaching the listener.
        if (position != RecyclerView.NO_POSITION) {
          clickListener.onItemClick(v, position)
        }
      }
      cardView.setOnLongClickListener { v ->
        val position = adapterPosition
        if (position != RecyclerView.NO_POSITION) {
          return@setOnLongClickListener clickListener.onItemLongClick(v, position)
        } else {
          return@setOnLongClickListener false
        }
      }

      // save button
      savedView.setOnClickListener { v ->
        val position = adapterPosition
        if (position != RecyclerView.NO_POSITION) {
          clickListener.onSaveClick(v, position)
        }
      }

      // show the IV text instead of the picture
      ivView.visibility = View.VISIBLE
      picView.visibility = View.GONE
    }
  }


  override fun getSectionText(position: Int): String {
    // The fast scroller asks for this for each position, and the !! throws if a row has no
    // scrollText.
    return (getItem(position) as HistoryItemViewModel).scrollText!!
  }


  override fun bindItem(holder: RecyclerView.ViewHolder, data: Any?) {
    // Both casts throw if a holder or item of another type reaches this adapter.
    bindItem(holder as ViewHolder, data as HistoryItemViewModel)
  }

  override fun bindWithPayloads(holder: RecyclerView.ViewHolder, data: Any?, payloads: List<*>) {
    @Suppress("UNCHECKED_CAST")
    bindPayloads(holder as ViewHolder, data as HistoryItemViewModel, payloads as List<Any>)
  }

  fun indexOfItem(item: HistoryItemViewModel?): Int {
    // Scans the list in order and compares with equals, so it costs time linear in the list size.
    // For example, the third matching element gives 2, and an item that is not in the list gives
    // NO_POSITION.
    var iIndex = 0
    for (other in items) {
      if (other == item) {
        return iIndex
      }
      iIndex++
    }

    return RecyclerView.NO_POSITION
  }

  private fun bindTintedText(view: TextView, nameLabel: String?, typeId: Int) {
    view.text = nameLabel
    // MULTIPLY blends the given colour int into the view's existing background drawable, which
    // must not be null.
    view.background.setColorFilter(typeId, PorterDuff.Mode.MULTIPLY)
  }

  private fun visibilityOf(visible: Boolean): Int {
    return if (visible) View.VISIBLE else View.GONE
  }

  fun bindItem(holder: ViewHolder, data: HistoryItemViewModel) {
    val item = data.item

    // render
    bindSelection(holder, data == selectedItem)

    holder.nameView.text = data.title
    holder.cpView.text = data.header

    // Both branches are needed because a recycled view keeps the paint flags of its last row. OR
    // and AND-NOT change only the strike-through bit.
    if (data.scanned) {
      holder.cpView.paintFlags = holder.cpView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    } else {
      holder.cpView.paintFlags = holder.cpView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }


    val hasSort = data.hasSortText()
    holder.sortView.visibility = visibilityOf(hasSort)
    holder.separatorView.visibility = visibilityOf(hasSort)
    holder.sortView.text = data.sortText

    bindTintedText(holder.type1View, data.primaryTypeName, data.primaryTypeId)
    // When there is no secondary type, the view is hidden and its text is left as it was, because
    // it is not drawn.
    holder.type2View.visibility = visibilityOf(data.hasSecondaryType())
    if (data.hasSecondaryType()) {
      bindTintedText(holder.type2View, data.secondaryTypeName, data.secondaryTypeId)
    }

    holder.appraisalView.visibility = visibilityOf(item.hasIvCombo())
    holder.refineView.visibility = visibilityOf(item.hasAncestors())
    holder.luckyView.visibility = visibilityOf(item.isLucky)
    holder.dynamaxView.visibility = visibilityOf(item.dynamax.isTrue)
    holder.buddyView.visibility = visibilityOf(item.buddy)

    holder.ivView.text = data.percentText
    // SRC_IN replaces the background's colour with data.level while keeping the drawable's shape.
    holder.ivView.background.setColorFilter(data.level, PorterDuff.Mode.SRC_IN)
    holder.ivView.setTextColor(Color.WHITE)
    // percentSize is used as raw pixels, so the screen density does not scale it.
    holder.ivView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.percentSize)

    // Clears any old drawable. This view stays GONE from the holder's setup.
    holder.picView.setImageDrawable(null)

    holder.levelView.text = data.levelLabel

    bindTintedText(holder.fastMoveView, data.nameLabel, data.moveOneTypeId)
    bindTintedText(holder.specialMoveView, data.shortName, data.moveTwoTypeId)
    holder.specialMove2View.visibility = visibilityOf(data.hasThird)
    if (data.hasThird) {
      bindTintedText(holder.specialMove2View, data.thirdName, data.thirdTypeId)
    }

    holder.attackRatingView.text = data.cpText
    holder.defenseRatingView.text = data.defenseText

    bindStatusIcons(holder, data)
  }

  fun bindPayloads(holder: ViewHolder, data: HistoryItemViewModel, payloads: List<Any>) {
    // An empty payload list means a full rebind. Otherwise only the first payload is read, and a
    // value other than 0 or 1 leaves the row unchanged.
    if (payloads.isEmpty()) {
      bindItem(holder, data)
    } else {
      when (payloads[0] as Int) {
        0 -> bindStatusIcons(holder, data)
        1 -> {
          bindSelection(holder, data == selectedItem)
          bindStatusIcons(holder, data)
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val context = parent.context
    val inflater = LayoutInflater.from(context)

    // Inflate the custom layout
    val contactView = inflater.inflate(R.layout.item_history_cl, parent, false)

    // Return a new holder instance
    return ViewHolder(contactView, clickDelegate)
  }


  fun setItemClickListener(itemClickListener: ItemClickListener?) {
    this.itemClickListener = itemClickListener
  }

  fun selectItem(selectedItem: HistoryItemViewModel?): Boolean {
    // Choosing the current selection again, or null twice, returns false and posts no updates.
    if (this.selectedItem == selectedItem) {
      return false
    }

    val oldSelection = this.selectedItem
    this.selectedItem = selectedItem

    if (oldSelection != null) {
      // Payload 1 makes the old row redraw only its border and icons, not the whole card.
      notifyItemChanged(indexOfItem(oldSelection), 1)
    }
    notifyItemChanged(indexOfItem(this.selectedItem), 1)
    return true
  }

  private fun bindSelection(holder: ViewHolder, selected: Boolean) {
    if (selected) {
      // The selected row gets the border drawable, and every other row gets a flat colour that
      // replaces it.
      holder.cardView.setBackgroundResource(R.drawable.simple_border)
    } else {
      holder.cardView.setBackgroundColor(-328966)
    }
  }

  private fun bindStatusIcons(holder: ViewHolder, data: HistoryItemViewModel) {

    // Set item views based on your views and data model
    val stateImage = if (data.item.dirty) R.drawable.ic_history_save else R.drawable.ic_history_save_disabled
    holder.savedView.setImageResource(stateImage)


    holder.boxView.setImageResource(data.boxState)
    // boxSlot is used as a colour int for the tint, and boxIndex is used as the colour of the
    // block end.
    holder.boxView.imageTintList = ColorStateList.valueOf(data.boxSlot)

    holder.blockEndView.setBackgroundColor(data.boxIndex)

  }
}
