package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Facebook Audience Network SDK, which cannot be had here: no ad is ever served or shown. Initialising completes at once and reports that no network is present. */
public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static final class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            if (listener == null) return;
            listener.onInitialized(new InitResult() {
                public boolean isSuccess() {
                    return false;
                }

                public String getMessage() {
                    return "Audience Network is not available";
                }
            });
        }
    }
}
