/*
 * Decides whether a captured frame should be skipped, acting as the cancel check that
 * ScreenCapture consults. isCancelled tests a fixed sequence of conditions: the screen locked or
 * off, an overlay showing, an app activity in the foreground, the overlay controller finished, a
 * recently opened context menu, a force-hidden preview, and an analysis already running. The first
 * condition that holds is logged with its reason and yields true; false means the frame may be
 * processed. All state comes from the collaborators passed to the constructor.
 */
package com.evnorix.screencapture;

import app.util.AppLog;

import app.util.ActivityTracker;

import app.core.HotButtonController;

import app.scan.ScanDistributor;

import app.overlay.ui.ContextButtonOverlay;

import app.util.datetime.ClockProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class FrameSkipPolicy implements ScreenCapture.CancelCheck {
    private final HotButtonController overlayManager;
    private final ScanDistributor screenshotDistributor;
    private final ActivityTracker foregroundActivityTracker;
    /**
     * Supplied by the caller and invoked on every check; a true Boolean result means the screen is
     * locked or off.
     */
    private final Function0 screenLockedOrOff;

    public static final class FrameSkipPolicyCompanion {
        private FrameSkipPolicyCompanion() {
        }
    }

    public static final FrameSkipPolicy.FrameSkipPolicyCompanion Companion;
    private static final String logTag;

    public FrameSkipPolicy(HotButtonController overlayManager, ScanDistributor screenshotDistributor,
                           ActivityTracker foregroundActivityTracker, Function0 isScreenLockedOrOff) {
        this.overlayManager = overlayManager;
        this.screenshotDistributor = screenshotDistributor;
        this.foregroundActivityTracker = foregroundActivityTracker;
        this.screenLockedOrOff = isScreenLockedOrOff;
    }

    /**
     * Always returns true, so each skip branch in isCancelled can log its reason and report the
     * skip in one expression.
     */
    private final boolean logSkip(String reason) {
        AppLog.INSTANCE.logVerbose(logTag, "Skipping frame: " + reason);
        return true;
    }

    private final boolean isContextMenuOpen(ContextButtonOverlay menu) {
        // An open menu counts only while its time since toggle is below 7500, so a menu left open
        // longer no longer blocks frames.
        return menu.isMenuOpen() && menu.getTimeSinceToggle() < 7500L;
    }

    @Override
    public boolean isCancelled() {
        // Order matters only for which reason gets logged; the result is true as soon as any
        // condition holds and the later checks are not evaluated.
        if ((Boolean)this.screenLockedOrOff.invoke()) {
            return this.logSkip("Screen is off");
        } else if (this.overlayManager.isAnyOverlayShowing()) {
            return this.logSkip("big overlay showing");
        } else if (this.foregroundActivityTracker.hasCurrentActivity()) {
            return this.logSkip("app is in foreground");
        } else if (this.overlayManager.isFinished()) {
            return this.logSkip("overlayManager finished");
        } else if (this.isContextMenuOpen(this.overlayManager.getMainMenu())) {
            return this.logSkip("Context menu open: " + ClockProvider.INSTANCE.formatDuration(this.overlayManager.getMainMenu().getTimeSinceToggle()));
        } else if (this.overlayManager.getPreviewOutput().isForceHidden()) {
            return this.logSkip("Preview force hidden");
        } else {
            // Reached only when every earlier condition is false; a running analysis is the last
            // reason to skip.
            return this.screenshotDistributor.isAnalysisRunning() ? this.logSkip("analysis already running") : false;
        }
    }

    static {
        Companion = new FrameSkipPolicy.FrameSkipPolicyCompanion();
        String name = Reflection.getOrCreateKotlinClass(FrameSkipPolicy.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        logTag = name;
    }
}
