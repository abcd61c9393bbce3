/*
 * Shows the screenshots held by DebugScreenshotStore as a list of file names and draws a tapped
 * one into the image view. onCreateView builds the store and a FileAdapter, and onResume refills
 * the adapter from the store. The clear button and a long press on a row (which deletes that file)
 * both change the store and then refill the list. The adapter keeps its own mutable items list,
 * and reloadList rewrites it completely, so every row read goes through that list. The title set
 * in onCreate is pushed to the action bar by the base class on resume.
 */
package com.evnorix.calcy

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.bitmap.pixels.BitmapUtils
import com.evnorix.calcy.common.TitledFragment
import app.welcome.DebugScreenshotStore
import evnorix.calcy.R
import app.util.TFile

/**
 * dbg window for debugging
 */
class DebugFragment : TitledFragment() {

    /**
     * These lateinit fields are assigned in onCreateView, and any method that reads them throws if
     * it is called before the view exists.
     */
    private lateinit var mImageView: ImageView
    private lateinit var debugHelper: DebugScreenshotStore
    private lateinit var mAdapter: FileAdapter

    /**
     * event: screenshot clicked
     */
    private fun openScreenshot(file: TFile?) {
        // The !! throws on a null file, and the bitmap is fully loaded before it is set on the
        // image view.
        val surface = BitmapUtils.loadBitmap(file!!)
        mImageView.setImageBitmap(surface.bitmap)
    }

    /**
     * refresh list of screenshots
     */
    private fun reloadList() {
        // The list's contents are cleared and refilled rather than the list being replaced,
        // because items has a private setter. notifyDataSetChanged then makes the ListView query
        // getCount and getItem again.
        val list = debugHelper.listScreenshots()
        mAdapter.items.clear()
        for (file in list) {
            mAdapter.items.add(file)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("Debug")
    }

    /**
     * create UI of this fragment
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // load layout
        val activity = requireActivity()
        val view = inflater.inflate(R.layout.fragment_debug, container, false)

        // init helper
        debugHelper = DebugScreenshotStore(activity)

        // load stuff
        mImageView = view.findViewById(R.id.debug_imageview)!!
        val list = view.findViewById<ListView>(R.id.debug_list_screenshots)!!
        // After the store clears its files, the adapter still holds the old entries until
        // reloadList copies in the new listing.
        view.findViewById<View>(R.id.debug_button_clear)!!.setOnClickListener {

            // clear all files
            debugHelper.clearOldScreenshots(false)

            // reload
            reloadList()
        }

        // init fields
        mAdapter = FileAdapter(
            activity,
            debugHelper.listScreenshots().toTypedArray())
        list.adapter = mAdapter

        return view
    }

    /**
     * This runs after onCreateView, so mAdapter is already set. Refreshing here picks up changes
     * made to the store since the list was last built.
     */
    override fun onResume() {

        // refresh list
        reloadList()

        super.onResume()
    }

    /**
     * adapter for listing files
     */
    private inner class FileAdapter(
        context: Context,
        files: Array<TFile>)
        : ArrayAdapter<TFile>(context, 0, files) {

        // Keep track of the files that we are currently showing
        var items: MutableList<TFile> = ArrayList()
            private set

        /**
         * The constructor's files are copied into items, which is the list getCount and getItem
         * read, so the overrides never read the array handed to ArrayAdapter.
         */
        init {
            items.addAll(listOf(*files))
        }

        override fun getItem(position: Int): TFile {
            return items[position]
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            val file = getItem(position)
            var actualConvertView = convertView
            if(actualConvertView == null) {
                actualConvertView = LayoutInflater.from(parent.context).inflate(
                    android.R.layout.simple_list_item_1, parent, false)!!
            }
            val view = actualConvertView.findViewById<View>(android.R.id.text1) as TextView
            view.text = file.name
            // The click and long-click listeners are set again on each bind, replacing those of a
            // recycled row so they act on this position's file.
            view.setOnClickListener {
                openScreenshot(file)
            }
            view.setOnLongClickListener {
                // Reloading lists the store again, so the row disappears only if the store no
                // longer reports the file. Returning true consumes the press, so no click follows
                // it.
                file.delete()
                reloadList()
                true
            }

            // `actualConvertView` is never null here, so it is returned as the row and
            // `ArrayAdapter` never inflates its resource id 0.
            return actualConvertView
        }
    }

    companion object {

        private val TAG = DebugFragment::class.simpleName!!

    }
}
