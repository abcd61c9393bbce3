/*
 * Shows a banner ad, or a fallback view that opens the premium screen, inside a fading overlay,
 * and refreshes the ad once it has been visible long enough. A stored boolean decides whether ads
 * are active. Its change listener and a one-second delayed call from the constructor both run
 * updateAd, which finds the two views in the layout and posts the show step to the main thread.
 * show and hide time the visible periods while ads are active, and hide refreshes the ad after 30
 * seconds in total. Subclasses supply the tracker for impression and fallback-click events, and
 * the window is sized from the display width and density.
 */
package overlay;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import app.core.Navigator;
import app.device.DisplayHelper;
import app.moves.MovesOverlay;
import app.bitmap.pixels.IntPair;
import app.preferences.BooleanPreference;
import app.prefs.ObservablePrefs;
import app.server.AdEventListener;
import app.util.AppLog;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.evnorix.ads.AdsManager;

import kotlin.reflect.KProperty;

import kotlin.Unit;

import evnorix.calcy.R;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.math.MathKt;


public abstract class AdOverlay extends FadingOverlay {

    /**
     * Property metadata that adActivePref.getValue receives when isBannerAdActive reads the ad
     * flag.
     */
    static final KProperty[] DELEGATED_PROPERTIES;
    private final BooleanPreference adActivePref;
    private final IntPair displayInfo;
    private final float density;
    private final Handler mainHandler;
    private final Navigator navigator;
    private int topOffset;
    private final OverlayHost analytics;
    private AdEventListener.AdParent overlayType;
    private final Runnable superRefreshRunnable;
    private AdView adView;
    private final Runnable showAdRunnable;
    private final Runnable hideAdRunnable;
    private View fallbackView;
    private final View.OnClickListener fallbackClickListener;
    /**
     * Start of the current visible period, set by show only while ads are active.
     */
    private long visibleStartTime;
    /**
     * Visible milliseconds summed over several show/hide cycles; hide resets it to zero after
     * refreshing the ad.
     */
    private long visibleTime;

    private static final String TAG;
    private static final long UPDATE_INTERVAL_MS;

    static {

        DELEGATED_PROPERTIES = new KProperty[] {
                Reflection.property1(new PropertyReference1Impl(AdOverlay.class, "isBannerAdActive", "isBannerAdActive()Z", 0))
        };

        Companion = new AdOverlayCompanion(null);

        String str = Reflection.getOrCreateKotlinClass(AdOverlay.class).getSimpleName();
        Intrinsics.checkNotNull(str);
        TAG = str;
        UPDATE_INTERVAL_MS = 30_000L;
    }

    public static final AdOverlayCompanion Companion;

    public AdOverlay(Context context, ObservablePrefs preferences, Navigator navigator, OverlayHost overlayHost, int additionalTopOffsetPx, int defaultsMask, DefaultConstructorMarker marker) {
        // A set bit 0x10 in defaultsMask means the offset was omitted, so 0 replaces the passed
        // value.
        this(context, preferences, navigator, overlayHost, (defaultsMask & 0x10) != 0 ? 0 : additionalTopOffsetPx);
    }

    public AdOverlay(Context context, ObservablePrefs preferences, Navigator navigator, OverlayHost overlayHost, int additionalTopOffsetPx) {
        super(context, preferences, (DismissableOverlay) overlayHost);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(navigator, "navigator");
        Intrinsics.checkNotNullParameter(overlayHost, "analytics");

        this.navigator = navigator;
        this.analytics = overlayHost;
        this.topOffset = additionalTopOffsetPx;
        // The flag defaults to false; every change re-runs updateAd, so turning ads off hides both
        // views at once.
        this.adActivePref = (BooleanPreference)(new BooleanPreference(preferences, "pref_ad_active", false, new Function1() {
            public final void onPrefChanged(boolean newValue) {
                AdOverlay.this.updateAd();
                AdOverlay.this.onAdUpdated();
            }

            public Object invoke(Object object0) {
                this.onPrefChanged((Boolean)object0);
                return Unit.INSTANCE;
            }
        }));
        // First is the display width, second its height, as read by updateLayoutParams and
        // getScreenHeight.
        this.displayInfo = DisplayHelper.INSTANCE.getDisplaySize(context);
        // Pixel size of one dp, used to scale the fixed widths and margins below.
        this.density = context.getResources().getDimension(R.dimen.one_dp);
        this.mainHandler = new Handler(context.getMainLooper());
        this.updateLayoutParams();
        // Deferred one second on the main looper; by then any subclass constructor has finished
        // and can have inflated the ad views. updateAd throws when they are missing, which is
        // logged here instead.
        this.mainHandler.postDelayed(() -> {
            try {
                this.updateAd();
                this.onAdUpdated();
            }
            catch(Exception exception) {
                AppLog.instance.logErrorNow(AdOverlay.TAG, "[ADS] Could not update ad after constructor");
                exception.printStackTrace();
            }
        }, 1000L);
        this.overlayType = this instanceof MovesOverlay ? AdEventListener.AdParent.MovesOverlay : AdEventListener.AdParent.GymOverlay;
        this.superRefreshRunnable = () -> super.hide();
        // Reports the click with the overlay kind, hides this overlay, then opens the premium
        // screen.
        this.fallbackClickListener = (v) -> {
            this.getOverlayTracker().onFallbackClicked(overlayType);
            hide();
            navigator.openPremium();
        };
        // Reports one impression each time this runs, right after asking AdsManager to show the
        // banner or the fallback.
        this.showAdRunnable = () -> {
            AdsManager.instance.showBannerOrFallback(this.adView, this.fallbackView, this.fallbackClickListener, true);
            this.getOverlayTracker().onAdImpression(overlayType);
        };
        this.hideAdRunnable = () -> AdsManager.instance.showBannerOrFallback(this.adView, this.fallbackView, this.fallbackClickListener, false);
    }

    @Override
    public void detach() {
        // Clearing the field makes a later updateAd look both views up again.
        BaseAdView adView = this.adView;
        if(adView != null) {
            adView.destroy();
        }
        this.adView = null;
        super.detach();
    }

    protected final int getScreenHeight() {
        return this.displayInfo.getSecond();
    }


    public final boolean isBannerAdActive() {
        return ((Boolean)this.adActivePref.getValue(this, AdOverlay.DELEGATED_PROPERTIES[0])).booleanValue();
    }

    protected final void onAdUpdated() {
    }

    public void updateAd() {
        // Views are looked up only while one of them is still unknown.
        if(this.adView == null || this.fallbackView == null) {
            this.adView = (AdView)this.findViewById(R.id.adView);
            this.fallbackView = this.findViewById(R.id.adView_fallback);
        }

        View adView = this.adView;
        View fallbackView = this.fallbackView;
        if(adView == null || fallbackView == null) {
            throw new IllegalArgumentException("AdOverlay layout must contain adView AND adView_fallback!".toString());
        }

        // With ads off both views are set to gone and the fallback loses its click listener.
        if(!this.isBannerAdActive()) {
            adView.setVisibility(8);
            fallbackView.setVisibility(8);
            fallbackView.setOnClickListener(null);
            return;
        }

        // Posted rather than run directly, so the show step always runs on the main thread after
        // this call returns.
        this.postShowAd();
    }

    protected final void updateLayoutParams() {
        int adViewWidth;
        this.getWindowParams().gravity = 51;
        WindowManager.LayoutParams params = this.getWindowParams();
        params.flags |= 0x200;  // FLAG_LAYOUT_NO_LIMITS
        // The window is at least 330 dp wide; on a narrower display it keeps that width and is
        // shifted left by half the overflow: at density 2, minWidth is 660, so a 600 px display
        // gives -60 and x = -30.
        int minWidth = MathKt.roundToInt(330.0f * this.density);
        if(this.displayInfo.getFirst() < minWidth) {
            adViewWidth = this.displayInfo.getFirst() - minWidth;
            this.setWidth(minWidth);
            this.setPosition(adViewWidth / 2, adViewWidth);
            return;
        }

        // Otherwise it spans the display less 8 dp per side: at density 2 on a 1080 px display,
        // 1064 px wide at x = 16, y = topOffset.
        this.setWidth(this.displayInfo.getFirst() - ((int)(16.0f * this.density)));
        this.setPosition(((int)(8.0f * this.density)), this.topOffset);
    }

    private final void postShowAd() {
        this.mainHandler.post(this.showAdRunnable);
    }

    @Override
    public void show() {
        super.show();
        if(this.isBannerAdActive()) {
            this.visibleStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void hide() {
        // Does nothing when not showing, so a repeated hide neither counts time twice nor starts
        // another fade-out.
        if(this.isShowing()) {
            if(this.isBannerAdActive()) {
                // Example: 20 000 ms visible, then 15 000 ms on the next cycle gives 35 000 ms,
                // which reaches the 30 000 ms interval and refreshes the ad.
                this.visibleTime += System.currentTimeMillis() - this.visibleStartTime;
                AppLog appLog = AppLog.instance;
                if(appLog.shouldLog()) {
                    appLog.logVerbose(AdOverlay.TAG, "[ADS] Ad visible for " + this.visibleTime);
                }

                if(this.visibleTime >= AdOverlay.UPDATE_INTERVAL_MS) {
                    if(appLog.shouldLog()) {
                        appLog.logVerbose(AdOverlay.TAG, "[ADS] Updating ad");
                    }

                    this.updateAd();
                    this.visibleTime = 0L;
                }
            }

            super.hide();
        }
    }

    protected abstract OverlayHost getOverlayTracker();

    public static final class AdOverlayCompanion {
        public AdOverlayCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private AdOverlayCompanion() {
        }
    }
}
