/*
 * Assembles trackers from the context's default shared preferences wrapped in a PrefsStore, a new
 * ServerConnection from ServerConnectionFactory, device info collected from the context, and the
 * fixed app version 342170. createAdTracker yields the AdSessionTracker that
 * TrackerHolder.createCurrent installs as current, and createSessionTracker builds a plain
 * SessionTracker from the same parts. Each call builds new wrapper, connection and device-info
 * objects.
 */
package app.server;

import android.content.Context;

import androidx.preference.PreferenceManager;

import app.device.DeviceInfo;
import app.device.DeviceInfoProvider;
import app.prefs.PrefsStore;
import app.report.ServerConnection;
import app.report.SessionTracker;

import kotlin.jvm.internal.Intrinsics;

public final class TrackerFactory {
	public static final TrackerFactory INSTANCE = new TrackerFactory();

	private TrackerFactory() {

	}

	/**
	 * Creates an AdSessionTracker with ServerConnection chosen in the ServerConnectionFactory
	 */
	public final AdSessionTracker createAdTracker(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");

		final android.content.SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		Intrinsics.checkNotNullExpressionValue(defaultSharedPreferences, "getDefaultSharedPreferences(...)");
		final PrefsStore prefsStore = new PrefsStore(defaultSharedPreferences, false, 2, null);
		final ServerConnectionFactory factory = ServerConnectionFactory.INSTANCE;
		final ServerConnection serverConnection = factory.createServerConnection();
		final DeviceInfoProvider deviceInfoProvider = DeviceInfoProvider.INSTANCE;
		final DeviceInfo deviceInfo = deviceInfoProvider.collect(context);

		// The context is passed on as well, because the tracker constructor uses it for the
		// session_data directory and the package-install checks.
		return new AdSessionTracker(context, prefsStore, serverConnection, deviceInfo, 342170);
	}

	public final SessionTracker createSessionTracker(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");

		final android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Intrinsics.checkNotNullExpressionValue(prefs, "getDefaultSharedPreferences(...)");
		PrefsStore prefsStore = new PrefsStore(prefs, false, 2, null);
		final DeviceInfoProvider deviceInfoProvider = DeviceInfoProvider.INSTANCE;
		final DeviceInfo deviceInfo = deviceInfoProvider.collect(context);
		final ServerConnectionFactory factory = ServerConnectionFactory.INSTANCE;
		final ServerConnection serverConnection = factory.createServerConnection();

		// Argument order differs from AdSessionTracker: device info comes before the server
		// connection.
		return new SessionTracker(prefsStore, deviceInfo, serverConnection, 342170);
	}

}
