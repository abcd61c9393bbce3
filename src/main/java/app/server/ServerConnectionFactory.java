/*
 * Produces the default ServerConnection: a new AnalyticsReporter for Android, built with an
 * app-name provider, a gzip compressor and the id 342170 passed twice. Each call returns a fresh
 * instance rather than a shared one.
 */
package app.server;

import app.analytics.AnalyticsReporter;
import app.analytics.AppNameProvider;
import app.device.OsType;
import app.report.ServerConnection;

import archive.compress.GzipStringCompressor;

public final class ServerConnectionFactory {
	public static final ServerConnectionFactory INSTANCE = new ServerConnectionFactory();

	private ServerConnectionFactory() {

	}

	/**
	 * Creates the default ServerConnection.
	 */
	public final ServerConnection createServerConnection() {

		ServerConnection reporter = new AnalyticsReporter(new AppNameProvider(), new GzipStringCompressor(),
			OsType.ANDROID, 342170, 342170);

		return reporter;
	}

}
