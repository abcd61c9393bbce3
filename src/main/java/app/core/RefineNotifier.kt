/*
 * Registers the app's notification channels and posts big-text alerts on the "calcyiv_alerts"
 * channel. On Android O and later, construction registers a quiet low-importance main channel and
 * a vibrating high-importance alerts channel. As a scan history listener, it shows the auto-update
 * notice on the first item change while the stored flag is true, then clears the flag so later
 * changes post nothing. Every post uses the same notification id, so a new alert replaces one
 * still showing.
 */
package app.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import app.preferences.BooleanPreference
import app.prefs.ObservablePrefs
import com.evnorix.calcy.features.history.HistoryItem
import com.evnorix.calcy.features.history.ScanHistory
import evnorix.calcy.R

/**
 * Creates the app's notification channels and shows alert notifications, including a one-time notice
 * when a scan history item has been auto-updated for the first time.
 */
class RefineNotifier(private val context: Context, preferences: ObservablePrefs) : ScanHistory.HistoryListener {

    /**
     * Resolved once at construction through the companion helper, which picks the lookup the
     * running API level supports.
     */
    private val notificationManager: NotificationManager = getManager(context)
    /**
     * Defaults to true, so with no stored value the auto-update notice is still due and shows
     * once.
     */
    private val refineNotificationPref = BooleanPreference(preferences, "pref_scan_history_first_auto_update", true)
    /**
     * Delegated to the preference, so reads and writes go straight to the stored value and persist
     * across restarts.
     */
    private var refineNotificationNotYetShown by refineNotificationPref
    companion object {
        private val TAG = RefineNotifier::class.simpleName!!

        // getSystemService(Class) is only available from API 23 on
        private fun getManager(context: Context): NotificationManager =
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context.getSystemService(NotificationManager::class.java)!!
            else context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * NotificationChannel only exists from API 26, so older devices skip channel setup and the
     * channel id passed to the builder has no effect there.
     */
    init {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannels()
        }
    }

    private fun createNotificationChannels(){
        val mainChannel = NotificationChannel("calcyiv_main", "Main", NotificationManager.IMPORTANCE_LOW)
        mainChannel.enableLights(false)
        mainChannel.enableVibration(false)
        val alertsChannel = NotificationChannel("calcyiv_alerts", "Alerts", NotificationManager.IMPORTANCE_HIGH)
        alertsChannel.enableLights(false)
        alertsChannel.enableVibration(true)
        notificationManager.createNotificationChannel(mainChannel)
        notificationManager.createNotificationChannel(alertsChannel)
    }

    override fun onItemChanged(refinedItem: HistoryItem) {
        // The notice is posted before the flag is cleared, so if posting throws, the flag stays
        // true and the next change tries again.
        if(refineNotificationNotYetShown) {
            showUpdateNotification()
            refineNotificationNotYetShown = false
        }
    }

    fun showUpdateNotification() {
        postNotification(context.getString(R.string.auto_update_notification_title), context.getString(R.string.auto_update_notification_message), true)
    }

    /**
     * A null or empty title leaves both the expanded and collapsed title unset, so only the
     * message shows.
     */
    fun postNotification(title: String?, message: String?, withIcon: Boolean) {
        val bigTextStyle = NotificationCompat.BigTextStyle()
        if (!title.isNullOrEmpty()) {
            bigTextStyle.setBigContentTitle(title)
        }
        bigTextStyle.bigText(message)
        val builder = NotificationCompat.Builder(context, "calcyiv_alerts")
            .setSmallIcon(R.drawable.ic_statusbar_icon)
            .setContentText(message)
            .setStyle(bigTextStyle)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true)
        if (!title.isNullOrEmpty()) {
            builder.setContentTitle(title)
        }
        if (withIcon){
            builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
        }
        // The fixed id -2 makes each call overwrite the previous alert instead of stacking a new
        // one.
        notificationManager.notify(-2, builder.build())
    }
}
