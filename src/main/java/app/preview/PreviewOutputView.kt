package app.preview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.core.HotButtonController
import app.core.ToastSettings
import app.prefs.ObservablePrefs
import com.evnorix.calcy.image.analysis.ScanConfig
import overlay.LayoutOverlay

/**
 * The small preview of a result: its text on a bar in the result's colours (from the best to the
 * worst value), a marker line for lucky and dynamax, and a save star while the item can be saved.
 * A tap on the text or the star goes to the data's click listener; it hides itself after the
 * data's duration. Font size and opacity follow the toast settings.
 */
class PreviewOutputView(
    context: Context,
    screenWidth: Int,
    screenHeight: Int,
    scanConfig: ScanConfig,
    private val toastSettings: ToastSettings,
    preferences: ObservablePrefs,
) : LayoutOverlay(context) {

    interface PreviewClickListener {
        fun onPreviewTapped(previewOutput: PreviewOutputView)

        fun onSaveTapped(previewOutput: PreviewOutputView)
    }

    /**
     * saved is null when the content can't be saved (no save star). changed tells that the text
     * differs from the one shown before, which fades it in.
     */
    class PreviewData(
        val text: CharSequence,
        val colorMax: Int,
        val colorMin: Int,
        val borderMode: PreviewDataPresenter.BorderMode,
        val lucky: Boolean,
        val dynamax: Boolean,
        val saved: Boolean?,
        val changed: Boolean,
        val clickListener: PreviewClickListener?,
        val durationMillis: Long,
    )

    private val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = Runnable { hide() }
    private val content = LinearLayout(context)
    private val colorBar = View(context)
    private val textView = TextView(context)
    private val markerView = TextView(context)
    private val saveButton = TextView(context)
    private var clickListener: PreviewClickListener? = null
    private var data: PreviewData? = null

    init {
        val pad = dp(8f)
        content.orientation = LinearLayout.HORIZONTAL
        content.gravity = Gravity.CENTER_VERTICAL
        content.setPadding(0, 0, pad, 0)
        content.addView(colorBar, LinearLayout.LayoutParams(dp(8f), LinearLayout.LayoutParams.MATCH_PARENT))
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        texts.setPadding(pad, pad / 2, pad, pad / 2)
        markerView.setTextColor(Color.rgb(255, 215, 64))
        texts.addView(markerView)
        textView.setTextColor(Color.WHITE)
        textView.maxWidth = screenWidth * 3 / 4
        texts.addView(textView)
        content.addView(texts)
        saveButton.setTextColor(Color.rgb(255, 215, 64))
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        saveButton.setPadding(pad, 0, pad, 0)
        content.addView(saveButton)
        view.addView(content)
        texts.setOnClickListener { clickListener?.onPreviewTapped(this) }
        saveButton.setOnClickListener { clickListener?.onSaveTapped(this) }
        layoutParams2.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        layoutParams2.y = screenHeight / 8
        update()
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, view.resources.displayMetrics).toInt()

    /** The controller that shows this preview, or null while it is not added to one. */
    fun getHotButtonController(): HotButtonController? = getManager() as? HotButtonController

    fun setClickListener(listener: PreviewClickListener?) {
        clickListener = listener
    }

    /** A saved item shows a filled star, an unsaved one an empty star. */
    fun setSaveButtonState(saved: Boolean) {
        saveButton.text = if (saved) "\u2605" else "\u2606"
    }

    fun showPreview(data: PreviewData) {
        this.data = data
        clickListener = data.clickListener
        textView.text = data.text
        markerView.text = listOfNotNull(if (data.lucky) "Lucky" else null, if (data.dynamax) "Dynamax" else null).joinToString("  ")
        markerView.visibility = if (data.lucky || data.dynamax) View.VISIBLE else View.GONE
        colorBar.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(data.colorMax, data.colorMin))
        val background = GradientDrawable()
        background.setColor(Color.argb(224, 32, 32, 32))
        when (data.borderMode) {
            PreviewDataPresenter.BorderMode.NORMAL -> background.setStroke(dp(2f), Color.WHITE)
            PreviewDataPresenter.BorderMode.LEGACY -> background.setStroke(dp(2f), Color.rgb(255, 215, 64))
            else -> {}
        }
        content.background = background
        val saved = data.saved
        if (saved == null) {
            saveButton.visibility = View.GONE
        } else {
            saveButton.visibility = View.VISIBLE
            setSaveButtonState(saved)
        }
        if (data.changed) {
            content.alpha = 0f
            content.animate().alpha(toastSettings.opacity).setDuration(150L).start()
        }
        show()
    }

    /** Applies the toast settings' font size and opacity again. */
    fun update() {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f * toastSettings.fontScale)
        markerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f * toastSettings.fontScale)
        content.alpha = toastSettings.opacity
    }

    override fun show() {
        handler.removeCallbacks(hideRunnable)
        super.show()
        val duration = data?.durationMillis ?: 0L
        if (duration > 0L) {
            handler.postDelayed(hideRunnable, duration)
        }
    }

    override fun hide() {
        handler.removeCallbacks(hideRunnable)
        super.hide()
    }

    override fun detach() {
        handler.removeCallbacks(hideRunnable)
        super.detach()
    }
}
