package com.evnorix.calcy.features.renaming

import android.annotation.SuppressLint
import android.content.Context
import android.transition.TransitionManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapters.AutocompleteItem
import app.core.HotButtonController
import app.core.StateProvider
import app.lib.prefs.LeagueDrawables
import app.renaming.RenamingBlockAdapter
import app.renaming.RenamingDialogCallbacks
import app.util.AppLog

import com.evnorix.calcy.features.history.HistoryItem
import com.evnorix.views.FabMenu

import picker.ListPickerDialog

import evnorix.calcy.R

import app.resources.ResourceProvider


/**
 * Hosts the renaming box list. The init block inflates the layout and builds the adapters and drag
 * helper, but setupViews must run afterwards before the list, spinner or FAB menu respond, because
 * the RecyclerView adapter and every listener are attached there.
 */
@SuppressLint("ViewConstructor")
class RenamingBoxView(
    context: Context,
    private val viewModel: RenamingViewModel,
    private val navigator: RenamingDialogCallbacks,
    private val tResources: ResourceProvider,
    private val lateSetDependencies: StateProvider,
) : FrameLayout(context), RenamingViewModel.RenamingView {

    private val spinner: Spinner
    private val warningView: TextView
    private val recyclerView: RecyclerView
    val fabMenu: FabMenu

    private val itemAdapter: RenamingBlockAdapter
    /**
     * Preview renderer for the main list, built at scale 2.2f; the copy picker builds its own at
     * 1.5f.
     */
    private val previewAdapter: BlockImageSpanner
    private val boxAdapter: BoxListAdapter

    companion object {
        // Debug Settings
        private val DEBUG = false
        private val TAG = RenamingBoxView::class.java.simpleName
    }

    init {
        // Inflating with this as root adds the layout as this FrameLayout's first child, so
        // getChildAt(0) below is the layout root; the cast throws if that root is not a
        // ConstraintLayout.
        View.inflate(context, R.layout.fragment_box_list, this)

        // The !! makes a missing view id fail during construction rather than later.
        spinner = findViewById<Spinner>(R.id.spinner)!!
        warningView = findViewById<TextView>(R.id.warning)!!
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        // Each pair links a menu button id to the id of its title view.
        fabMenu = FabMenu(
            getChildAt(0) as ConstraintLayout,
            listOf(
                R.id.button_add to R.id.title_button_add,
                R.id.button_templates to R.id.title_button_templates,
                R.id.button_copy to R.id.title_button_copy
            )
        )

        val formatter = viewModel.formatter
        val drawables = LeagueDrawables.INSTANCE.secondaryDrawables(resources, 0)
        itemAdapter = RenamingBlockAdapter(formatter.allBlocks, LayoutInflater.from(context), drawables)
        previewAdapter = BlockImageSpanner(itemAdapter, resources, 2.2f)
        // The main list passes null where the copy picker passes an explicit boxes list.
        boxAdapter = BoxListAdapter(
            R.layout.item_list_box, tResources, formatter, previewAdapter, viewModel.exampleItem, null, 32, null
        )
        // Drag reordering is routed to the view model; the adapter itself is only told of a move
        // through onItemMoved.
        val callback = ItemTouchCallback(boxAdapter, viewModel)
        ItemTouchHelper(callback).attachToRecyclerView(recyclerView)
    }

    /**
     * Each call installs new adapters and listeners, so it is meant to run once after
     * construction.
     */
    fun setupViews() {
        val spinnerAdapter = AutocompleteItem(
            context = context,
            layoutResId = R.layout.item_spinner_preview_mode,
            items = RenamingViewModel.RenamingModes.PreviewMode.values().asList(),
            name = { tResources.getString((it as RenamingViewModel.RenamingModes.PreviewMode).labelResId) }
        )
        spinner.adapter = spinnerAdapter
        // Spinner selections are passed straight to viewModel.setPreviewMode.
        spinner.onItemSelectedListener = SpinnerSelectionListener(spinnerAdapter, this@RenamingBoxView)
        fabMenu.setListener(object : FabMenu.OnItemSelectedListener {
            override fun onItemSelected(itemId: Int) {
                // Menu ids other than the three buttons are ignored.
                when (itemId) {
                    R.id.button_add -> viewModel.addBox()
                    R.id.button_templates -> viewModel.openTemplates(this@RenamingBoxView)
                    R.id.button_copy -> viewModel.copyBox(this@RenamingBoxView)
                    else -> {}
                }
            }
        })
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = boxAdapter
        boxAdapter.setSelectionListener(object : BoxListAdapter.BoxSelectionListener {
            override fun onBoxClick(box: RenamingBox) {
                viewModel.selectBox(box)
            }
        })
    }

    override fun onBackRequested() {
        navigator.onConfirm()
    }

    /**
     * The boxes argument is not passed on; the whole list is rebound with notifyDataSetChanged.
     */
    override fun onBoxesChanged(boxes: List<RenamingBox>) {
        boxAdapter.notifyDataSetChanged()
    }

    override fun showBoxCopySelection(boxes: List<RenamingBox>, onBoxSelected: (RenamingBox) -> Unit) {
        // With no history store, this returns without showing a picker, so onBoxSelected is never
        // called.
        val controller = lateSetDependencies.historyStore ?: return
        val listPicker = ListPickerDialog(context)
        // This local renderer shadows the field and uses the smaller 1.5f scale for the picker
        // rows.
        val previewAdapter = BlockImageSpanner(itemAdapter, resources, 1.5f)
        val copyAdapter = BoxListAdapter(
            R.layout.item_list_box_copy, tResources, viewModel.formatter, previewAdapter, viewModel.exampleItem, boxes
        ).apply {
            setSelectionListener(CopyBoxSelectionListener(controller, listPicker, this@RenamingBoxView, onBoxSelected))
        }
        listPicker.recyclerView.adapter = copyAdapter
        // The picker is registered as an overlay before it is shown, so CopyBoxSelectionListener
        // can remove it through the same controller.
        controller.addOverlay(listPicker)
        listPicker.show()
    }

    override fun onExampleSelected(exampleItem: HistoryItem) {
        boxAdapter.setExampleItem(exampleItem)
    }

    override fun setPreviewMode(mode: RenamingViewModel.RenamingModes.PreviewMode, isVisible: Boolean, hasPreview: Boolean) {
        // This assumes mode.position matches the mode's index in PreviewMode.values(), the order
        // the spinner adapter was built from.
        spinner.setSelection(mode.position)
        boxAdapter.setPreviewEnabled(isVisible, hasPreview)
    }

    override fun setWarningVisible(visible: Boolean) {
        // The delayed transition animates the visibility change, and it is started even when the
        // visibility stays the same.
        TransitionManager.beginDelayedTransition(this)
        // Visibility is only written when it differs from the requested state.
        if (!visible && warningView.visibility == View.VISIBLE) {
            warningView.visibility = View.GONE
        } else if (visible && warningView.visibility != View.VISIBLE) {
            warningView.visibility = View.VISIBLE
        }
    }

    fun refreshBoxes() {
        boxAdapter.clearListener()
    }

    /**
     * Help and add requests both end with navigator.onCancel, while back confirms and templates
     * selects.
     */
    override fun onHelpRequested() {
        navigator.onCancel()
    }

    /**
     * Only the adapter is notified here; the data itself is reordered in the view model.
     */
    override fun onItemMoved(from: Int, to: Int) {
        boxAdapter.notifyItemMoved(from, to)
    }

    override fun onAddRequested() {
        navigator.onCancel()
    }

    override fun onTemplatesRequested() {
        navigator.onSelect()
    }

    /**
     * Allows vertical dragging only; the swipe flags are 0, so swipe is disabled.
     */
    private class ItemTouchCallback(
        private val boxAdapter: BoxListAdapter,
        private val viewModel: RenamingViewModel
    ) : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN,
        0
    ) {
        override fun onMove(
            recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
        ): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            if (DEBUG) AppLog.logVerbose(TAG, "onMove: $from -> $to")
            // During a single drag, onMove fires once per step, so dragging from 0 to 2 yields
            // moveItem(0, 1) and then moveItem(1, 2). Saving is left to clearView.
            viewModel.moveItem(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // Nothing here
        }

        /**
         * clearView runs when the drag ends, so saveOrder is called once per drag rather than once
         * per step.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            val position = viewHolder.adapterPosition
            if (DEBUG) {
                Log.d(TAG, "Drag end: $position")
            }
            viewModel.saveOrder()
            if (DEBUG) {
                AppLog.logVerbose(
                    TAG, "Boxes sort prio: ${boxAdapter.getBoxes().joinToString { "(${(it as RenamingBox).name}, ${it.sortOrder})" }}"
                )
            }
        }

        /**
         * Dragging starts on a long press of a row.
         */
        override fun isLongPressDragEnabled(): Boolean = true
    }

    private class CopyBoxSelectionListener(
        private val controller: HotButtonController,
        private val listPicker: ListPickerDialog,
        private val boxView: RenamingBoxView,
        private val callback: (RenamingBox) -> Unit
    ) : BoxListAdapter.BoxSelectionListener {
        /**
         * The overlay is removed first. The callback is then posted with a 100 ms delay on this
         * view's message queue, so it runs on the main thread after the picker has been taken
         * down.
         */
        override fun onBoxClick(box: RenamingBox) {
            controller.removeOverlay(listPicker)
            boxView.postDelayed(DelayedBoxSelection(callback, box), 100)
        }

        private class DelayedBoxSelection(
            private val onBoxSelected: (RenamingBox) -> Unit,
            private val box: RenamingBox
        ) : Runnable {
            override fun run() {
                onBoxSelected(box)
            }
        }
    }

    private class SpinnerSelectionListener(
        private val adapter: AutocompleteItem,
        private val boxView: RenamingBoxView
    ): AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The selected spinner entry is unwrapped to its PreviewMode value; the cast throws if
            // the adapter holds any other item type.
            val mode = (adapter.getItem(position) as AutocompleteItem.SpinnerItem).value as RenamingViewModel.RenamingModes.PreviewMode
            boxView.viewModel.setPreviewMode(mode)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }
}
