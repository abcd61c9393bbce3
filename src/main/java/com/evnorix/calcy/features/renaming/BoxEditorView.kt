/*
 * An Android screen for editing a single box. It inflates its layout and acts as the view half of
 * BoxEditPresenter. User input from the name field, the two switches, the three buttons and the
 * trigger list is forwarded to the presenter, which pushes state back through the View2 callbacks
 * such as showName, showEnabled and showIconAndRank. The RenamingDialogCallbacks methods pass
 * straight through to the injected navigator. Construction only inflates the layout and sets
 * button labels, so addListeners must be called afterwards before any user input has an effect.
 */
package com.evnorix.calcy.features.renaming

import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.transition.TransitionManager
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.Switch

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.FragmentManager
import app.bitmap.pixels.ColorUtil
import app.lib.prefs.SelectIconDialog
import app.renaming.RenamingDialogCallbacks
import app.ui.MessageSink2
import app.util.AppLog

import com.evnorix.calcy.resources.BoxIcon

import com.flask.colorpicker.ColorPickerView.WHEEL_TYPE
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import evnorix.calcy.R

class BoxEditorView(
    context: Context,
    private val viewModel: BoxEditPresenter,
    private val navigator: RenamingDialogCallbacks,
    private val fragmentManager: FragmentManager,
    private val toaster: MessageSink2,
    private val activity: ActionBar?
) : FrameLayout(context), RenamingDialogCallbacks, BoxEditPresenter.View2 {

    companion object {
        private val TAG = BoxEditorView::class.java.simpleName
    }

    /**
     * Kotlin runs init blocks and property initializers in declaration order. This inflation must
     * stay above the findViewById fields below, or each lookup returns null and its !! throws
     * during construction.
     */
    init {
        View.inflate(context, R.layout.fragment_box, this)
    }

    private val settings = viewModel.viewModel.settings

    /**
     * Every lookup uses !!, so a layout missing one of these ids fails immediately with a
     * NullPointerException.
     */
    private val nameEditText = findViewById<EditText>(R.id.editText_name)!!
    private val ribbon = findViewById<ImageView>(R.id.ribbon)!!
    private val renamingSwitch = findViewById<Switch>(R.id.switch_renaming)!!
    private val triggerSwitch = findViewById<Switch>(R.id.switch_trigger)!!
    private val triggerList = findViewById<ListView>(R.id.listView_trigger)!!
    private val bottomButton = findViewById<Button>(R.id.button_bottom)!!
    private val topLeftButton = findViewById<Button>(R.id.button_top_left)!!
    private val topRightButton = findViewById<Button>(R.id.button_top_right)!!

    /**
     * The adapter is built from the same settings and trigger handler that showTriggerDetails
     * queries, so a list position resolves to the same trigger in both places.
     */
    private val triggerAdapter = BoxTriggerAdapter(context, settings, viewModel.renamingHandler.triggerHandler)

    /**
     * Runs after the button fields exist, so the labels already match the presenter's mode and
     * enabled state before any View2 callback arrives.
     */
    init {
        triggerList.adapter = triggerAdapter
        updateButtons()
    }

    /**
     * Starts from viewModel.rankLimit. The presenter is written only from the OK button; wheel
     * selections before OK, and Cancel, leave it unchanged.
     */
    private fun showColorPicker() {
        ColorPickerDialogBuilder.with(context).lightnessSliderOnly()
            .setTitle(R.string.color_picker_header_bg)
            .initialColor(viewModel.rankLimit)
            .wheelType(WHEEL_TYPE.CIRCLE)
            .density(8)
            .setOnColorSelectedListener{ _ -> }
            .setPositiveButton(R.string.ok)  { _, selectedColor, _ ->
                viewModel.rankLimit = selectedColor
                AppLog.logVerbose(TAG, "Selected color: 0xFF${ColorUtil.INSTANCE.toHexString(selectedColor).substring(1) }")
            }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .build()
            .show()
    }

    /**
     * The dialog opens with the presenter's current icon and assigns the chosen icon back to it.
     * It is shown under the tag "select-icon" on the supplied fragment manager.
     */
    private fun showIconPicker() {
        SelectIconDialog.DialogFactory.INSTANCE.newInstance(viewModel.icon, object : SelectIconDialog.Companion.OnIconSelectedListener {
            override fun onIconSelected(boxIcon: BoxIcon) {
                viewModel.icon = boxIcon
            }
        }).show(this.fragmentManager, "select-icon")
    }

    /**
     * Matches the top-left label set in updateButtons: in New mode the button reads Cancel and
     * cancels; otherwise it reads Delete and removal goes through the presenter with this view and
     * the message sink.
     */
    private fun onDeleteOrCancel() {
        if (viewModel.mode == BoxEditPresenter.Statics.Mode.New)
            viewModel.onCancel()
        else
            viewModel.onRemoveClicked(this, toaster)
    }

    private fun onTriggerClicked(position: Int) {
        val trigger = triggerAdapter.getTrigger(position)
        viewModel.onTriggerSelected(trigger, this)
    }

    /**
     * A long press shows the trigger's description as the title and its name as the message.
     * Nothing is shown when no context is available.
     */
    private fun showTriggerDetails(position: Int) {
        // Get the context for the AlertDialog
        val context = context
        if (context == null) {
            AppLog.logDebugNow(TAG, "Context is null")
            return
        }

        val renamingHandler = viewModel.renamingHandler.triggerHandler
        val trigger = triggerAdapter.getTrigger(position)
        val settings = settings
        val builder = AlertDialog.Builder(context)
        builder.setTitle(renamingHandler.getTriggerDescription(settings, trigger))
            .setMessage(renamingHandler.getTriggerName(settings, trigger))
            .setPositiveButton(R.string.ok) { di: DialogInterface, _: Int -> di.dismiss() }
            .create()
            .show()
    }

    override fun onConfirm() {
        navigator.onConfirm()
    }

    /**
     * indexOfTrigger returns -1 for an unknown id, and the list is then left where it is.
     */
    override fun showTitle(triggerId: String) {
        val position = triggerAdapter.indexOfTrigger(triggerId)
        if (position != -1)
            triggerList.smoothScrollToPosition(position)
    }

    /**
     * Setting isChecked fires the switch's change listener when the value differs, so after
     * addListeners this also calls viewModel.setEnabled. The buttons are refreshed because the
     * bottom label depends on isEnabled.
     */
    override fun showEnabled(enabled: Boolean) {
        renamingSwitch.isChecked = enabled
        updateButtons()
    }

    /**
     * The comparison avoids calling setText when the text is unchanged. Each setText fires the
     * TextWatcher, which writes the name back into the presenter and moves the cursor.
     */
    override fun showName(boxName: String) {
        if (boxName != nameEditText.text.toString())
            nameEditText.setText(boxName)
    }

    /**
     * The same animated scale goes to both buttons, so they grow and shrink together.
     */
    private fun applyBounceScale(first: Button, second: Button, valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as Float
        first.scaleX = value
        first.scaleY = value
        second.scaleX = value
        second.scaleY = value
    }

    private fun onAutomaticTriggerToggled(isChecked: Boolean) {
        viewModel.setTriggerActive(isChecked)
    }

    private fun showAutomaticTriggerInfo() {
        // Get the context for the AlertDialog
        val context = context
        if (context == null) {
            AppLog.logDebugNow(TAG, "Context is null")
            return
        }

        val builder = AlertDialog.Builder(context)
        builder.setTitle(resources.getString(R.string.use_automatic_trigger))
            .setMessage(resources.getString(R.string.trigger_info))
            .setPositiveButton(R.string.ok) { di: DialogInterface, _: Int -> di.dismiss() }
        builder.create().show()
    }

    fun addListeners() {
        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                viewModel.name = editable.toString()
            }
        })
        val iconButton = findViewById<Button>(R.id.icon)!!
        iconButton.setOnClickListener { showIconPicker() }

        val colorButton = findViewById<Button>(R.id.color)!!
        colorButton.setOnClickListener { showColorPicker() }

        // Tapping the ribbon lets the icon and color buttons bounce
        ribbon.setOnClickListener {
            // Scale runs from 1 to 1.3 and back to 1 over 800 ms under a bounce curve, so both
            // buttons swell by 30% and settle. A repeatCount of 0 plays the animation once.
            val v = ValueAnimator.ofFloat(1f, 1.3f, 1f)
            v.run {
                duration = 800
                repeatCount = 0
                interpolator = BounceInterpolator()
                addUpdateListener { valueAnimator -> applyBounceScale(colorButton, iconButton, valueAnimator) }
                start()
            }
        }

        // Toggling the switch fires its change listener, so tapping the header takes the same path
        // as tapping the switch.
        findViewById<View>(R.id.header_trigger)!!.setOnClickListener { triggerSwitch.toggle() }
        findViewById<View>(R.id.info_trigger)!!.setOnClickListener { showAutomaticTriggerInfo() }
        triggerSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean -> onAutomaticTriggerToggled(isChecked) }
        triggerList.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ -> onTriggerClicked(position) }
        // Returning true consumes the long press, so a normal item click is not delivered for the
        // same touch.
        triggerList.onItemLongClickListener = AdapterView.OnItemLongClickListener { _, _, position, _ ->
            showTriggerDetails(position)
            true
        }
        renamingSwitch.setOnCheckedChangeListener { _: CompoundButton, b: Boolean -> viewModel.setEnabled(b) }
        topLeftButton.setOnClickListener { onDeleteOrCancel() }
        // Depending on mode, this button is labeled Create or Save; both go to onSaveConfirmed.
        topRightButton.setOnClickListener { viewModel.onSaveConfirmed() }
        bottomButton.setOnClickListener { viewModel.showPreview() }
    }

    /**
     * Only Yes reaches onDeleteConfirmed; No just dismisses the dialog.
     */
    override fun showRemoveConfirmation(title: String, message: String) {
        AlertDialog.Builder(context).run {
            setTitle(title)
            setMessage(message)
            setNegativeButton(R.string.no) { di: DialogInterface, _: Int -> di.dismiss() }
            setPositiveButton(R.string.yes) { di: DialogInterface, _: Int ->
                viewModel.onDeleteConfirmed()
                di.dismiss()
            }
            show()
        }
    }

    /**
     * Passes the current box and the possibly null text to the adapter.
     */
    override fun showPreview(text: String?, currentBox: RenamingBox) {
        triggerAdapter.setSelectedBox(currentBox)
        triggerAdapter.setSelectedTrigger(text)
    }

    /**
     * Like showEnabled, this fires the trigger switch listener once listeners exist, which calls
     * setTriggerActive.
     */
    override fun showTriggerActive(active: Boolean) {
        triggerSwitch.isChecked = active
    }

    /**
     * Sends the warning_trigger text through the message sink. Any exception from the resource
     * lookup or the sink is printed and swallowed.
     */
    override fun close() {
        try {
            val string = resources.getString(R.string.warning_trigger)
            toaster.logMessage(string)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For example, a New box that is not enabled gets add_naming_scheme at the bottom, Cancel on
     * the top left and Create on the top right. An existing enabled box gets edit_renaming_scheme,
     * Delete and Save.
     */
    private fun updateButtons() {
        if (viewModel.isEnabled)
            bottomButton.text = resources.getString(R.string.edit_renaming_scheme)
        else
            bottomButton.text = resources.getString(R.string.add_naming_scheme)
        if (viewModel.mode == BoxEditPresenter.Statics.Mode.New) {
            topLeftButton.setText(R.string.cancel)
            topRightButton.text = resources.getString(R.string.create)
        }
        else {
            topLeftButton.setText(R.string.delete)
            topRightButton.setText(R.string.save)
        }
    }

    override fun onCancel() {
        navigator.onCancel()
    }

    /**
     * When no action bar was supplied, the title is not shown anywhere.
     */
    override fun showDescription(mode: String) {
        activity?.setTitle(mode)
    }

    /**
     * The icon comes from boxIcon.code and is tinted iconColor. The rank color is multiplied onto
     * the ribbon's background drawable.
     */
    override fun showIconAndRank(rankColor: Int, boxIcon: BoxIcon, iconColor: Int) {
        ribbon.setImageResource(boxIcon.code)
        ribbon.imageTintList = ColorStateList.valueOf(iconColor)
        ribbon.background.setColorFilter(rankColor, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * beginDelayedTransition animates the visibility change. INVISIBLE keeps the list's space in
     * the layout, so hiding it does not shift the views around it.
     */
    override fun showTriggerVisible(visible: Boolean) {
        TransitionManager.beginDelayedTransition(this)
        if (visible)
            triggerList.visibility = View.VISIBLE
        else
            triggerList.visibility = View.INVISIBLE
    }

    /**
     * Like onConfirm and onCancel, this and onSelect only forward to the navigator.
     */
    override fun onDismiss() {
        navigator.onDismiss()
    }

    override fun onSelect() {
        navigator.onSelect()
    }

}
