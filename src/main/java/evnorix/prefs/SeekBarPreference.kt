package evnorix.prefs

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.SeekBar
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import core.AttrStyleables
import evnorix.calcy.R
import logging.AppLog
import kotlin.math.min

/**
 * This preference has a SeekBar and displays the current value.
 *
 * It also saves its current value to the android preference
 * file. The key for this value will be the key in the
 * preference XML. To retrieve the saved value at any point
 * use something like this:
 * <pre>
 * int value = SharedPreferences.getInt(this.getContext().getString(R.string.PREF_KEY), 50);
 * </pre>
 */
class SeekBarPreference @JvmOverloads constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : Preference(context, attrs, defStyleAttr) {
    /**
     * The maximum progress value
     */
    protected var maxValue: Int = 100
        private set

    /**
     * The minimum progress value
     */
    protected var minValue: Int = 0
        private set

    /**
     * The step value for one seeking step
     */
    protected var stepWidth: Int = 1
        private set

    /**
     * The current progress value
     */
    protected var currentValue: Int = 50
        private set
    private var seekBar: SeekBar? = null
    private var valueView: TextView? = null
    private var summaryView: TextView? = null

    init {
        this.layoutResource = R.layout.preference_seekbar

        // These attributes are released by recycle() at the end of init.
        val a = context.obtainStyledAttributes(attrs, AttrStyleables.SeekBarPreference)

        // Attribute indices within the SeekBarPreference styleable
        this.minValue = a.getInteger(4, 0)
        this.maxValue = a.getInteger(3, 100)

        this.stepWidth = a.getInteger(7, 1)
        // A step wider than the range is replaced by 1. For example, min 0, max 10 and step 20
        // gives a step of 1.
        if (stepWidth > (maxValue - minValue)) {
            AppLog.w(TAG, "Invalid stepWidth for SeekBarPreference " + this.key + ": " + stepWidth)
            stepWidth = 1
        }

        a.recycle()
    }

    private fun updateSummary(value: Int) {
        summaryView?.let { view ->
            super.getSummary()?.let {
                // While dragging, every literal "%d" in the summary shows the live value.
                view.text = it.toString().replace("%d", value.toString())
            }
        }
    }

    private fun updateProgress(value: Int) {
        seekBar?.let { bar ->
            if (value != currentValue) {
                currentValue = value
            }

            // Because bar.max is rounded up, the maximum is pinned to the last position. For
            // example, min 20, max 30 and step 3 gives value 30 progress 4, not (30-20)/3 = 3.
            if (value >= maxValue) {
                bar.progress = bar.max
            } else {
                // Integer division rounds down: value 25 with min 20 and step 3 gives progress 1.
                bar.progress = (currentValue - minValue) / stepWidth
            }

            valueView?.let {
                it.text = currentValue.toString()
            }
        }
    }

    private fun resetSummary() {
        summaryView?.let {
            it.text = summary
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val bar = holder.findViewById(R.id.seekbar) as SeekBar
        this.seekBar = bar
        this.valueView = holder.findViewById(R.id.value) as TextView
        this.summaryView = holder.findViewById(android.R.id.summary) as TextView

        // SeekBar.setMax() always starts at "0" and goes up to the value set, so the amount of "steps"
        // is max - min. This is problematic because we could need a value that surpasses maxValue,
        // e.g. min=20, max=30, step = 3 would require a max of 4, but that would result in "32".
        // So we set the seekbar's max to ceil((maxValue - minValue) / stepWidth) and clamp the value later.
        val range = maxValue - minValue
        // When the step divides the range exactly, there is no extra step: range 9 with step 3
        // gives max 3.
        bar.max = if (range / stepWidth * stepWidth < range)
            range / stepWidth + 1
        else
            range / stepWidth

        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The last, rounded-up position is clamped back to maxValue: progress 4 gives 20 +
                // 3*4 = 32, which becomes 30.
                updateProgress(min(this@SeekBarPreference.minValue + this@SeekBarPreference.stepWidth * progress, maxValue))
                updateSummary(min(this@SeekBarPreference.minValue + progress * this@SeekBarPreference.stepWidth, maxValue))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The value is persisted only when dragging stops, not on every change.
                persistInt(currentValue)
                // This puts back the summary text formatted with the final value.
                resetSummary()
            }
        })

        updateProgress(currentValue)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Restore the instance state created by onSaveInstanceState() below.
        if (state == null || state.javaClass != SavedState::class.java) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state)
            return
        }
        val ss = state as SavedState
        super.onRestoreInstanceState(ss.superState)
        currentValue = ss.savedValue
        updateProgress(currentValue)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // A persistent preference gets its value back from storage through onSetInitialValue
        // instead.
        if (isPersistent) {
            // No need to save instance state since it's persistent,
            // use superclass state
            return superState
        }

        // Save the current value in our own state class
        val myState = SavedState(superState)
        myState.savedValue = currentValue
        return myState
    }

    override fun onSetInitialValue(restoreValue: Boolean, defaultValue: Any?) {
        if (restoreValue) {
            try {
                // When nothing is stored, minValue is used.
                currentValue = getPersistedInt(minValue)
            } catch (e: ClassCastException) {
                // getPersistedInt throws a ClassCastException if the value was saved as String and not Int
                AppLog.d(TAG, "Exception while reading persistent Integer:")
                e.printStackTrace()

                // Attempt to recover by loading the value as String and parsing it
                if (e.message?.contains("java.lang.String") == true) {
                    try {
                        val strVal = getPersistedString(minValue.toString())
                        AppLog.i(TAG, "Stored value seems to be a String: $strVal")
                        AppLog.i(TAG, "Attempting to parse Integer...")
                        currentValue = strVal.toInt()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        // fail, use defaultValue if given, else minValue
                        currentValue = defaultValue as? Int ?: minValue
                    }
                } else {
                    currentValue = defaultValue as? Int ?: minValue
                }
            }

        } else {
            currentValue = defaultValue as Int
            // The default is written to storage at once, so later reads find an Int.
            persistInt(currentValue)
        }
        updateProgress(currentValue)
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Int {
        // If the attribute is missing, the default is minValue.
        return a.getInteger(index, minValue)
    }

    /**
     * Returns the summary with "%d" replaced by the current value, or null when no summary is set.
     */
    override fun getSummary(): CharSequence? {
        super.getSummary()?.let {
            it.toString()?.let {
                return it.replace("%d", currentValue.toString())
            }
        }

        return null
    }

    private class SavedState : Preference.BaseSavedState {

        var savedValue: Int = 0

        constructor(superState: Parcelable?) : super(superState) {

        }

        constructor(source: Parcel) : super(source) {
            // Get the current value
            savedValue = source.readInt()
        }

        /**
         * The write order (superclass state, then savedValue) must match the reading order in the
         * Parcel constructor.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(savedValue)
        }

        /**
         * Android looks up this creator by the name CREATOR when it unparcels the state.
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
        private val TAG = SeekBarPreference::class.java.simpleName
    }

}
