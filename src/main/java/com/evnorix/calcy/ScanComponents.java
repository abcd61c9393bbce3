/*
 * Bundles the objects that capture and process screenshots: a shared capture session, a
 * ScreenshotTaker, an AutoScanController and a MelbeRoRecorder. The Factory builds the last three
 * so that they share the same capture session, overlay controller, scan distributor, analytics
 * sink and restart callback. The taker and the recorder also share one CaptureSettings. refresh
 * forwards to the three built objects; the capture session is passed in from outside, and refresh
 * leaves it alone.
 */
package com.evnorix.calcy;

import android.content.Context;

import app.core.ForegroundNotifier;
import app.core.HotButtonController;
import app.core.ScreenshotTaker;
import app.preview.AutoScanController;
import app.scan.ScanDistributor;
import app.scan2.ScanSettingsStore;
import app.server.SessionEvents;
import app.util.ActivityTracker;
import app.util.Refreshable;
import melbero.MelbeRoRecorder;
import com.evnorix.calcy.image.analysis.ScanConfig;
import com.evnorix.screencapture.CaptureSettings;
import com.evnorix.screencapture.ScreenCaptureSession;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ScanComponents implements Refreshable {
    /**
     * Companion whose create method builds a fully wired instance.
     */
    public static final Factory Companion = new Factory(null);
    private static final String tag;

    private final ScreenCaptureSession screenCaptureProvider;
    private final ScreenshotTaker screenshotTaker;
    private final AutoScanController permaCapHandler;
    private final MelbeRoRecorder melbeRoRecorder;

    static {
        String name = Reflection.getOrCreateKotlinClass(ScanComponents.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        tag = name;
    }

    /**
     * The constructor only checks and stores its arguments; the wiring between them is done in
     * Factory.create.
     */
    public ScanComponents(ScreenCaptureSession screenCaptureProvider, ScreenshotTaker screenshotTaker,
                          AutoScanController permaCapHandler, MelbeRoRecorder melbeRoRecorder) {
        super();
        Intrinsics.checkNotNullParameter(screenCaptureProvider, "screenCaptureProvider");
        Intrinsics.checkNotNullParameter(screenshotTaker, "screenshotTaker");
        Intrinsics.checkNotNullParameter(permaCapHandler, "permaCapHandler");
        Intrinsics.checkNotNullParameter(melbeRoRecorder, "melbeRoRecorder");
        this.screenCaptureProvider = screenCaptureProvider;
        this.screenshotTaker = screenshotTaker;
        this.permaCapHandler = permaCapHandler;
        this.melbeRoRecorder = melbeRoRecorder;
    }

    public final MelbeRoRecorder getMelbeRoRecorder() {
        return melbeRoRecorder;
    }

    public final AutoScanController getPermaCapHandler() {
        return permaCapHandler;
    }

    public final ScreenCaptureSession getScreenCaptureProvider() {
        return screenCaptureProvider;
    }

    public final ScreenshotTaker getScreenshotTaker() {
        return screenshotTaker;
    }

    public final static class Factory {
        private Factory() {
            super();
        }

        /**
         * Builds the three scan components from the global state and shared services. Every
         * argument is checked for null first, and the restart callback is handed to all three
         * components.
         */
        public final ScanComponents create(Context context, ScreenCaptureSession screenCaptureProvider,
                                     HotButtonController calcyOverlayManager, ScanSettingsStore scanPreferences,
                                     ScanConfig scanConfiguration, ActivityTracker foregroundActivityTracker,
                                     GlobalState globalState, ScanDistributor screenshotDistributor,
                                     ForegroundNotifier notificationManager, SessionEvents analytics,
                                     Function0 restartAfterMpFailIfWanted) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(screenCaptureProvider, "screenCaptureProvider");
            Intrinsics.checkNotNullParameter(calcyOverlayManager, "calcyOverlayManager");
            Intrinsics.checkNotNullParameter(scanPreferences, "scanPreferences");
            Intrinsics.checkNotNullParameter(scanConfiguration, "scanConfiguration");
            Intrinsics.checkNotNullParameter(foregroundActivityTracker, "foregroundActivityTracker");
            Intrinsics.checkNotNullParameter(globalState, "globalState");
            Intrinsics.checkNotNullParameter(screenshotDistributor, "screenshotDistributor");
            Intrinsics.checkNotNullParameter(notificationManager, "notificationManager");
            Intrinsics.checkNotNullParameter(analytics, "analytics");
            Intrinsics.checkNotNullParameter(restartAfterMpFailIfWanted, "restartAfterMpFailIfWanted");
            // One CaptureSettings wraps the global settings and is given to both the screenshot
            // taker and the recorder, so both read the same settings object.
            CaptureSettings settings = new CaptureSettings(globalState.getSettings());
            ScreenshotTaker screenshotTaker = new ScreenshotTaker(settings, globalState.getResources(),
                    calcyOverlayManager, screenshotDistributor, screenCaptureProvider, analytics,
                    restartAfterMpFailIfWanted);

            // The auto-scan controller gets the application context rather than the passed
            // context, so it holds no reference to a shorter-lived context such as an activity.
            AutoScanController permaCapHandler =
                    new AutoScanController(context.getApplicationContext(),
                            globalState.getResources(), calcyOverlayManager, notificationManager, screenshotDistributor,
                            screenCaptureProvider, foregroundActivityTracker, scanConfiguration,
                            globalState.getScanIntentSender(), analytics, restartAfterMpFailIfWanted);

            // The image interval is seeded from the current PvP trainer scan flag, and the
            // controller is then added to the scan settings store.
            permaCapHandler.setTimeBetweenImages(scanPreferences.isPvpTrainerScanActive());
            scanPreferences.add(permaCapHandler);
            // The recorder receives the lifecycle's current team once, at construction time.
            MelbeRoRecorder melbeRoRecorder =
                    new MelbeRoRecorder(globalState.getResources(), calcyOverlayManager,
                            globalState.getLifecycle().getTeam(),
                            screenshotDistributor, screenCaptureProvider, settings, analytics,
                            restartAfterMpFailIfWanted);

            return new ScanComponents(screenCaptureProvider, screenshotTaker, permaCapHandler, melbeRoRecorder);
        }

        public /* synthetic */ Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    @Override
    public void refresh() {
        // Refreshes the built components in order: recorder, auto-scan controller, then screenshot
        // taker.
        this.melbeRoRecorder.refresh();
        this.permaCapHandler.refresh();
        this.screenshotTaker.refresh();
    }
}
