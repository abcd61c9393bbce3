/*
 * A preference that edits an integer between minValue and maxValue in steps of stepWidth through a
 * SeekBar whose progress counts steps, not values. The constructor reads the bounds from
 * attributes, onSetInitialValue loads or persists currentValue, and onBindViewHolder fetches the
 * views, sets the step count and listener, then pushes currentValue into the bar. Dragging updates
 * currentValue and the shown summary live, and releasing the thumb persists it. For non-persistent
 * preferences, currentValue travels through SavedState across instance-state saves.
 */
package com.evnorix.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.SeekBar
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.util.AppLog
import evnorix.calcy.R

@Suppress("MemberVisibilityCanBePrivate", "UNUSED")
class SeekBarPreference : Preference {

    private var maxValue = 100
    /**
     * Holds the real value, not the bar progress; this is what is persisted and injected into the
     * summary.
     */
    private var currentValue = 50
    private var stepWidth = 1

    /**
     * The view fields stay null until onBindViewHolder runs, so helpers that use them do nothing
     * before binding.
     */
    private var summaryView: TextView? = null

    private var minValue = 0

    private var valueView: TextView? = null
    private var seekBar: SeekBar? = null






    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    @SuppressLint("RestrictedApi")
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.setLayoutResource(R.layout.preference_seekbar)
        // Min, max and step width are read at fixed indices into R.styleable.CalcySeekBarPreference,
        // so these indices must follow that array's order.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CalcySeekBarPreference)
        this.minValue = a.getInteger(4, minValue)
        this.maxValue = a.getInteger(3, this.maxValue)
        this.stepWidth = a.getInteger(7, this.stepWidth)
        // A step wider than the whole range is replaced by 1; a step equal to the range is kept
        // and leaves a bar with a single step.
        if (stepWidth > maxValue - minValue) {
            AppLog.logErrorNow(TAG, "Invalid stepWidth for SeekBarPreference " + this.key.toString() + ": " + this.stepWidth)
            this.stepWidth = 1
        }
        a.recycle()

    }


    private fun updateSummaryText() {
        summaryView?.text = summary
    }

    /**
     * Runs on every progress change, so the summary follows the thumb before the value is
     * persisted.
     */
    private fun setSummaryValue(value: Int) {
        // Use base getSummary(), as the displayed summary has the current value baked in,
        // therefore it wouldn't be clear which value to inject (current or target).
        summaryView?.let {
            val summaryWithPlaceholders = super.getSummary()
            if (summaryWithPlaceholders != null) {
                val newString = summaryWithPlaceholders.toString().replace("%d", value.toString())
                it.text = newString
            }
        }
    }

    /**
     * Converts a value to bar progress. A value at or above maxValue puts the thumb at the bar's
     * end, because the division below rounds down when the range is not a multiple of the step;
     * otherwise min 0, step 3, value 6 gives progress 2.
     */
    private fun applyProgress(progress: Int) {
        seekBar?.let {
            if (progress != currentValue)
                currentValue = progress
            if (progress >= maxValue) {
                it.progress = it.max
            }
            else {
                it.progress = (currentValue - minValue) / stepWidth
            }
            valueView?.text = currentValue.toString()
        }
    }



    // Injects the current value into the summary's %d placeholder
    override fun getSummary(): CharSequence? {
        // Used by updateSummaryText after a drag ends, so the shown text carries the committed
        // currentValue; null when no summary is set.
        val summaryWithPlaceholders = super.getSummary()
        if (summaryWithPlaceholders != null) {
            return summaryWithPlaceholders.toString().replace("%d", currentValue.toString())
        }
        else {
            return null
        }
    }




    protected fun getCurrentValue(): Int {
        return currentValue
    }

    protected fun getMaxValue(): Int {
        return maxValue
    }

    protected fun getMinValue(): Int {
        return minValue
    }

    protected fun getStepWidth(): Int {
        return stepWidth
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Int {
        // Falls back to minValue when the default attribute holds no integer.
        return a.getInteger(index, minValue)
    }

    @SuppressLint("PrivateResource")
    override fun onBindViewHolder(holder: PreferenceViewHolder) {

        super.onBindViewHolder(holder)

        seekBar = holder.findViewById(R.id.seekbar) as SeekBar
        valueView = holder.findViewById(R.id.value) as TextView
        summaryView = holder.findViewById(android.R.id.summary) as TextView

        // With min 0, max 10 and step 3, diff is 10 and remainder 1, so 10 / 3 gives 3 steps plus
        // one extra and max becomes 4. Progress 4 maps to 12, which the min() in onProgressChanged
        // clamps to 10.
        var diff = maxValue - minValue
        val remainder = diff % stepWidth
        diff /= stepWidth

        // Ensure we have enough steps to reach the maximum value
        var extraStep = 0
        if (remainder > 0) {
            extraStep++
        }
        seekBar!!.max = diff + extraStep
        seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                applyProgress(Math.min(minValue + progress * stepWidth, maxValue))
                setSummaryValue(Math.min(minValue + progress * stepWidth, maxValue))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The value is written only when the touch ends, so intermediate drag positions
                // are not persisted; the summary is then rebuilt from getSummary.
                persistInt(currentValue)

                updateSummaryText()
            }
        })

        // Runs after max is set, so the value loaded in onSetInitialValue is mapped onto the new
        // step count.
        applyProgress(currentValue)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // An exact class match is required, so any other state goes entirely to the superclass.
        if (state == null || state.javaClass != SavedState::class.java) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state)
            return
        }

        val myState = state as SavedState?
        super.onRestoreInstanceState(myState!!.superState)

        currentValue = myState.value
        applyProgress(currentValue)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // A persistent preference recovers its value from storage, so SavedState is built only for
        // non-persistent ones.
        if (isPersistent) {
            // No need to save instance state
            return superState
        }

        val myState = SavedState(superState)
        myState.value = currentValue
        return myState
    }

    /**
     * When restoring, the persisted int is read with minValue as fallback. A cast failure whose
     * message mentions String triggers parsing the stored string; any other failure falls back to
     * defaultValue if it is an Int, else minValue. Without restoring, defaultValue must be an Int
     * and is persisted at once.
     */
    override fun onSetInitialValue(restoreValue: Boolean, defaultValue: Any?) {
        if (restoreValue) {
            try {
                currentValue = getPersistedInt(minValue)
            }
            catch (e: ClassCastException) // The value may have been stored as a String
            {
                AppLog.logDebugNow(TAG, "Exception while reading persistent Integer:")
                e.printStackTrace()
                val msg = e.message
                if (msg != null && msg.contains("java.lang.String"))
                {
                    try {
                        // A value stored as a String is parsed here; if parsing fails, the default
                        // is used instead, or minValue when none is given.
                        val previousUserSetting = getPersistedString(minValue.toString())
                        AppLog.logVerbose(TAG, "Stored value seems to be a String: $previousUserSetting")
                        AppLog.logVerbose(TAG, "Attempting to parse Integer...")
                        currentValue = Integer.parseInt(previousUserSetting!!)
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                        currentValue = defaultValue as? Int ?: minValue
                    }
                } else {
                    currentValue = defaultValue as? Int ?: minValue
                }
            }
        }
        else {
            currentValue = defaultValue as Int
            persistInt(currentValue)
        }
        // Reaches the bar only if it is already bound.
        applyProgress(currentValue)
    }





    /**
     * The value is written after the superclass data, so the Parcel constructor must read it back
     * in that same order.
     */
    private class SavedState : Preference.BaseSavedState {
        var value: Int = 0

        constructor(source: Parcel) : super(source) {
            // Restore the current value
            value = source.readInt()
        }

        constructor(superState: Parcelable?) : super(superState)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)

            // Save the current value
            dest.writeInt(value)
        }

        /**
         * Naming the companion CREATOR exposes the static field that Parcelable unmarshalling
         * looks up to rebuild SavedState.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(input: Parcel): SavedState {
                return SavedState(input)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        private val TAG = SeekBarPreference::class.simpleName!!
    }
}
