/*
 * Shows a debug screen listing the screenshots DebugHelper reports. Tapping a row previews it, a
 * long press deletes it, and the clear button stops keeping screenshots and deletes all of them.
 * loadScreenshots refills the adapter's own list from the helper on every resume and after each
 * deletion.
 */
package evnorix.calcy

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import imaging.ScreenshotBitmaps
import evnorix.calcy.common.BaseFragment
import ui.DebugHelper
import util.Screenshot
import java.io.File

class DebugFragment: BaseFragment() {

    //region Fields

    private lateinit var imageView: ImageView
    private lateinit var debugHelper: DebugHelper
    /**
     * Holds the list the ListView shows; loadScreenshots rewrites its screenshots list rather than
     * creating a new adapter.
     */
    private lateinit var adapter : ScreenshotAdapter

    //endregion

    //region Methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Debug"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = requireActivity()
        val view = inflater.inflate(R.layout.fragment_debug, container, false)

        debugHelper = DebugHelper(activity)

        imageView = view.findViewById(R.id.debug_imageview)
        val listView = view.findViewById<ListView>(R.id.debug_list_screenshots)

        view.findViewById<View>(R.id.debug_button_clear).setOnClickListener{v->onClearClicked(v)}

        // The initial array only seeds the adapter's screenshots list, which is reloaded again in
        // onResume.
        adapter = ScreenshotAdapter(activity, debugHelper.screenshots().toTypedArray())
        listView.adapter = adapter

        return view
    }

    /**
     * Re-reads the screenshots each time the fragment comes back, so files added or removed while
     * it was hidden show up.
     */
    override fun onResume() {
        loadScreenshots()
        super.onResume()
    }

    private fun onClearClicked(view: View) {
        // Stops keeping screenshots, deletes the stored ones, then reloads so the list matches
        // what DebugHelper reports now.
        debugHelper.setKeepScreenshots(false)
        for(screenshot in debugHelper.screenshots()) {
            screenshot.delete()
        }
        loadScreenshots()
    }

    private fun showScreenshot(screenshot: Screenshot) {
        val bitmap = ScreenshotBitmaps.load(screenshot)
        imageView.setImageBitmap(bitmap.bitmap())
    }

    /**
     * Clears and refills the adapter's list from DebugHelper, then notifies the ListView; with no
     * screenshots the list ends up empty.
     */
    private fun loadScreenshots() {
        val screenshots = debugHelper.screenshots()
        adapter.screenshots.clear()
        for(screenshot in screenshots) {
            adapter.screenshots.add(screenshot)
        }
        adapter.notifyDataSetChanged()
    }

    //endregion

    //region Inner Classes

    private inner class ScreenshotAdapter(context: Context, files: Array<Screenshot>): ArrayAdapter<File>(context, 0, files) {

        /**
         * Backing list for getItem and getCount, which override ArrayAdapter's own storage so
         * changes here are what the ListView sees.
         */
        val screenshots: MutableList<Screenshot>

        init {
            screenshots = ArrayList()
            screenshots.addAll(listOf(*files))
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            var convertView = convertView
            val screenshot = getItem(position)

            if(convertView == null)
                convertView = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)

            val text1: TextView = convertView.findViewById(android.R.id.text1) as TextView
            text1.text = screenshot.name

            // Listeners are set on every bind so a recycled row acts on its current screenshot,
            // not the one it showed before.
            text1.setOnClickListener{v->onItemClicked(screenshot, v)}
            text1.setOnLongClickListener{v->onItemLongClicked(screenshot, v)}

            return convertView
        }

        private fun onItemClicked(item: Screenshot, view: View) {
            showScreenshot(item)
        }

        /**
         * Deletes the file and reloads the list; returning true marks the long click as handled,
         * so no normal click follows.
         */
        private fun onItemLongClicked(item: Screenshot, view: View): Boolean {
            item.delete()
            loadScreenshots()
            return true
        }

        override fun getItem(position: Int): Screenshot = screenshots[position]

        override fun getCount(): Int = screenshots.size
    }

    //endregion

    companion object {

        //region Constants

        private val TAG = DebugFragment::class.java.simpleName

        //endregion
    }
}
