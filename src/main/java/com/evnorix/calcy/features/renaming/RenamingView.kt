/*
 * A FrameLayout that inflates the renaming screen, where the user builds a naming scheme by typing
 * into an edit field or by inserting block keys from a grid, and every change to the text is
 * passed to the presenter. The presenter answers through the BoxRenamingView callbacks: setBlocks
 * fills the grid, setScheme replaces the text, setSchemeName shows the preview and setLightText
 * toggles the warning. Construction only binds views and builds the adapters, so setupView must
 * run before the listeners and the bitmap provider exist, and clearListeners later detaches them
 * from the edit field. Dialog callbacks such as onCancel, onSelect and onConfirm are handed
 * straight to the navigator.
 */
package com.evnorix.calcy.features.renaming

import android.content.Context
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.lib.prefs.LeagueDrawables
import app.renaming.RenamingBlockAdapter
import app.renaming.RenamingDialogActions
import app.util.AppLog
import app.util.AppUtils
import evnorix.calcy.R
import app.resources.ResourceProvider

class RenamingView(
        context: Context,
        private val tResources: ResourceProvider,
        private val viewModel: BoxRenamingPresenter,
        private val navigator: RenamingDialogActions,
        private val fragmentManager: FragmentManager,
        private val dialog: ActionBar?
) : FrameLayout(context), RenamingDialogFragment.RenamingListener, BoxRenamingPresenter.BoxRenamingView {

    companion object {
        private val TAG = RenamingView::class.simpleName!!
    }

    // Data fields
    private val blocksAdapter: RenamingBlockAdapter
    /**
     * Built over a second adapter holding viewModel.allBlocks, not the grid's adapter, whose items
     * are replaced by setBlocks.
     */
    private val blockSpanner: BlockImageSpanner

    // Other components
    private val schemeEdit: RenamingEditText
    private val blocksGrid: GridView
    private val exampleText: TextView
    private val warningText: TextView
    private val showAllCheck: CheckBox

    init {
        View.inflate(context, R.layout.fragment_renaming, this)
        schemeEdit = findViewById<RenamingEditText>(R.id.rename_scheme_edit)!!
        blocksGrid = findViewById<GridView>(R.id.rename_blocks_gridview)!!
        exampleText = findViewById<TextView>(R.id.rename_example)!!
        warningText = findViewById<TextView>(R.id.length_warning)!!
        showAllCheck = findViewById<CheckBox>(R.id.rename_checkbox_show_all)!!
        // Set before setupView attaches the change listener, so this initial value does not call
        // onShowAllSwitchChanged.
        showAllCheck.isChecked = viewModel.isShowAllBlocks

        val inflater = LayoutInflater.from(context)
        val res = resources
        val drawables = LeagueDrawables.INSTANCE.secondaryDrawables(res, 0)
        // Starts empty; its items arrive only through setBlocks.
        blocksAdapter = RenamingBlockAdapter(mutableListOf<Any>(), inflater, drawables)

        val allBlocks = viewModel.allBlocks
        val fakeAdapter = RenamingBlockAdapter(allBlocks, inflater, drawables)
        blockSpanner = BlockImageSpanner(fakeAdapter, res, 2.2f)
    }

    /**
     * With a selection, deletes the range ordered by min and max, since the start can exceed the
     * end after a backward selection (start 5, end 2 deletes 2 to 5). Without one, removes the
     * single character before the cursor, and at position 0 does nothing.
     */
    private fun deleteSelectionOrPrevious() {
        if (schemeEdit.selectionEnd != schemeEdit.selectionStart) {
            schemeEdit.text?.delete(minOf(schemeEdit.selectionStart, schemeEdit.selectionEnd), maxOf(schemeEdit.selectionStart, schemeEdit.selectionEnd))
        } else if (schemeEdit.selectionStart > 0) {
            schemeEdit.text?.delete(schemeEdit.selectionStart - 1, schemeEdit.selectionStart)
        }
    }

    /**
     * Inserts the block's storageKey at selectionStart without replacing any selected text. A null
     * block is ignored, and null text is logged and skipped.
     */
    fun insertBlock(block: RenamingBlock?) {
        if (block == null) {
            return
        }
        val text = schemeEdit.text
        if (text == null) {
            AppLog.logDebugNow(TAG, "Scheme text is null")
            return
        }
        text.insert(schemeEdit.selectionStart, block.storageKey)
    }

    /**
     * Undoes the listener and the bitmap provider that setupView set on the edit field.
     */
    fun clearListeners() {
        schemeEdit.setSchemeUpdateListener(null)
        schemeEdit.setRenamingBlockBitmapProvider(null)
    }

    fun clearSchemeFocus() {
        schemeEdit.clearFocus()
    }

    fun setupView() {
        // Setup warning text
        val height = warningText.lineHeight
        val warningDrawable = ContextCompat.getDrawable(context, R.drawable.ic_warning_black_24dp)!!
        val warningColor = AppUtils.getColor(context, R.color.warning)
        warningDrawable.setTint(warningColor)
        // Squares the icon to the text's line height, so a 40px line gives a 40x40 icon.
        warningDrawable.setBounds(0, 0, height, height)
        warningText.setCompoundDrawablesRelative(warningDrawable, null, null, null)
        schemeEdit.setRenamingBlockBitmapProvider(blockSpanner)
        schemeEdit.setViableTags(viewModel.renamingHandler.blockKeys)
        // Each tag change in the edit field pushes the whole scheme string to the presenter.
        schemeEdit.setSchemeUpdateListener(object : TagInputWatcher.TagListener {
            override fun onTagChanged(scheme: String) {
                viewModel.setSchemeFromString(scheme)
            }
        })
        findViewById<ImageButton>(R.id.rename_button_backspace)!!.setOnClickListener {
            deleteSelectionOrPrevious()
        }
        findViewById<View>(R.id.rename_button_settings)!!.setOnClickListener {
            viewModel.onRefreshRequested()
        }
        // Grid
        blocksGrid.adapter = blocksAdapter
        blocksGrid.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val parentAdapter = parent.adapter
            val item = parentAdapter.getItem(position) as RenamingBlock
            insertBlock(item)
        }
        blocksGrid.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, position, id ->
            val parentAdapter = parent.adapter
            val item = parentAdapter.getItem(position) as RenamingBlock
            // Returns true only when a description dialog is shown; false lets the default
            // long-click handling continue.
            if (item.hasDescriptionResId()) {
                // This view is passed as the dialog's listener, so the dialog's callbacks come
                // back here and go on to the navigator.
                RenamingDialogFragment.RenamingDialogFactory.INSTANCE.create(item, tResources, this)
                        .show(fragmentManager, "renaming-block")
                return@OnItemLongClickListener true
            } else {
                return@OnItemLongClickListener false
            }
        }
        showAllCheck.setOnCheckedChangeListener { buttonView, isChecked -> viewModel.onShowAllSwitchChanged(isChecked) }

        // Commits the current edit text to the presenter first, then calls resetToDefaultScheme.
        findViewById<View>(R.id.button_save)!!.setOnClickListener {
            viewModel.setSchemeFromString(schemeEdit.getScheme())
            viewModel.resetToDefaultScheme()
        }
    }

    override fun setBoxName(boxName: String) {
        dialog?.setTitle(boxName)
    }

    override fun onBlockAdded(block: RenamingBlock?) {
        insertBlock(block)
    }

    override fun setBlocks(blocks: List<*>) {
        // Copies the incoming list with toList before handing it to the adapter.
        blocksAdapter.setItems(blocks.toList())
    }

    override fun setScheme(scheme: RenamingScheme) {
        val text = scheme.toText()
        schemeEdit.setText(text)
    }

    override fun onCancel() {
        navigator.onCancel()
    }

    override fun setSchemeName(preview: String) {
        exampleText.text = preview
    }

    override fun onDismiss() {
        navigator.onDismiss()
    }

    override fun onSelect() {
        navigator.onSelect()
    }

    /**
     * Switches between VISIBLE and INVISIBLE, so the warning keeps its layout space. The
     * transition starts only when the visibility actually changes, so repeated calls with the same
     * value do nothing.
     */
    override fun setLightText(visible: Boolean) {
        if (visible && warningText.visibility != View.VISIBLE) {
            TransitionManager.beginDelayedTransition(this)
            warningText.visibility = View.VISIBLE
        } else if (!visible && warningText.visibility != View.INVISIBLE) {
            TransitionManager.beginDelayedTransition(this)
            warningText.visibility = View.INVISIBLE
        }
    }

    override fun setShowAllSwitch(checked: Boolean) {
        showAllCheck.isChecked = checked
    }

    override fun onConfirm() {
        navigator.onConfirm()
    }

    override fun reset() {
        navigator.onDismiss()
    }

    override fun onRenameAll() {
        navigator.onRenameAll()
    }


}
