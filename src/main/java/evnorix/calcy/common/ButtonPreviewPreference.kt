/*
 * Shows a preview of a button inside a preference screen, drawn with the saved image, transparency
 * and size settings. The settings are read once at construction, where a change listener is also
 * registered. Binding applies them to the view and keeps that view, and later changes update the
 * fields and any bound view.
 */
package evnorix.calcy.common

import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceViewHolder
import buttons.ButtonImages
import display.ButtonSizer
import evnorix.calcy.R

class ButtonPreviewPreference
@JvmOverloads
constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0): Preference(context, attrs, defStyleAttr), SharedPreferences.OnSharedPreferenceChangeListener {

    //region Fields

    private var previewView: ImageView? = null

    private var buttonImage: Int = 0

    private var buttonAlpha: Float = 1f
    private var buttonScale: Float = 1.0f
    private var buttonBaseSize: Int = 96

    //endregion

    //region Methods

    init {
        layoutResource = R.layout.preference_button_preview
        loadPreferences(context, attrs)
    }

    private fun loadPreferences(context: Context, attrs: AttributeSet) {

        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        sharedPrefs.registerOnSharedPreferenceChangeListener(this)

        // Transparency is stored as a percent: 0 gives alpha 1, 30 gives 0.7, and 100 gives fully
        // transparent 0.
        buttonAlpha = 1f - sharedPrefs.getInt("pref_ui_button_transparency", 0) / 100f
        // Size setting 5 is the default and maps to scale 1; 8 maps to 1.6 and 3 to 0.6.
        buttonScale = sharedPrefs.getInt("pref_ui_button_size", 5) / 5f
        buttonImage = sharedPrefs.getInt("pref_button_image", 0)

        // The base edge length comes from ButtonSizer for 96 and is multiplied by the scale each
        // time the size is applied.
        buttonBaseSize = ButtonSizer(context).size(96)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val preview = holder.findViewById(R.id.preview) as ImageView
        previewView = preview
        ButtonImages.Binder.setImage(preview, buttonImage)
        preview.alpha = buttonAlpha
        val layoutParams = preview.layoutParams
        // Width and height get the same value, truncated to Int; a base of 96 with scale 1.6 gives
        // 153.6, so 153.
        layoutParams.width = (buttonBaseSize * buttonScale).toInt()
        layoutParams.height = (buttonBaseSize * buttonScale).toInt()
        preview.layoutParams = layoutParams
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {

        when(key) {
            "pref_ui_button_transparency" -> {
                buttonAlpha = 1f - sharedPreferences.getInt(key, 0) / 100f
                previewView?.alpha = buttonAlpha
            }
            "pref_ui_button_size" -> {
                buttonScale = sharedPreferences.getInt(key, 5) / 5f
                previewView?.let {
                    it.layoutParams.width = (buttonBaseSize * buttonScale).toInt()
                    it.layoutParams.height = (buttonBaseSize * buttonScale).toInt()
                    // Changing the params object in place does not relayout by itself, so the view
                    // is asked to lay out again.
                    it.requestLayout()
                }
            }
            "pref_button_image" -> {
                buttonImage = sharedPreferences.getInt(key, 0)
                previewView?.let {ButtonImages.Binder.setImage(it, buttonImage)}
            }
        }
    }

    //endregion

    companion object {

        //region Constants

        private val TAG = ButtonPreviewPreference::class.java.simpleName

        //endregion
    }
}
