/*
 * Builds a plain-text device report (build fields, locale, display size measured five ways, and a
 * memory description) and sends it as the body of a support email. sendEmail uses a multi-send
 * intent and attaches the files chosen in SupportEmailOptions as content URIs. sendEmailOld uses a
 * mailto intent with no attachments and can append the log text to the body. Both methods build
 * the report through buildDeviceInfo. Both catch a missing mail handler and report it through
 * activity.logMessage instead of throwing.
 */
package app.feedback

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.Toast
import app.device.DisplayHelper
import app.device.MemoryReporter
import app.prefs.ObservablePrefs
import app.prefs.sync.PreferenceBackup
import app.trainer.TrainerSettings
import app.util.AppLog
import app.util.FileUriKt
import app.welcome.DebugScreenshotStore
import backup.FullBackup
import com.evnorix.calcy.MainActivity
import com.evnorix.calcy.features.history.ScanHistory
import com.evnorix.calcy.gamestats.GameStats
import com.evnorix.calcy.image.analysis.ScanConfig
import java.util.Locale

object SupportMailer {
    /**
     * Tag for the verbose and debug log entries below, taken from the object's simple class name.
     */
    private val TAG: String = SupportMailer::class.java.getSimpleName()

    /**
     * The five leading newlines leave blank lines in the mail body above the report.
     */
    fun buildDeviceInfo(activity: Activity): String {
        val deviceInfo = "\n\n\n\n\n********** Device info **********${System.lineSeparator()}" +
            "Calcy IV version: 3.42g / 342170${System.lineSeparator()}" +
            "Device:\t\t${Build.DEVICE}${System.lineSeparator()}" +
            "Manufacturer:\t${Build.MANUFACTURER}${System.lineSeparator()}" +
            "Model:\t\t${Build.MODEL}${System.lineSeparator()}" +
            "Android version: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})${System.lineSeparator()}" +
            "Device Language:\t${Locale.getDefault().toString()}${System.lineSeparator()}"

        val displaySize = DisplayHelper.getRealSize(activity)
        val displayMetrics = DisplayHelper.getRealMetrics(activity)
        val point = Point()
        val windowMetrics = DisplayMetrics()
        (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(point)
        (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(windowMetrics)
        val realMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getRealMetrics(realMetrics)

        // trimIndent drops the empty first and blank last lines and strips the shared 12-space
        // indent, so each label starts at column zero while the tabs inside each line stay.
        val extendedDisplay = ("\n            Display size:\t      ${SizeFormatter.formatPoint(point)}" +
            "\n            Display metrics:\t  ${SizeFormatter.formatMetrics(windowMetrics)}" +
            "\n            Display realSize:     ${SizeFormatter.formatSize(displaySize)}" +
            "\n            Display realMetrics:  ${SizeFormatter.formatMetrics(displayMetrics)}" +
            "\n            Display realMetrics2: ${SizeFormatter.formatMetrics(realMetrics)}" +
            "\n            ").trimIndent()

        // trimIndent removed the trailing newline, so a line separator is inserted here before the
        // memory text.
        return deviceInfo + extendedDisplay + System.lineSeparator() + MemoryReporter.INSTANCE.describeMemory(activity)

    }

    /**
     * Sends the feedback mail using ACTION_SEND_MULTIPLE. This allows in addition to multiple attachments.
     */
    fun sendEmail(
        activity: MainActivity,
        attachmentOptions: SupportEmailOptions,
        gameStats: GameStats,
        debugHelper: DebugScreenshotStore,
        scanConfig: ScanConfig?,
        playerProfile: TrainerSettings,
        preferences: ObservablePrefs,
        scanHistory: ScanHistory
    ) {
        AppLog.logVerboseNow(TAG, "sendEmail() - $attachmentOptions")
        // ACTION_SEND_MULTIPLE lets EXTRA_STREAM carry an ArrayList of URIs, so several
        // attachments can travel with one intent.
        val emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        emailIntent.setType("text/plain")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@feedback.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Calcy IV support")
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildDeviceInfo(activity))

        // Attachments are added in a fixed order: screenshots, log file, settings export, then
        // scan history.
        val uris: ArrayList<Uri> = ArrayList<Uri>()
        if (attachmentOptions.screenshots) {
            val files =
                debugHelper.collectAnalysisScreenshots(scanConfig, playerProfile.trainerLevel, gameStats)
            for (file in files) {
                uris.add(FileUriKt.toContentUri(file, activity))
            }
        }

        if (attachmentOptions.logs) {
            // createDebugLogFile can return null, and in that case the mail carries no log
            // attachment.
            debugHelper.createDebugLogFile()?.let {
                uris.add(FileUriKt.toContentUri(it, activity))
            }
        }

        if (attachmentOptions.settings) {
            // The settings are exported through FullBackup.settingsFilter, and the raw bytes are
            // written unchanged into a temp file.
            val export = PreferenceBackup(preferences).exportBackup(FullBackup.settingsFilter())
            val file = debugHelper.createTempDebugFile("settings_", "")
            file.writeBytes(export.data)
            uris.add(FileUriKt.toContentUri(file, activity))
        }

        if (attachmentOptions.history) {
            // findBestCandidate returns a pair, and only the toString of its second element is
            // written to the file.
            val exportResult = scanHistory.findBestCandidate()
            val file = debugHelper.createTempDebugFile("ScanHistory_", "")
            file.writeText(exportResult.second.toString())
            uris.add(FileUriKt.toContentUri(file, activity))
        }

        // The read-grant flag and the stream extra are set only when at least one attachment was
        // collected, giving the receiving app read access to those URIs.
        if (uris.size > 0) {
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }

        // startActivity throws ActivityNotFoundException when no app handles the intent, and that
        // case is reported to the user rather than rethrown.
        try {
            activity.startActivity(emailIntent)
        } catch (ex: ActivityNotFoundException) {
            activity.logMessage("It seems that you do not have an email app installed.")
            ex.printStackTrace()
        }
    }

    /**
     * Sends the feedback mail using ACTION_SENDTO, optionally with the log appended to the text.
     */
    fun sendEmailOld(activity: MainActivity, includeLogs: Boolean) {
        AppLog.logVerboseNow(TAG, "sendEmailOld()")
        // The mailto data with ACTION_SENDTO limits the handlers to apps that accept mailto URIs,
        // and no attachments are sent this way.
        val emailIntent: Intent = Intent(Intent.ACTION_SENDTO)
        emailIntent.setData(Uri.parse("mailto:"))
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@feedback.example"))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Calcy IV support")

        val msg: StringBuilder = StringBuilder()
        // A failure while building the report is caught, so the mail still opens with whatever
        // text was collected.
        try {
            msg.append(buildDeviceInfo(activity))
            msg.append(System.lineSeparator())
        } catch (e: Exception) {
            AppLog.logDebugNow(TAG, "Exception while generating device info")
            e.printStackTrace()
        }

        if (includeLogs) {
            // getLogContents runs before the header is appended, so if it throws, neither the
            // header nor any log text is added and only the toast appears.
            try {
                val logContents: String = AppLog.getLogContents()
                msg.append("\n\n************** LOG **************\n")
                // The log contents (the logcat dump) are appended.
                msg.append(logContents)
            } catch (e: Exception) {
                AppLog.logDebugNow(TAG, "Error saving logs:")
                Toast.makeText(activity, "Could not attach logs", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }
        // The body is set only after both optional parts, so it holds exactly the text that
        // succeeded.
        emailIntent.putExtra(Intent.EXTRA_TEXT, msg.toString())
        try {
            activity.startActivity(emailIntent)
        } catch (ex: ActivityNotFoundException) {
            activity.logMessage("It seems that you do not have an email app installed.")
            ex.printStackTrace()
        }
    }
}
