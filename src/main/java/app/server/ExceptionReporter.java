/*
 * Defines a four-method error-reporting contract and a logging implementation of it. The three
 * convenience methods funnel into reportException through the static ExceptionReporters helpers,
 * which pass null for the missing exception or comment, so an implementation needs real logic only
 * in reportException. DefaultFactory.createLogging returns a reporter that prints the stack trace
 * when there is one and logs a single debug line.
 */
package app.server;

import app.util.AppLog;

import kotlin.jvm.internal.Intrinsics;

public interface ExceptionReporter {

	/**
	 * Lets callers write ExceptionReporter.Companion.createLogging() without naming
	 * DefaultFactory.
	 */
	public static final DefaultFactory Companion = DefaultFactory.INSTANCE;

	void reportException(String lookupId, Exception exception, String comment, boolean addData);

	void reportWithTrace(String lookupId, Exception exception, boolean addData);

	void reportMessage(String lookupId, boolean addData);

	void reportComment(String lookupId, String comment, boolean addData);

	public final class DefaultFactory {
		static final DefaultFactory INSTANCE = new DefaultFactory();

		private DefaultFactory() { }

		public final ExceptionReporter createLogging() {
			return new LoggingExceptionReporter();
		}

		/**
		 * reportException accepts a null exception and a null comment, both of which the helper
		 * paths pass; each appears as the text null in the logged line, and addData is ignored.
		 */
		static final class LoggingExceptionReporter implements ExceptionReporter {

			@Override
			public void reportException(String lookupId, Exception exception, String comment, boolean addData) {
				Intrinsics.checkNotNullParameter(lookupId, "lookupId");
				if (exception != null) exception.printStackTrace();
				AppLog.INSTANCE.logDebugNow("ExceptionReporter", "Exception: " + lookupId + " - " + comment + "; " + exception);
			}

			@Override
			public void reportWithTrace(String message, Exception exception, boolean addData) {

				ExceptionReporters.reportById(this, message, exception, addData);
			}

			@Override
			public void reportMessage(String message, boolean addData) {

				ExceptionReporters.reportByIdOnly(this, message, addData);
			}

			@Override
			public void reportComment(String lookupId, String comment, boolean addData) {
				ExceptionReporters.reportByIdWithComment(this, lookupId, comment, addData);
			}

			LoggingExceptionReporter() {
			}
		}
	}

	public abstract class ExceptionReporters {

		/**
		 * The trackOnly parameter of these helpers is forwarded as reportException's addData
		 * argument.
		 */
		public static void reportById(ExceptionReporter exceptionReporter, String lookupId, Exception exception, boolean trackOnly) {
			Intrinsics.checkNotNullParameter(lookupId, "lookupId");

			String comment = null;
			exceptionReporter.reportException(lookupId, exception, comment, trackOnly);
		}

		public static void reportByIdWithComment(ExceptionReporter exceptionReporter, String lookupId, String comment, boolean trackOnly) {
			Intrinsics.checkNotNullParameter(lookupId, "lookupId");
			Intrinsics.checkNotNullParameter(comment, "comment");

			Exception exception = null;
			exceptionReporter.reportException(lookupId, exception, comment, trackOnly);
		}

		public static void reportByIdOnly(ExceptionReporter exceptionReporter, String lookupId, boolean trackOnly) {
			Intrinsics.checkNotNullParameter(lookupId, "lookupId");

			String comment = null;
			Exception exception = null;
			exceptionReporter.reportException(lookupId, exception, comment, trackOnly);
		}

	}
}
