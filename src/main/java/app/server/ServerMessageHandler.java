/*
 * Decides whether a message from the server is shown as a notification, and records the timestamp
 * of the last message shown in the "last_server_msg_timestamp" preference. isUnseen lets callers
 * skip fetching a message whose timestamp is not newer than that record. handleMessage applies
 * three filters in order: debug messages are dropped in release builds, then the message's
 * version-code range must include this build, then its timestamp must be strictly newer than the
 * stored one. Only a message that passes all three is posted, and the stored timestamp is updated
 * after posting.
 */
package app.server;

import app.core.RefineNotifier;
import app.prefs.Preferences;
import app.util.AppLog;
import app.util.BuildConfig;

import com.evnorix.calcy.network.ServerResponseMessage;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ServerMessageHandler {
    public static final ServerMessageHandler INSTANCE = new ServerMessageHandler();

    private static final String logTag = Reflection.getOrCreateKotlinClass(ServerMessageHandler.class).getSimpleName();

    private ServerMessageHandler() {
    }

    public final void handleMessage(
            Preferences preferences,
            RefineNotifier notificationManager,
            ServerResponseMessage serverResponse
    ) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(notificationManager, "notificationManager");
        Intrinsics.checkNotNullParameter(serverResponse, "serverResponse");

        // Debug messages should only be displayed in debug builds
        if (serverResponse.isDebug() && !BuildConfig.INSTANCE.isDebug()) {
            if (AppLog.INSTANCE.shouldLog()) {
                AppLog.INSTANCE.logVerbose(logTag, "Not showing message in release build: " + serverResponse);
            }
            return;
        }

        int vcMin = serverResponse.getVcMin();
        int vcMax = serverResponse.getVcMax();
        // version code of this build
        int versionCode = 342170;
        // Both bounds are inclusive; for example, a range of 342000 to 342200 includes 342170,
        // while a range of 342171 to 342200 does not.
        boolean versionCodeInRange = (vcMin <= versionCode) && (versionCode <= vcMax);

        long timestamp = preferences.getLong("last_server_msg_timestamp", 0L);
        // Strictly greater is required, so a message whose timestamp equals the stored one is
        // treated as already shown. Because the default is 0, any positive timestamp counts as new
        // on first use.
        boolean newTimestamp = timestamp < serverResponse.getTimestamp();

        if (!versionCodeInRange) {
            if (AppLog.INSTANCE.shouldLog()) {
                AppLog.INSTANCE.logVerbose(logTag, "VC " + versionCode + "not in range " + serverResponse.getVcMin() + "- " + serverResponse.getVcMax() + "-> not showing message \"" + serverResponse.getMsg() + "\"");
            }
            return;
        }

        if (!newTimestamp) {
            if (AppLog.INSTANCE.shouldLog()) {
                AppLog.INSTANCE.logVerbose(logTag, "timestamp " + serverResponse.getTimestamp() + " <= " + timestamp + " (stored) -> not showing message \"" + serverResponse.getMsg() + "\"");
            }
            return;
        }

        notificationManager.postNotification(null, serverResponse.getMsg(), false);
        // Saved only after the notification is posted, so rejected messages never advance the
        // stored timestamp.
        preferences.putLong("last_server_msg_timestamp", serverResponse.getTimestamp());
    }

    public final boolean isUnseen(Preferences preferences, long timestamp) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        // Uses the same key and the same strict comparison as handleMessage, so a timestamp it
        // reports as unseen passes the timestamp filter there too.
        return preferences.getLong("last_server_msg_timestamp", 0L) < timestamp;
    }
}
