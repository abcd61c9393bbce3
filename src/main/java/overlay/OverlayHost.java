/*
 * Joins the ad-event and dismissal callback interfaces into one host type.
 */
package overlay;

import app.server.AdEventListener;

public interface OverlayHost extends AdEventListener, DismissableOverlay {
}
