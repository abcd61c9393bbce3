/*
 * Puts plain text on the system clipboard through a ClipboardManager that attach must set first.
 * Until then isSupported is false and matches returns false without touching the clipboard. Once
 * attached, matches wraps data in a plain-text clip labelled with tag and returns whether setting
 * it succeeded.
 */
package app.device

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.util.AppLog

/**
 * Copies text to the clipboard
 */
class ClipboardHelper : PlatformCheck {

    private var clipboardManager: ClipboardManager? = null

    override fun isSupported() = clipboardManager != null

    override fun matches(tag: String, data: String): Boolean {
        val clipboard = clipboardManager ?: return false
        val clip = ClipData.newPlainText(tag, data)
        return try {
            clipboard.setPrimaryClip(clip)
            if (AppLog.isVerboseEnabled()) {
                AppLog.logVerbose(logTag, "Copied '$data' to clipboard")
            }
            true
        } catch (ex: SecurityException) {
            // A SecurityException from setPrimaryClip is logged and turned into a false result
            // instead of propagating.
            AppLog.logDebug(logTag, "Could not set primary clip: $ex")
            false
        }
    }

    /**
     * Attach and initialize the clipboard
     */
    fun attach(context: Context) {
        clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    companion object {
        private val logTag = PlatformCheck::class.simpleName!!
    }
}
