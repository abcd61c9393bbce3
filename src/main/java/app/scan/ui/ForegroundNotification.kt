/*
 * Builds and updates the notification for `ScreenCaptureService`, where every button is a
 * `PendingIntent` that sends an action string to that service. In foreground mode, the
 * notification uses a custom `RemoteViews` layout with four buttons. `updateState` rewrites its
 * labels and reposts it, and `shutdown` posts a shutdown layout before cancelling it. Otherwise it
 * is a standard notification with two actions and a content tap that stops the service, and
 * `updateState` and `shutdown` do nothing. The `notification` property builds from the single
 * shared builder, so it reflects whatever content was last set.
 */
package app.scan.ui

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.util.AppUtils
import app.util.PendingIntentFlags
import com.evnorix.calcy.ScreenCaptureService
import evnorix.calcy.R

class ForegroundNotification(context: Context,
                             private val foreground: Boolean,
                             private val channelId: String,
                             val notificationId: Int,
                             private val requestCode: Int) {

    /**
     * Used only by `updateState` and `shutdown`, to repost or cancel under `notificationId`.
     */
    private val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Suppress("DEPRECATION")
    private val builder: NotificationCompat.Builder
    private val hideLabel: String
    private val showLabel: String
    /**
     * Created only in foreground mode and used only by `shutdown`.
     */
    private var shutdownViews: RemoteViews? = null
    /**
     * Non-null exactly when `foreground` is true.
     */
    private val remoteViews: RemoteViews?

    init {
        hideLabel = context.getString(R.string.hide_button)
        showLabel = context.getString(R.string.show_button)

        builder = NotificationCompat.Builder(context.applicationContext, channelId)
                .setContentTitle(context.getText(R.string.app_name))
                .setSmallIcon(R.drawable.ic_statusbar_icon)

        val stopIntent = Intent(context, ScreenCaptureService::class.java)
        stopIntent.action = "evnorix.calcy.ACTION_STOP"
        // All four intents share the target and request code but differ by action. Intent matching
        // for `PendingIntent`s compares the action, so each button keeps its own intent instead of
        // replacing another.
        val stopPendingIntent = PendingIntent.getService(context, requestCode, stopIntent,
                PendingIntentFlags.INSTANCE.mutabilityFlag(false))

        val toggleIntent = Intent(context, ScreenCaptureService::class.java)
        toggleIntent.action = "evnorix.calcy.ACTION_TOGGLE_BUTTON"
        val togglePendingIntent = PendingIntent.getService(context, requestCode, toggleIntent,
                PendingIntentFlags.INSTANCE.mutabilityFlag(false))

        val overlayIntent = Intent(context, ScreenCaptureService::class.java)
        overlayIntent.action = "SHOW_OVERLAY"
        val overlayPendingIntent = PendingIntent.getService(context, requestCode, overlayIntent,
                PendingIntentFlags.INSTANCE.mutabilityFlag(false))

        val recordIntent = Intent(context, ScreenCaptureService::class.java)
        recordIntent.action = "evnorix.calcy.ScreenCaptureService.TOGGLE_AUTO_SCAN"
        val recordPendingIntent = PendingIntent.getService(context, requestCode, recordIntent,
                PendingIntentFlags.INSTANCE.mutabilityFlag(false))

        if (foreground) {
            remoteViews = RemoteViews(context.packageName,
                    if (useSmallLayout()) R.layout.notification_foreground_small else R.layout.notification_foreground)
            remoteViews.setOnClickPendingIntent(R.id.toggle_overlay, overlayPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.toggle_button, togglePendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.close, stopPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.toggle_recording, recordPendingIntent)
            // Initial state: the button is shown (so the label offers "hide") and recording is
            // off. This is set before the views are attached to the builder.
            updateLabels(false, false)

            // The same `RemoteViews` serves as both the collapsed and expanded content, so one
            // `updateLabels` call changes both.
            builder.setContent(remoteViews)
                    .setCustomBigContentView(remoteViews)

            shutdownViews = RemoteViews(context.packageName, R.layout.notification_foreground_shutdown)
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                    .setContentText(context.getText(R.string.notification_text))
                    .setContentIntent(stopPendingIntent)
                    .addAction(AppUtils.createAction(R.drawable.ic_button_toggle, context.getString(R.string.toggle_button), togglePendingIntent).build())
                    .addAction(AppUtils.createAction(R.drawable.ic_overlay_toggle, context.getString(R.string.toggle_overlay), overlayPendingIntent).build())
            remoteViews = null
        }
    }

    /**
     * Built on every read from the shared builder, so it carries the latest labels set on it.
     */
    val notification: Notification
        get() {
            val notification = builder.build()
            return notification
        }

    fun shutdown() {
        if (!foreground) {
            return
        }

        // The shutdown layout is posted first and then cancelled, in that order.
        builder.setContent(shutdownViews)
        notificationManager.notify(notificationId, builder.build())
        notificationManager.cancel(notificationId)
    }

    fun updateState(hidden: Boolean, recording: Boolean) {
        if (!foreground)
            return

        updateLabels(hidden, recording)
        // Changes to `RemoteViews` only appear once the notification is posted again.
        notificationManager.notify(notificationId, builder.build())
    }

    private fun updateLabels(hidden: Boolean, recording: Boolean) {
        // In non-foreground mode there are no custom views, so this returns without doing
        // anything.
        remoteViews ?: return

        // The label names what a tap does: show a hidden button, hide a shown one. recording
        // switches the label to "Stop" and the icon to the videocam-off image.
        remoteViews.setTextViewText(R.id.label_button, if (hidden) showLabel else hideLabel)
        remoteViews.setTextViewText(R.id.label_recording, if (recording) "Stop" else "Start")
        remoteViews.setImageViewResource(R.id.icon_recording, if (recording) R.drawable.ic_videocam_off_black_24dp else R.drawable.ic_videocam_black_24dp)
    }

    // Small layout on Android M and below, and on Xiaomi and Huawei devices
    private fun useSmallLayout() = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
                || Build.MANUFACTURER.equals("Xiaomi", true)
                || Build.MANUFACTURER.equals("HUAWEI", true)

    companion object {
        private val TAG = ForegroundNotification::class.simpleName!!
    }
}
