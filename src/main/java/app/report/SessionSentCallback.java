/*
 * Success callback for the final session upload started by close().
 */
package app.report;

import app.util.TFile;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class SessionSentCallback extends Lambda implements Function0 {

    final TFile file;
    final SessionReporter reporter;

    SessionSentCallback(TFile file, SessionReporter reporter) {
        super(0);
        this.file = file;
        this.reporter = reporter;
    }

    @Override
    public Object invoke() {
        onSessionSent();
        return Unit.INSTANCE;
    }

    /**
     * Deletes the file and frees its in-flight entry. It then removes the not-yet-sent flag, so
     * the next reporter reads firstSession as false, and stops the connection.
     */
    public final void onSessionSent() {
        this.file.delete();
        SessionReporter.getSessionFilesInFlight(this.reporter).remove(this.file);
        this.reporter.getPreferences().remove("flag_session_data_not_yet_sent");
        SessionReporter.getServerConnection(this.reporter).stop();
    }
}
