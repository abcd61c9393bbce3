/*
 * Contract for sending a list of exception reports with a one-argument error handler and a
 * no-argument callback; ExceptionReporter passes a String message to its handler and re-queues the
 * batch on error.
 */
package app.report;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface ExceptionServerConnection {
    CompanionObject Companion = CompanionObject.INSTANCE;

    void sendExceptionReports(List reports, Function1 errorHandler, Function0 callback);

    public static final class CompanionObject {
        static final CompanionObject INSTANCE = new CompanionObject();

        private CompanionObject() {
        }
    }
}
