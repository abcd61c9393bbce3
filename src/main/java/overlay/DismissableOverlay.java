package overlay;

import app.server.ExceptionReporter;

/**
 * Told when an overlay went away by itself (a toast that faded out), and where overlays report
 * their errors.
 */
public interface DismissableOverlay extends ExceptionReporter {
    void recordFade();
}
