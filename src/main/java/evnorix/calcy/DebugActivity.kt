/*
 * Lists the screenshots that the debug helper reports and lets the user inspect or delete them.
 * Tapping a row loads that screenshot into the image view, a long press deletes it, and the clear
 * button clears the helper. The adapter's own items list backs the list view, and refreshList
 * refills it in place after each change. onCreate must assign debugHelper, mImageView and mAdapter
 * before any of these callbacks can run.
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
import util.BaseActivity
import util.ScreenshotFile
import java.io.File
import imaging.ScreenshotLoader
import debug.DebugHelper

class DebugActivity : BaseActivity() {
    companion object {
        private val TAG = DebugActivity::class.java.simpleName

        /**
         * The clear button's handler lives in the companion, so it takes the activity as a
         * parameter. It calls clear(false) and then reloads the list so that the removed
         * screenshots disappear.
         */
        private fun onClearClicked(activity: DebugActivity, view: View) {
            activity.debugHelper.clear(false)
            activity.refreshList()
        }
    }

    private lateinit var debugHelper: DebugHelper
    private lateinit var mImageView: ImageView
    private lateinit var mAdapter: ScreenshotAdapter

    /**
     * The adapter keeps its own mutable items list, and getItem and getCount read only that list,
     * so refreshList can swap the contents without building a new adapter.
     */
    private inner class ScreenshotAdapter(context: Context, files: kotlin.Array<ScreenshotFile>) : ArrayAdapter<File>(context, 0, files) {
        val items: MutableList<ScreenshotFile> = mutableListOf()
        init {
            items.addAll(listOf(*files))
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getItem(position)
            // A recycled row is reused when one is offered; otherwise the platform one-line layout
            // is inflated, whose text view has the id text1.
            val view = convertView ?: LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)

            val debugList = view.findViewById<TextView>(android.R.id.text1)
            debugList.text = item.name
            // The listeners are set again on every bind because a recycled row still holds the
            // listeners of the item it showed before.
            debugList.setOnClickListener { v ->
                onItemClick(item, v)
            }
            debugList.setOnLongClickListener { v ->
                onLongClickDelete(item, v)
            }
            return super.getView(position, view, parent)
        }

        override fun getItem(position: Int): ScreenshotFile {
            return items[position]
        }

        override fun getCount(): Int = items.size

        private fun onItemClick(screenshotFile: ScreenshotFile, view: View) {
            showScreenshot(screenshotFile)
        }

        /**
         * Returning true consumes the long press, so the row's click listener does not also fire.
         */
        private fun onLongClickDelete(screenshotFile: ScreenshotFile, view: View): Boolean {
            screenshotFile.delete()
            refreshList()
            return true
        }
    }

    private fun showScreenshot(screenshotFile: ScreenshotFile?) {
        // The !! throws on null; the adapter only passes items from its list.
        val screenshot = ScreenshotLoader.load(screenshotFile!!)

        mImageView.setImageBitmap(screenshot.bitmap)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_debug)
        debugHelper = DebugHelper(this)
        mImageView = findViewById(R.id.debug_imageview)
        val screenshotList = findViewById<ListView>(R.id.debug_list_screenshots)

        val activity = this
        // The captured activity is handed to the static companion handler.
        findViewById<View>(R.id.debug_button_clear).setOnClickListener { view -> onClearClicked(activity, view) }

        val files = debugHelper.screenshots().toTypedArray()
        mAdapter = ScreenshotAdapter(this, files)
        screenshotList.adapter = mAdapter
    }

    /**
     * The adapter's list is cleared and refilled from a fresh screenshots() query, then
     * notifyDataSetChanged redraws the rows; if there are no screenshots, the list ends up empty.
     */
    private fun refreshList() {
        val files = debugHelper.screenshots()
        mAdapter.items.clear()
        for (file in files) {
            mAdapter.items.add(file)
        }
        mAdapter.notifyDataSetChanged()
    }
}
