/*
 * Success callback for a leftover session file. It drops the file from the reporter's in-flight
 * set and then deletes it from disk.
 */
package app.report;

import app.util.TFile;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class SessionFileCleanup extends Lambda implements Function0 {

    final String name;
    final SessionReporter reporter;
    final TFile file;

    SessionFileCleanup(String name, SessionReporter reporter, TFile file) {
        super(0);
        this.name = name;
        this.reporter = reporter;
        this.file = file;
    }


    @Override
    public Object invoke() {
        removeAndDelete();
        return Unit.INSTANCE;
    }

    /**
     * Once the file is out of the set and off the disk, later pending-file runs neither skip it
     * nor list it again.
     */
    public final void removeAndDelete() {
        SessionReporter.getSessionFilesInFlight(reporter).remove(file);
        file.delete();
    }
}
