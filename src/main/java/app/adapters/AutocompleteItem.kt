package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

/**
 * Adapter of named items for spinners and auto-complete fields: each item is a SpinnerItem with
 * its value and the name shown. layoutBase is the shown view, layoutItem the drop-down row; each is
 * a TextView or holds android.R.id.text1. Typing filters by name.
 */
open class AutocompleteItem(
    private val inflater: LayoutInflater,
    private val layoutBase: Int,
    private val layoutItem: Int,
) : BaseAdapter(), Filterable {
    class SpinnerItem(val value: Any?, val name: String) {
        override fun toString(): String = name
    }

    private var allItems: List<SpinnerItem> = emptyList()
    private var shownItems: List<SpinnerItem> = emptyList()

    constructor(context: Context, layoutBase: Int, layoutItem: Int) : this(LayoutInflater.from(context), layoutBase, layoutItem)

    constructor(context: Context, layoutResId: Int, items: List<*>, name: (Any?) -> String) :
        this(context, layoutResId, layoutResId) {
        setItems(items, name)
    }

    fun setItems(items: List<*>, name: (Any?) -> String) {
        allItems = items.map { SpinnerItem(it, name(it)) }
        shownItems = allItems
        notifyDataSetChanged()
    }

    /** Position of the first shown item whose value matches, or -1. */
    fun indexOfFirst(predicate: (Any?) -> Boolean): Int = shownItems.indexOfFirst { predicate(it.value) }

    fun clearItems() {
        setItems(emptyList<Any>()) { "" }
    }

    override fun getCount(): Int = shownItems.size

    override fun getItem(position: Int): Any = shownItems[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(convertView ?: inflater.inflate(layoutBase, parent, false), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(convertView ?: inflater.inflate(layoutItem, parent, false), position)

    private fun bind(view: View, position: Int): View {
        val text = view as? TextView ?: view.findViewById(android.R.id.text1)
        text?.text = shownItems[position].name
        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val matches = if (constraint.isNullOrEmpty()) allItems
            else allItems.filter { it.name.contains(constraint, ignoreCase = true) }
            return FilterResults().apply { values = matches; count = matches.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            shownItems = results.values as List<SpinnerItem>
            notifyDataSetChanged()
        }

        override fun convertResultToString(resultValue: Any?): CharSequence = (resultValue as SpinnerItem).name
    }
}
