/*
 * Static helpers that log an error message under a where tag and then pass the same message to an
 * optional knownErrors callback. logException prints the stack trace and builds "Exception while
 * <during>: <exception>" before delegating to logError.
 */
package app.server;

import app.util.AppLog;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public abstract class ErrorLog {
	public static final void logException(Function1 knownErrors, Exception exception, String where, String during) {
		Intrinsics.checkNotNullParameter(exception, "exception");
		Intrinsics.checkNotNullParameter(where, "where");
		Intrinsics.checkNotNullParameter(during, "during");

		exception.printStackTrace();
		final String displayError = "Exception while " + during + ": " + exception;
		logError(knownErrors, displayError, where);
	}

	public static final void logError(Function1 knownErrors, String errorMessage, String where) {
		Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
		Intrinsics.checkNotNullParameter(where, "where");

		final AppLog objLog = AppLog.INSTANCE;
		objLog.logDebugNow(where, errorMessage);
		// A null callback just skips the forwarding step.
		if (knownErrors != null) {
			knownErrors.invoke(errorMessage);
		}
	}

}
