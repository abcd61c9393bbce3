package app.scan.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import app.resources.ResourceProvider
import com.evnorix.calcy.gamestats.GameStats
import evnorix.calcy.R
import overlay.LayoutOverlay

/**
 * A grid of icons in the middle of the screen: one per key of its data, with the drawable the
 * icon map gives for that key. A tap on any icon closes it.
 */
class IconsOverlay(context: Context, resources: ResourceProvider) : LayoutOverlay(context, R.layout.dialog_select_icon) {
    private val grid: GridView = view.requireViewById(R.id.gridView)
    private var icons: List<Int> = emptyList()

    init {
        layoutParams2.gravity = Gravity.CENTER
        view.setBackgroundColor(0xE0202020.toInt())
        grid.adapter = object : BaseAdapter() {
            override fun getCount(): Int = icons.size

            override fun getItem(position: Int): Any = icons[position]

            override fun getItemId(position: Int): Long = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val image = (convertView ?: View.inflate(parent.context, R.layout.item_grid_icons, null)) as ImageView
                image.setImageResource(icons[position])
                return image
            }
        }
        grid.setOnItemClickListener { _, _, _, _ -> hide() }
    }

    /** Keys without an icon in the map are left out. */
    fun setData(data: IconGrid.Data, gameStats: GameStats, iconsMap: Map<*, *>) {
        icons = data.keys.mapNotNull { iconsMap[it] as? Int }
        (grid.adapter as BaseAdapter).notifyDataSetChanged()
        show()
    }
}
