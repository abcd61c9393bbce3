/*
 * Preference row that previews the overlay button with the current skin, transparency and size
 * settings. The constructor reads these three values from the default SharedPreferences and
 * registers this object as a change listener. onBindViewHolder applies the values to the bound
 * ImageView and keeps a reference to it, so later changes to those keys update the preview in
 * place without a rebind.
 */
package com.evnorix.calcy.common

import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceViewHolder
import app.device.DisplayHelper
import app.overlay.ui.ContextButtonOverlay
import evnorix.calcy.R

/**
 * preference for button layout preview
 */
class ButtonPreviewPreference
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0)
    : Preference(context, attrs, defStyleAttr),
    SharedPreferences.OnSharedPreferenceChangeListener {

    private var previewView: ImageView? = null
    private var buttonImage = 0
    private var alpha = 1.0f
    private var buttonScale = 1.0f
    // This is an unscaled default, replaced in loadPreferences by DisplayHelper's scaled value
    // before any bind happens.
    private var baseSize: Int = 96


    /**
     * ctor
     */
    init {
        layoutResource = R.layout.preference_button_preview
        loadPreferences(context, attrs)
    }

    /**
     * load preference values
     */
    private fun loadPreferences(context: Context, attrs: AttributeSet) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.registerOnSharedPreferenceChangeListener(this)

        // Transparency is a percentage, so 25 gives an alpha of 1 - 0.25 = 0.75, and 0 leaves the
        // button opaque.
        alpha = 1.0f - prefs.getInt("pref_ui_button_transparency", 0) / 100.0f
        // A size of 5 is a scale of 1.0. With a baseSize of 96, a size of 7 gives 96 × 1.4 =
        // 134.4, which is truncated to 134 px.
        buttonScale = prefs.getInt("pref_ui_button_size", 5) / 5.0f
        buttonImage = prefs.getInt("pref_button_image", 0)
        baseSize = DisplayHelper.scaleForDisplay(context, 96)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val propertyView = holder.findViewById(R.id.preview) as ImageView
        // The view is kept so onSharedPreferenceChanged can reach it. It is null until the first
        // bind, and the ?. calls below skip updates until then.
        previewView = propertyView
        ContextButtonOverlay.ButtonSkins.applyBackground(propertyView, buttonImage)
        propertyView.alpha = alpha
        val params = propertyView.layoutParams
        params.width = (baseSize * buttonScale).toInt()
        params.height = (baseSize * buttonScale).toInt()
        propertyView.layoutParams = params
    }

    /**
     * event: a preference has changed
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // Keys other than the three read in loadPreferences are ignored, and so is a null key.
        when(key) {
            "pref_ui_button_size" -> {
                buttonScale = sharedPreferences.getInt("pref_ui_button_size", 5) / 5.0f
                previewView?.let { view ->
                    view.layoutParams.width = (baseSize * buttonScale).toInt()
                    view.layoutParams.height = (baseSize * buttonScale).toInt()
                    // requestLayout is needed here because the layout params are changed in place
                    // instead of being reassigned, as they are in onBindViewHolder.
                    view.requestLayout()
                }
            }
            "pref_ui_button_transparency" -> {
                alpha = 1.0f - sharedPreferences.getInt("pref_ui_button_transparency", 0) / 100.0f
                previewView?.alpha = alpha
            }
            "pref_button_image" -> {
                buttonImage = sharedPreferences.getInt("pref_button_image", 0)
                previewView?.let { view ->
                    ContextButtonOverlay.ButtonSkins.applyBackground(view, buttonImage)
                }
            }
        }
    }


    companion object {

        private val TAG = ButtonPreviewPreference::class.simpleName!!
    }
}
