package app.util

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ListView
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat


/**
 * Utilities, common in the Android applications.
 */
object AppUtils {
    private val TAG = AppUtils::class.simpleName!!

    // API level 30 or higher
    private val atLeastR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /**
     * Appends service intent "foreground" marker (Bundle flag in fact).
     */
    fun addForegroundExtra(serviceIntent: Intent) {
        serviceIntent.putExtra("foreground", true)
    }

    /**
     * Checks, if the given permission is granted to the application.
     */
    fun hasPermission(context: Context, permission: String): Boolean {
        // Any result other than PERMISSION_GRANTED is treated as not granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Creates an action during notification creation.
     */
    fun createAction(resourceId: Int, text: CharSequence?, intent: PendingIntent?): NotificationCompat.Action.Builder {
        return NotificationCompat.Action.Builder(resourceId, text, intent)
    }

    /**
     * Creates an intent for the sharing the file.
     */
    fun createFileShareIntent(uri: Uri): Intent {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "file/*"
        share.putExtra(Intent.EXTRA_STREAM, uri)
        // Assigned rather than added, so this is the only flag. It lets the receiving app read the
        // uri.
        share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        return share
    }

    /**
     * Convert DP to PX.
     * @param dp the dp
     * @return converted float
     */
    fun dpToPx(dp: Float): Float {
        // Uses the system display density, not a context's configuration. At density 2.0, 16 dp
        // gives 32 px.
        val displayMetrics = Resources.getSystem().displayMetrics
        return dp * displayMetrics.density
    }

    /**
     * Get Spanned from HTML coded text.
     * Use this for older API versions.
     * @param text string with HTML tags
     */
    fun htmlToSpanned(text: String?): Spanned {
        // Below API 24 only the one-argument form exists.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text)
        }
    }

    fun getColor(context: Context, resId: Int): Int {
        return getColorCompat(context.resources, resId)
    }

    fun getColorCompat(resources: Resources, resId: Int): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resources.getColor(resId, null)
        } else {
            @Suppress("DEPRECATION")
            resources.getColor(resId)
        }
    }

    /**
     * Returns `true` on API level 30 or higher.
     */
    fun isAtLeastR(): Boolean {
        return atLeastR
    }

    /**
     * Returns true if the below Tiramisu SdK level.
     */
    fun isBelowTiramisu(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
    }

    /**
     * Return true if the application can post notifications.
     */
    fun canPostNotifications(context: Context): Boolean {
        // Below API 33 posting notifications needs no runtime permission, so this is always true
        // there.
        return isBelowTiramisu() || hasPermission(context, Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Checks if the application may draw overlays.
     */
    fun canDrawOverlays(context: Context): Boolean {
        // Before API 23 this is a manifest permission. From 23 on, the user grants it in settings,
        // and Settings.canDrawOverlays reports that.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hasPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW)
        } else {
            Settings.canDrawOverlays(context)
        }
    }

    /**
     * Hide software keyboard.
     */
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Check if application is installed.
     */
    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        val packageManager = context.packageManager
        var isInstalled: Boolean
        try {
            // A null package name throws here and is caught, so it yields false. So does a package
            // with no launch activity.
            isInstalled = packageManager.getLaunchIntentForPackage(packageName!!) != null
        } catch (e: Exception) {
            e.printStackTrace()
            isInstalled = false
        }
        return isInstalled
    }

    /**
     * Returns `true` if this application is run is a Firebase test lab.
     */
    fun isFirebaseTestLab(context: Context): Boolean {
        // Only the exact string "true" counts. An absent setting reads as null, which gives false.
        return "true" == Settings.System.getString(context.contentResolver, "firebase.test.lab")
    }

    /**
     * Launch the application.
     */
    fun launchApp(context: Context, packageName: String): Boolean {
        if (AppLog.shouldLog()) {
            AppLog.logVerboseNow(TAG, "Starting package $packageName")
        }
        val pm = context.packageManager
        // Returns null when the package is missing or has no launcher activity. NEW_TASK lets this
        // start from a context that is not an activity.
        val launchIntent = pm.getLaunchIntentForPackage(packageName)?.apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (launchIntent == null) {
            AppLog.logDebugNow(TAG, "Package '$packageName' not found.")
            return false
        }
        context.startActivity(launchIntent)
        return true
    }

    /**
     * Restart whole application.
     * @param context the android context
     * @param delay the delay before application restart, in ms
     * @param killApp the execution, that will be invoked just before application exit
     */
    fun restartApp(context: Context, delay: Long = 10, killApp: () -> Unit = ExitAction) {
        try {
            val packageManager = context.packageManager
            if (packageManager != null) {
                // The alarm is set before killApp runs, so it fires after the process has exited
                // and relaunches the app. With the default delay this is the current wall-clock
                // time plus 10 ms.
                val intent = packageManager.getLaunchIntentForPackage(context.packageName)
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    val pendingIntent = PendingIntent.getActivity(
                        context,
                        DelegatingRandom.INSTANCE.nextInt(223300, 223344),
                        intent,
                        PendingIntentFlags.INSTANCE.mutabilityFlag(false) or PendingIntent.FLAG_CANCEL_CURRENT
                    )
                    val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent)
                    // Runs only when the alarm was actually scheduled. Every other path just logs
                    // and leaves the process running.
                    killApp()
                } else {
                    AppLog.logDebug(TAG, "Was not able to restart application, startActivity null")
                }
            } else {
                AppLog.logDebug(TAG, "Was not able to restart application, PM null")
            }
        } catch (ex: Exception) {
            AppLog.logDebug(TAG, "Was not able to restart application")
        }
    }

    /**
     * Sets the listview height. This results in the list reaching the up to `maxItems` height,
     * and make it vertically scrollable after that.
     */
    fun setListViewHeight(listView: ListView, maxItems: Int) {
        setListViewHeightBasedOnChildren(listView, maxItems, 0.0)
    }

    /**
     * Sets the listview height. This results in the list reaching the up to `maxItems` height,
     * and make it vertically scrollable after that. The fraction `padAtBorders` of the last
     * item's height is added.
     */
    fun setListViewHeightBasedOnChildren(
        listView: ListView, maxItems: Int,
        padAtBorders: Double
    ) {
        val listAdapter = listView.adapter
        if (listAdapter == null) {
            AppLog.logDebugNow(TAG, "listAdapter == null")
            return
        }
        var height = listView.paddingTop + listView.paddingBottom
        var lastChildHeight = 0
        var totalItemsInListView = 0
        // A negative maxItems measures every item, and zero measures none. For example, 10 items
        // with maxItems 3 measures 3.
        if (maxItems < 0) {
            // Just consider all of them
            totalItemsInListView = listAdapter.count
        } else {
            totalItemsInListView = Math.min(
                listAdapter.count,
                maxItems
            )
        }
        for (i in 0 until totalItemsInListView) {
            // With a null convertView, the adapter may build a new view on each call.
            val listItem = listAdapter.getView(i, null, listView)
            if (listItem is ViewGroup) {
                listItem.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            // Zero is an UNSPECIFIED MeasureSpec in both dimensions, so each item reports its own
            // preferred height.
            listItem.measure(0, 0)
            lastChildHeight = listItem.measuredHeight
            height += lastChildHeight
        }
        // For example, a last item 40 px tall with padAtBorders 0.5 adds 20 px. A negative
        // fraction adds nothing.
        if (padAtBorders >= 0.0 && lastChildHeight >= 0) {
            // Pad with a fraction of the last item's height.
            height += (lastChildHeight * padAtBorders).toInt()
        }
        val params = listView.layoutParams
        params.height = height + listView.dividerHeight * (totalItemsInListView - 1).coerceAtLeast(0)
        listView.layoutParams = params
    }

    /**
     * Action to exit the process.
     */
    private object ExitAction : () -> Unit {
        override fun invoke() {
            exitProcess()
        }

        /**
         * Exit current process.
         */
        private fun exitProcess() {
            // Ends the whole process with status 0, without returning.
            System.exit(0)
        }
    }
}
