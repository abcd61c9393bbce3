/*
 * Failure callback for a leftover session file. It logs the error with the file name and removes
 * the file from the in-flight set, leaving it on disk so a later pending-file upload sends it
 * again.
 */
package app.report;

import app.util.AppLog;
import app.util.TFile;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SessionSendErrorHandler extends Lambda implements Function1 {

    final String name;
    final SessionReporter reporter;
    final TFile file;

    SessionSendErrorHandler(String name, SessionReporter reporter, TFile file) {
        super(1);
        this.name = name;
        this.reporter = reporter;
        this.file = file;
    }

    public final void logSendError(String message) {

        Intrinsics.checkNotNullParameter(message, "error");
        AppLog.INSTANCE.logDebugNow(SessionReporter.getLogTag(), "Could not send session data " + this.name + " to server: " + message);
        // Without this removal, every later pending-file run would skip the file.
        SessionReporter.getSessionFilesInFlight(this.reporter).remove(this.file);
    }

    @Override
    public Object invoke(Object message) {
        logSendError((String) message);
        return Unit.INSTANCE;
    }
}
