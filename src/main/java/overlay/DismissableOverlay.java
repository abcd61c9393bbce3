package overlay;

import app.server.ExceptionReporter;

/**
 * Told when a FadingOverlay has faded out by its timer, and where overlays report their errors.
 */
public interface DismissableOverlay extends ExceptionReporter {
    void onDismissed();
}
