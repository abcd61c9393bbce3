package calcy.prefs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import app.adapters.BaseViewHolder
import app.adapters.DataListAdapter
import app.util.AppLog
import evnorix.calcy.R

/**
 * Adapter that shows the options for a [CustomListPreference] within
 * [CustomListPreferenceDialog].
 *
 * @param context The context to inflate views from.
 * @param entries The entries of the referenced [CustomListPreference].
 * @param values The corresponding values of the referenced [CustomListPreference].
 * @param customValue The (previously selected) custom value to use for the edittext
 *     of this adapter.
 * @param hintString The hint string to show in the edittext.
 */
class CustomListPreferenceAdapter(
    context: Context,
    entries: List<String>,
    values: List<String>,
    customValue: String,
    private val hintString: String
) : DataListAdapter(
    context, Item.createItems(entries, values, customValue)
) {

    companion object {
        private val TAG: String = CustomListPreferenceAdapter::class.simpleName!!
        private val DEBUG = false
    }

    /**
     * Item representing an entry or custom value of this adapter.
     */
    class Item(val entry: String, val value: String) {
        companion object {
            fun createItems(
                entries: List<String>, values: List<String>, customValue: String
            ): List<Item> {
                // Pairs entries with values by index, so values must have at least as many
                // elements as entries. A final item with entry == value == customValue is
                // appended. Example: 3 entries give 4 items, custom at index 3.
                return entries.withIndex().map { (idx, entry) ->
                    Item(entry, values[idx])
                }.toMutableList().apply {
                    add(Item(customValue, customValue))
                }
            }
        }
    }

    // Adapter state
    private val radioButtons : Array<RadioButton?> = arrayOfNulls(items.size)

    private var activePosition: Int = 0

    /**
     * Relies on createItems returning a mutable list; saveCustomValue replaces the last item
     * through it.
     */
    @Suppress("UNCHECKED_CAST")
    private val mutableItems: MutableList<Item>
        get() = super.getItems() as MutableList<Item>

    private val lastIndex: Int
        get() = items.lastIndex

    private var editText: EditText? = null

    /**
     * Returns the currently active item of this adapter. The contained [Item.value]
     * is the actual value of the user selection.
     */
    private val activeItem: Item
        get() {
            // The custom text is read from the edit text only when the active item is requested,
            // so typed text counts even if focus never left the field.
            if (isLastActive) { saveCustomValue() }
            return mutableItems[activePosition]
        }

    val value: String
        get() = activeItem.value

    private val isLastActive: Boolean
        get() = activePosition == lastIndex

    private fun onEditTextFocused() {
        setActive(lastIndex)
    }

    /**
     * Save-function for custom values. Grabs the current value of the [EditText]
     * and stores it as the last [Item], if the edit text has been bound.
     */
    private fun saveCustomValue() {
        // Until the custom row has been bound, the last item keeps its initial custom value.
        val editText = editText ?: return
        val value = editText.text.toString()
        mutableItems[lastIndex] = Item(entry = value, value = value)
    }

    /**
     * Activates the clicked option.
     */
    private fun onRadioButtonClicked(holder: ViewHolder, position: Int) {
        setActive(position)
        // Only the custom row has an edit text; clicking its radio button keeps that row active
        // and drops keyboard focus.
        if (holder is ViewHolder.EditTextHolder) {
            // Remove focus from edit text
            holder.editText.clearFocus()
        }
    }

    override fun onBindData(holder: BaseViewHolder, data: Any?) {
        holder as ViewHolder
        data as Item
        val active = holder.position == activePosition
        when (holder) {
            is ViewHolder.RadioHolder -> {
                holder.radioButton.text = data.entry
            }
            is ViewHolder.EditTextHolder -> {
                editText = holder.editText
                holder.editText.setText(data.entry)
            }
        }
        // Applies to both holder types. radioButtons maps each position to its button, so
        // updateCheckedStates can uncheck other rows without rebinding.
        holder.radioButton.isChecked = active
        radioButtons[holder.position] = holder.radioButton
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 is always the custom edit-text row, the last item; createViewHolder depends on
        // this mapping.
        return if (position == lastIndex) 1 else 0
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup?, type: Int): BaseViewHolder {
        return when (type) {
            1 -> inflate(R.layout.item_custom_listpreference_edittext, parent).let {
                ViewHolder.EditTextHolder(it, hintString, ::onRadioButtonClicked, ::onEditTextFocused)
            }
            else -> inflate(R.layout.item_custom_listpreference_normal, parent).let {
                ViewHolder.RadioHolder(it, ::onRadioButtonClicked)
            }
        }
    }

    /**
     * Returns true when the position is already active. Returns false for out-of-range positions,
     * including -1 from setActiveByValue, and leaves the selection unchanged.
     */
    fun setActive(position: Int): Boolean {
        if (DEBUG) AppLog.logVerbose(TAG, "setActive() called with: position = [$position]")
        if (activePosition == position) {
            if (DEBUG) AppLog.logVerbose(TAG, "setActive: activePosition already up-to-date")
            return true
        }
        if (position < 0 || position >= items.size) {
            AppLog.logDebugNow(TAG, "setActive: invalid position")
            return false
        }
        activePosition = position
        updateCheckedStates()
        return true
    }

    fun setActiveByValue(value: String): Boolean {
        if (DEBUG) AppLog.logVerbose(TAG, "setActive() called with: value = [$value]")
        // The first matching value wins, so a regular entry takes precedence over an identical
        // custom value. With no match the previous selection stays, which is index 0 initially.
        return mutableItems.indexOfFirst {
            it.value == value
        }.let {
            setActive(it)
        }
    }

    private fun updateCheckedStates() {
        radioButtons.forEachIndexed { position, button ->
            button?.isChecked = position == activePosition
        }
    }

    /**
     * ViewHolder for this adapter.
     */
    sealed class ViewHolder(
        view: View,
        onRadioButtonClick: (ViewHolder, Int) -> Unit
    ) : BaseViewHolder(view) {
        val radioButton: RadioButton = view.findViewById<RadioButton>(R.id.radio_button)!!.apply {
            // Position is read at click time, not bind time, so a recycled holder reports its
            // current row.
            setOnClickListener { onRadioButtonClick(this@ViewHolder, this@ViewHolder.position) }
        }

        /**
         * Simple ViewHolder for regular options.
         */
        class RadioHolder(
            view: View,
            onRadioButtonClick: (ViewHolder, Int) -> Unit
        ) : ViewHolder(view, onRadioButtonClick)


        /**
         * ViewHolder for the custom value option with an edit text.
         *
         * @param view The view inflated from XML.
         * @param hintString The hint string (placeholder) that the EditText should show.
         * @param onRadioButtonClick The callback called when the radio button was pressed.
         * @param onEditTextFocused The callback fired if the edit text field gets focus.
         */
        class EditTextHolder(
            view: View,
            hintString: String,
            onRadioButtonClick: (ViewHolder, Int) -> Unit,
            onEditTextFocused: () -> Unit
        ) : ViewHolder(view, onRadioButtonClick) {
            /**
             * Focusing the field activates the custom row, so typing selects it without a radio
             * click.
             */
            val editText: EditText = view.findViewById<EditText>(R.id.edit_text)!!.apply {
                hint = hintString
                // if edittext gets focused activate relevant radio button
                setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) { onEditTextFocused() }
                }
            }
        }
    }
}
