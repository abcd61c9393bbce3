/*
 * Callbacks that a dot overlay's host must handle for each of its buttons, along with overlay
 * hosting, dismissal and exception reporting.
 */
package app.scan.ui;

import app.server.ExceptionReporter;

import overlay.DismissableOverlay;
import overlay.OverlayHost;

public interface DotHostActions extends OverlayHost, DismissableOverlay, ExceptionReporter {
    void onCancel();
    void onConfirm();
    void onShowDetails();
    void onPrevious();
    void onNext();
    void onReset();
    void onRefresh();
    void onClose();
}
