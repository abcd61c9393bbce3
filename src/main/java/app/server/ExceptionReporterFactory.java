/*
 * Builds ServerClient instances that report their own failures through a supplied
 * ExceptionReporter, pairing an AppNameProvider and a gzip string compressor with an application
 * id.
 */
package app.server;

import app.analytics.AppNameProvider;
import app.analytics.DebugChannel;
import app.analytics.ServerClient;

import archive.compress.GzipStringCompressor;

import kotlin.jvm.internal.Intrinsics;

public final class ExceptionReporterFactory {
	public static final ExceptionReporterFactory INSTANCE = new ExceptionReporterFactory();

	private ExceptionReporterFactory() {

	}

	/**
	 * Creates a ServerClient with the default id
	 */
	public final DebugChannel createReporter(ExceptionReporter exceptionReporter) {
		Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");


		// Delegates with the fixed id 342170, the same value the tracker and connection factories
		// pass; the returned ServerClient is typed as a DebugChannel.
		return createReporterWithId(342170, exceptionReporter);
	}

	/**
	 * Forwards appID unchecked; only exceptionReporter is null-checked.
	 */
	public final ServerClient createReporterWithId(Integer appID, ExceptionReporter exceptionReporter) {
		Intrinsics.checkNotNullParameter(exceptionReporter, "exceptionReporter");

		return new ServerClient(new AppNameProvider(), new GzipStringCompressor(), appID, exceptionReporter);
	}

}
