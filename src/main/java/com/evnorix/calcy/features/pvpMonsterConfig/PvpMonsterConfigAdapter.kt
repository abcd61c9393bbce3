/*
 * Shows a list of PvpMonsterEntry rows, each with the monster's name and one icon per league,
 * whose alpha and background colour come from the entry. ViewHolder reports name and icon clicks
 * with the row's adapter position to an inner listener. That inner listener logs each click and
 * passes it on to the optional outer listener. updateItems keeps a mutable copy of the data, which
 * lets replaceEntry swap a single row in place and rebind only that row.
 */
package com.evnorix.calcy.features.pvpMonsterConfig

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.recycler.DataAdapter
import app.util.AppLog
import com.evnorix.calcy.calc.League2
import com.evnorix.views.recyclerview.VerticalRecyclerViewFastScroller
import evnorix.calcy.R

class PvpMonsterConfigAdapter : DataAdapter(ArrayList<PvpMonsterEntry>()), VerticalRecyclerViewFastScroller.SectionTextProvider {


	companion object {
		private val TAG = PvpMonsterConfigAdapter::class.simpleName!!

		/**
		 * Maps each league to its icon view id in the row layout; ViewHolder finds one ImageView
		 * per key, so every row needs all four ids.
		 */
		val LEAGUE_BUTTON_IDS = mapOf(
			Pair(League2.LITTLE, R.id.little),
			Pair(League2.GREAT, R.id.great),
			Pair(League2.ULTRA, R.id.ultra),
			Pair(League2.MASTER, R.id.master))
	}


	//**********************************************************************************************
	// Public interface
	//**********************************************************************************************

	interface ClickListener {
		/**
		 * Both index values are the row's adapter position, read when the click happens.
		 */
		fun onNameClicked(index: Int)
		fun onLeagueClicked(index: Int, league: League2)
	}

	/**
	 * When null, row clicks are only logged and go nowhere else.
	 */
	var listener: ClickListener? = null

	//**********************************************************************************************
	// Public methods for DataAdapter
	//**********************************************************************************************

	override fun getSectionText(position: Int): String {
		// The fast scroller's section text is the entry's label; position must be a valid index
		// into items.
		return (items[position] as PvpMonsterEntry).label
	}

	/**
	 * Casts fail with ClassCastException unless the holder came from onCreateViewHolder and the
	 * item is a PvpMonsterEntry.
	 */
	override fun bindItem(holder: RecyclerView.ViewHolder, item: Any?) {
		bindEntry(holder as ViewHolder, item as PvpMonsterEntry)
	}

	/**
	 * replaceEntry casts items to MutableList and assigns into it, which relies on this copy;
	 * later replacements never touch the caller's list.
	 */
	override fun updateItems(newData: List<*>) {
		// Keep a private copy of the list
		super.updateItems(newData.toMutableList())
	}

	//**********************************************************************************************
	// Other public methods
	//**********************************************************************************************

	fun bindEntry(holder: ViewHolder, data: PvpMonsterEntry) {
		// The rank value is used directly as a colour int for the row background.
		holder.itemView.setBackgroundColor(data.rank)

		holder.nameView.text = data.monster.name

		// Each league icon is styled separately, using the entry's alpha and background for that
		// league.
		for (pair in holder.leagueViews) {
			val view = pair.value
			view.imageAlpha = data.getIconAlphaByte(pair.key)
			view.setBackgroundColor(data.getIconBackground(pair.key))
		}
	}

	//**********************************************************************************************
	// Layout for list items (must implement abstract methods)
	//**********************************************************************************************

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val root = inflateView(R.layout.item_pvp_monster_config_list, parent)

		// The forwarding object reads listener at click time, so a listener set after holders
		// exist still gets the clicks.
		return ViewHolder(root, object : ClickListener {
			override fun onNameClicked(index: Int) {
				AppLog.logVerbose(TAG, "onNameClicked: $index")
				listener?.onNameClicked(index)
			}

			override fun onLeagueClicked(index: Int, league: League2) {
				AppLog.logVerbose(TAG, "onLeagueClicked: $index, $league")
				listener?.onLeagueClicked(index, league)
			}
		})
	}

	class ViewHolder(view: View, private val clickListener: ClickListener) : RecyclerView.ViewHolder(view) {
		val nameView: TextView = view.findViewById(R.id.name)!!
		/**
		 * mapValues keeps the league keys; the non-null assertion throws if the row layout lacks
		 * any of the mapped ids.
		 */
		val leagueViews: Map<League2, ImageView> = LEAGUE_BUTTON_IDS.mapValues { view.findViewById<ImageView>(it.value)!! }

		init {
			// The position is read on click rather than on bind, so it matches the row's current
			// place in the adapter.
			nameView.setOnClickListener { clickListener.onNameClicked(absoluteAdapterPosition) }
			for (pair in leagueViews) {
				val view = pair.value
				view.isClickable = true
				view.setOnClickListener { clickListener.onLeagueClicked(absoluteAdapterPosition, pair.key) }
			}
		}
	}

	//**********************************************************************************************
	// Other methods
	//**********************************************************************************************

	public fun replaceEntry(index: Int, entry: PvpMonsterEntry) {
		(items as MutableList<PvpMonsterEntry>)[index] = entry
		// Only this row is rebound; index must already exist in items, since the list is assigned,
		// not grown.
		notifyItemChanged(index)
	}

}
