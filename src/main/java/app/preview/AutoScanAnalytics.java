package app.preview;

import app.capture.ErrorReporter;

/**
 * The controller also reports warnings, errors, exceptions and timeouts through this.
 */
public interface AutoScanAnalytics extends ErrorReporter {
    /**
     * Called when the automatic scan has started.
     */
    void onAutoScanStarted();

    /**
     * Called when the automatic scan has stopped.
     */
    void onAutoScanStopped();
}
