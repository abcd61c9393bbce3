/*
 * Turns the ad SDK's init completion into AdManager state, then notifies the caller's callback.
 */
package com.evnorix.ads;

public final class ConsentCallbackAdapter implements AdsManager.InitCallback {
    final AdManager manager;
    final AdManager.AdManagerCompanion.InitCallback callback;

    ConsentCallbackAdapter(AdManager manager, AdManager.AdManagerCompanion.InitCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onInitialized() {
        // Flags are set before the caller is notified, so its handler may load ads immediately.
        AdManager.setSdkInitialized(manager, true);
        AdManager.setInitInProgress(manager, false);
        callback.onInitialized();
    }
}
