/*
 * Callback for consent status changes that can also report exceptions through ExceptionReporter.
 */
package app.ads.consent;

import app.server.ExceptionReporter;

public interface ConsentObserver extends ExceptionReporter {
    void onConsentStatusChanged(ConsentStatus consentStatus);
}
