/*
 * Presents a scrollable history list inside a FrameLayout and passes user input to a
 * HistoryPresenter, which answers through the HistoryPresenter.HistoryView callbacks. Construction
 * only inflates the layout and looks up child views. setUpViews configures the list and box
 * spinner, and bindListeners attaches clicks, swipe handling and the adapter, then registers this
 * view with the presenter. The display-state callbacks each switch a set of views between the
 * list, the progress bar and the hint views. Dialogs for confirmation, sorting, clearing and item
 * detail report the user's choice back to the presenter.
 */
package com.evnorix.calcy.features.history

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.backup.SortModeAdapter
import app.bitmap.pixels.ColorConverter
import app.core.HotButtonController
import app.core.StateProvider
import app.ui.MessageSink2
import app.util.AppUtils
import com.evnorix.calcy.features.renaming.SelectBoxDialog
import com.evnorix.views.recyclerview.VerticalRecyclerViewFastScroller
import evnorix.calcy.R

/**
 * The History view: a list of history items with a box filter spinner, sort, undo and filter
 * buttons, a progress bar and hint views. User actions are forwarded to the [HistoryPresenter],
 * which in turn drives this view through the [HistoryPresenter.HistoryView] callbacks.
 */
class HistoryView(
        context: Context,
        private val viewModel: HistoryPresenter,
        private val lateSetDependencies: StateProvider,
        private val toaster: MessageSink2,
        private val historyNavigator: HistoryNavigator,
        private val setQuickSearchText: (String?) -> Unit
) : FrameLayout(context), HistoryPresenter.HistoryView {
    companion object {
        private val TAG = HistoryView::class.simpleName!!
    }

    private val recyclerView: RecyclerView
    private val layoutManager: LinearLayoutManager
    private val buttonContainer: View
    private val progressBar: ProgressBar
    private val filterButton: Button
    private val sortButton: Button
    private val undoButton: ImageButton
    private val refineHeader: TextView
    private val countView: TextView
    private val hintView: TextView
    private val hintActionView: TextView
    private val spinnerAdapter: BoxFilterAdapter
    private val filterSpinner: Spinner
    private val fastScroller: VerticalRecyclerViewFastScroller
    /**
     * Created with the view but only attached to the RecyclerView in bindListeners, so no rows
     * appear before that call.
     */
    private val listAdapter = HistoryAdapter()

    /**
     * Re-read from lateSetDependencies on every access, so it can be null until that dependency is
     * supplied.
     */
    private val overlayManager: HotButtonController?
        get() = lateSetDependencies.getHistoryStore()

    init {
        // The layout must be inflated into this FrameLayout before any findViewById below; each
        // `!!` throws at construction if an id is missing from fragment_history.
        View.inflate(context, R.layout.fragment_history, this)

        recyclerView = findViewById(R.id.recyclerView)!!
        layoutManager = LinearLayoutManager(context)
        buttonContainer = findViewById(R.id.history_container_buttons)!!
        progressBar = findViewById(R.id.progressBar)!!
        filterButton = findViewById(R.id.history_button_filter)!!
        sortButton = findViewById(R.id.button_sort)!!
        undoButton = findViewById(R.id.history_button_undo)!!
        refineHeader = findViewById(R.id.history_header_refine)!!
        countView = findViewById(R.id.history_textview_count)!!
        hintView = findViewById(R.id.hint)!!
        hintActionView = findViewById(R.id.hint_action)!!
        filterSpinner = findViewById(R.id.spinner_box)!!
        fastScroller = findViewById(R.id.fastScroller)!!
        // The spinner entries come from the presenter's box list as it stands when the view is
        // constructed.
        spinnerAdapter = BoxFilterAdapter(context, viewModel.renamingSettings.boxes)
    }

    fun setUpViews() {
        // Fixed size lets adapter changes skip re-measuring the RecyclerView, and up to 20
        // off-screen row views are kept for reuse without rebinding.
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(20)
        recyclerView.isDrawingCacheEnabled = true
        recyclerView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_LOW
        recyclerView.layoutManager = layoutManager

        filterSpinner.adapter = spinnerAdapter
        filterSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
            ) {
                // Special entries are actions rather than boxes, so they never reach the BoxItem
                // cast below.
                if (spinnerAdapter.isSpecialItemAt(position)) {
                    // Action entry: hand it to the view model and restore the current filter selection
                    viewModel.onSpinnerActionSelected(this@HistoryView)
                    // Moves the selection back to the active filter's entry, so the spinner does
                    // not keep showing the action entry.
                    filterSpinner.setSelection(
                        spinnerAdapter.indexOfBoxId(viewModel.renamingFilterId)
                    )
                } else {
                    // Any non-special entry must be a BoxItem, or the cast throws; this is also
                    // reached when setRenamingFilter moves the selection programmatically.
                    viewModel.renamingFilterId = (spinnerAdapter.getItem(position) as BoxFilterAdapter.BoxItem).id
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                /* Do nothing */
            }
        }

    }

    fun bindListeners() {
        // The clear button is looked up only here and not stored, since nothing else touches it.
        findViewById<View>(R.id.history_button_clear)!!
            .setOnClickListener { view -> onClearClicked(view) }
        sortButton.setOnClickListener { view -> onSortClicked(view) }
        undoButton.setOnClickListener { view -> onUndoClicked(view) }
        filterButton.setOnClickListener { view -> onFilterClicked(view) }
        hintActionView.setOnClickListener { view -> onHintActionClicked(view) }

        // The listener is set before the adapter is attached below, so the first bound rows
        // already report clicks.
        listAdapter.setItemClickListener(object : HistoryAdapter.ItemClickListener {
            override fun onSaveClick(v: View, position: Int) {
                viewModel.onItemAction(position, this@HistoryView)
            }

            override fun onItemLongClick(v: View, position: Int): Boolean {
                return viewModel.onItemLongClicked(position)
            }

            override fun onItemClick(v: View, position: Int) {
                viewModel.onItemClick(position, this@HistoryView, toaster)
            }
        })

        recyclerView.adapter = listAdapter
        fastScroller.setRecyclerView(recyclerView)

        // Drag flags of 0 turn off reordering, and only a right swipe is recognised; onMove
        // returning false rejects any move.
        val swipeCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
            ): Boolean {
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The holder may no longer map to an adapter row, for example when the list
                // changed during the swipe, and then the swipe is dropped. This view never removes
                // the row itself; rows change only through the presenter's callbacks.
                val position = viewHolder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    viewModel.onItemSwiped(position, direction)
                }
            }
        }

        val touchHelper = ItemTouchHelper(swipeCallback)
        touchHelper.attachToRecyclerView(recyclerView)

        // Registration comes last, so any callback the presenter sends already finds the adapter,
        // listeners and swipe helper in place.
        viewModel.addItem(this)
    }


    // HistoryPresenter.HistoryView interface

    override fun showMessage(message: String) {
        toaster.logMessage(message)
    }

    override fun setItems(visibleItems: List<HistoryItemViewModel>) {
        this.listAdapter.updateItems(visibleItems)
    }

    override fun setSortOptions(sortMode: SortMode, sortAscending: Boolean) {
        sortButton.setText(sortMode.subtitleRes)
    }

    override fun showItemList() {
        this.recyclerView.visibility = View.VISIBLE
        this.fastScroller.visibility = View.VISIBLE
        this.hintView.visibility = View.GONE
        this.hintActionView.visibility = View.GONE
        this.progressBar.visibility = View.GONE

        // A negative index means the selected item is not in the current list, and the scroll
        // position is left as it is.
        val pos = this.listAdapter.indexOfItem(this.viewModel.getSelectedItem())
        if (pos >= 0) {
            this.recyclerView.scrollToPosition(pos)
        }

        // The scrollbar state flips only when it differs from the wanted one. With 9 items the
        // scrollbar is hidden and the end margin set to 0; with 10 or more it is shown and the
        // margin becomes activity_horizontal_margin, leaving room for it.
        if (this.listAdapter.getItemCount() < 10) {
            if (this.fastScroller.isScrollBarVisible()) {
                this.fastScroller.setScrollBarVisibility(false)
                // The params are reassigned to the view after editing, so the new margin is
                // applied in a layout pass.
                val params = this.recyclerView.layoutParams as ConstraintLayout.LayoutParams
                params.setMarginEnd(0)
                this.recyclerView.layoutParams = params
            }
        } else if (!this.fastScroller.isScrollBarVisible()) {
            this.fastScroller.setScrollBarVisibility(true)
            val params = this.recyclerView.layoutParams as ConstraintLayout.LayoutParams
            params.setMarginEnd(recyclerView.getResources().getDimension(R.dimen.activity_horizontal_margin).toInt())
            this.recyclerView.layoutParams = params
        }
    }

    override fun enterRefineMode() {
        this.refineHeader.visibility = View.VISIBLE
        this.buttonContainer.visibility = View.GONE
    }

    override fun insertItem(position: Int, visibleItems: List<HistoryItemViewModel>) {
        this.listAdapter.notifyItemInserted(position)
    }

    override fun openItem(item: HistoryItemViewModel) {
        historyNavigator.showDetailsSheet(item.item)
    }

    override fun removeItem(position: Int, visibleItems: List<HistoryItemViewModel>) {
        this.listAdapter.notifyItemRemoved(position)
    }

    override fun setSearchText(text: String?) {
        setQuickSearchText(text)
    }

    override fun showConfirmation(
            title: String,
            message: String,
            onResult: (Boolean) -> Unit
    ) {
        // onResult is called only from the two buttons, before the dialog is dismissed; closing
        // the dialog any other way never calls it.
        val builder = AlertDialog.Builder(this.context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.yes_small_tag) { di, i ->
                onResult(true)
                di.dismiss()
            }
            .setNegativeButton(R.string.no_small_tag) { di, i ->
                onResult(false)
                di.dismiss()
            }
        val alert = builder.create()
        alert.show()
    }

    override fun setHasUnsaved(hasUnsaved: Boolean) {
        // Besides enabling the button, the icon takes one of two ColorConverter colours depending
        // on hasUnsaved. SRC_IN limits the tint to the icon's own pixels.
        this.undoButton.isEnabled = hasUnsaved
        this.undoButton.setColorFilter(
            if (hasUnsaved) ColorConverter.INSTANCE.packArgb(255, 0, 0, 0) else ColorConverter.INSTANCE.packArgb(100, 100, 100, 100),
            PorterDuff.Mode.SRC_IN
        )
    }

    override fun showEmptyRefinement() {
        // INVISIBLE keeps the list's layout space, unlike GONE. The hint action stays hidden here,
        // while showFilterEmpty and showEmptyList show it.
        this.recyclerView.visibility = View.INVISIBLE
        this.fastScroller.visibility = View.INVISIBLE
        this.progressBar.visibility = View.GONE
        this.hintView.setText(R.string.history_hint_empty)
        this.hintView.visibility = View.VISIBLE
        this.hintActionView.visibility = View.GONE
    }

    override fun exitRefineMode() {
        this.refineHeader.visibility = View.GONE
        this.buttonContainer.visibility = View.VISIBLE
    }

    override fun showLoading() {
        this.recyclerView.visibility = View.INVISIBLE
        this.progressBar.visibility = View.VISIBLE
        this.hintView.visibility = View.GONE
        this.hintActionView.visibility = View.GONE
    }

    override fun openItemDetail(item: HistoryItem) {
        // Both buttons honour the checkbox by calling disableUnsaveCheck when it is ticked, but
        // only the positive button clears the item's new mark; closing the dialog any other way
        // does neither.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_unsave, null)
        val messageView = dialogView.findViewById<TextView>(R.id.message)!!
        messageView.setText(viewModel.describeItem(item))
        val checkboxView = dialogView.findViewById<CheckBox>(R.id.checkbox)!!

        val builder = AlertDialog.Builder(this.context)
            .setTitle(R.string.are_you_sure)
            .setView(dialogView)
            .setNegativeButton(R.string.no) { di, i ->
                di.dismiss()
                if (checkboxView.isChecked) {
                    viewModel.disableUnsaveCheck()
                }
            }
            .setPositiveButton(R.string.yes) { di, i ->
                di.dismiss()
                if (checkboxView.isChecked) {
                    viewModel.disableUnsaveCheck()
                }
                viewModel.clearNewMark(item)
            }
        val alert = builder.create()
        alert.show()
    }

    override fun setSortModes(options: List<SortMode>, current: SortMode) {
        // Picking a row only updates the adapter's sortMode; nothing reaches the presenter until a
        // button is tapped. For example, choosing a mode and then Ascending calls
        // changeSortOrder(mode, true), while Descending passes false. If current is not in
        // options, indexOf gives -1 and no row starts checked.
        val sortAdapter = SortModeAdapter(this.context, current, options)
        val builder = AlertDialog.Builder(this.context)
            .setTitle(R.string.sort_by)
            .setSingleChoiceItems(sortAdapter, options.indexOf(current)) { di, i ->
                val mode = sortAdapter.getItem(i) as SortMode
                sortAdapter.setSortMode(mode)
            }
            .setPositiveButton(R.string.descending) { di, i ->
                viewModel.changeSortOrder(sortAdapter.sortMode, false)
                di.dismiss()
            }
            .setNegativeButton(R.string.ascending) { di, i ->
                viewModel.changeSortOrder(sortAdapter.sortMode, true)
                di.dismiss()
            }
            .setCancelable(true)
        builder.create().show()
    }

    override fun showFilterEmpty() {
        this.recyclerView.visibility = View.INVISIBLE
        this.fastScroller.visibility = View.INVISIBLE
        this.progressBar.visibility = View.GONE
        this.hintView.setText(R.string.history_hint_no_refinable_scan)
        this.hintView.visibility = View.VISIBLE
        this.hintActionView.visibility = View.VISIBLE
    }

    override fun setRenamingFilter(enabled: Boolean, consoleId: Long) {
        if (enabled) {
            // The button's text colour marks whether a renaming filter is active: a ColorConverter
            // colour when enabled, the textDarkGray resource otherwise.
            this.filterButton.setTextColor(ColorConverter.INSTANCE.packRgb(60, 60, 60))
        } else {
            this.filterButton.setTextColor(AppUtils.getColor(this.context, R.color.textDarkGray))
        }
        // Moving the spinner selection here can trigger onItemSelected and so setRenamingFilterId for the
        // same id.
        this.filterSpinner.setSelection(spinnerAdapter.indexOfBoxId(consoleId))
    }

    override fun showEmptyList() {
        this.recyclerView.visibility = View.INVISIBLE
        this.fastScroller.visibility = View.INVISIBLE
        this.progressBar.visibility = View.GONE
        // Unlike showEmptyRefinement, this state offers the hint action, which calls handleBack on
        // the presenter.
        this.hintView.setText(R.string.history_hint_no_items_matching_filter)
        this.hintView.visibility = View.VISIBLE
        this.hintActionView.visibility = View.VISIBLE
    }

    override fun setCurrentItem(item: HistoryItemViewModel?) {
        listAdapter.selectItem(item)
    }

    override fun changeItem(position: Int) {
        listAdapter.notifyItemChanged(position)
    }

    override fun showRenamingPicker(onBoxSelected: (Long) -> Unit) {
        // The getter re-reads on each access, so it is copied once; the null check and the call
        // then use the same object. When it is null the picker is not shown and onBoxSelected is
        // never called.
        val manager = overlayManager
        if (manager != null) {
            manager.showRenamingOptions(object : SelectBoxDialog.Callback {
                // The item is ignored and only the chosen box id is passed on. The manage button
                // opens the box list instead of reporting back.
                override fun onBoxSelected(item: HistoryItem?, boxId: Long) {
                    onBoxSelected(boxId)
                }

                override fun onCreateBox() {
                    historyNavigator.openBoxList()
                }
            })
        }
    }

    override fun setSummary(entriesString: String) {
        countView.setText(entriesString)
    }



    private fun onClearClicked(view: View) {
        val context = context
        showClearConfirmation(context)
    }

    private fun showClearConfirmation(context: Context) {
        // The confirm button reuses the title text, and the visible items are deleted only after
        // the dialog is dismissed; the negative button cancels without calling the presenter.
        val builder = AlertDialog.Builder(context)
            .setTitle(R.string.remove_all_title)
            .setMessage(R.string.remove_all_message)
            .setPositiveButton(R.string.remove_all_title) { di, i ->
                di.dismiss()
                viewModel.deleteVisibleItems()
            }
            .setNegativeButton(R.string.no) { di, i -> di.cancel() }

        builder.create().show()
    }

    private fun onSortClicked(view: View) {
        // Passes this view so the presenter can answer through the HistoryView callbacks.
        viewModel.bindSortOptions(this)
    }

    private fun onUndoClicked(view: View) {
        viewModel.undo()
    }

    private fun onFilterClicked(view: View) {
        // The navigator receives the presenter's current filter.
        historyNavigator.showFilterDialog(viewModel.filter)
    }

    private fun onHintActionClicked(view: View) {
        // Reached only while showFilterEmpty or showEmptyList has made the hint action visible.
        viewModel.handleBack()
    }
}
