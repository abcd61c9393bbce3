/*
 * An overlay whose whole view is one AppCompatTextView; its setters write straight to that view.
 */
package overlay

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

abstract class TextOverlay(context: Context) : LayoutOverlay2(AppCompatTextView(context)) {
    override val view: AppCompatTextView
        get() = super.view as AppCompatTextView

    fun setText(charSequence: CharSequence?) {
        view.text = charSequence
    }

    /**
     * bufferType sets how the TextView stores the text, such as SPANNABLE to allow later span
     * changes.
     */
    fun setTextWithBufferType(charSequence: CharSequence?, bufferType: TextView.BufferType) {
        view.setText(charSequence, bufferType)
    }

    fun setTextColor(color: Int) {
        view.setTextColor(color)
    }

    companion object {
        private val TAG: String = TextOverlay::class.simpleName!!
    }
}
