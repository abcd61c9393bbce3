/*
 * Declares reporting calls for errors, warnings, failures and security failures on top of
 * ExceptionReporter, plus flush, clear and resetState for whatever the implementation holds.
 */
package app.capture;

import app.server.ExceptionReporter;

/** Various ways to report errors around the system.
 */
public interface ErrorReporter extends ExceptionReporter {

    void reportError(String tag, Exception e);

    void reportWarning(String tag, Exception e);
    void reportFailure(String tag, Exception e);

    void reportSecurityFailure(SecurityException exception, Boolean adFree, Boolean hasOverlay, int runCount);

    void flush();

    void clear();

    void resetState();
}
