/*
 * Manages the MediaProjection grant for screen capture and hands it to an owned ScreenCapture
 * controller. requestProjectionBundle launches the permission flow; a granted bundle is stored,
 * delivered to the controller, and then passed to the optional caller callback, while a denial can
 * post a help message. ensureProjectionBundle reuses a held bundle or starts a new request when
 * none is held. On Android 14 or newer the bundle is dropped after each delivery, so every later
 * ensure asks for a new grant.
 */
package com.evnorix.screencapture;

import app.ui.MessageSink2;

import android.content.Context;
import android.os.Bundle;

import app.util.AppLog;

import com.evnorix.screencapture.MediaProjectionActivity.Companion.ProjectionCallback;
import com.evnorix.screencapture.MediaProjectionActivity.Launcher;

import evnorix.calcy.R;

import app.capture.ErrorReporter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ScreenCaptureSession {
    public static final ScreenCaptureSession.ScreenCaptureSessionCompanion Companion;
    private static final String logTag;
    /**
     * Last granted bundle; null before any grant and, on Android 14 or newer, again after each
     * delivery.
     */
    private Bundle projectionBundle;
    private final ErrorReporter analytics;
    private final Context context;

    private final ScreenCapture projectionController;

    /**
     * Requires projectionBundle to be non-null and throws otherwise; callers set or check it
     * first. The result code -1 equals Activity.RESULT_OK.
     */
    private final void deliverProjectionBundle() {
        ScreenCapture controller = this.projectionController;

        Bundle bundle = this.projectionBundle;
        Intrinsics.checkNotNull(bundle);

        controller.storeProjectionData(-1, controller.createIntentFromBundle(bundle));
        if (ScreenCapture.Companion.getAndroid14OrNewer()) {
            this.projectionBundle = null;
        }

    }

    public final void startCapture() {
        this.projectionController.finishCapture();
    }

    public final ScreenCapture getProjectionController() {
        return this.projectionController;
    }

    /**
     * True only when the controller has neither a stored projection intent nor an idle projection.
     */
    public final boolean isIdle() {
        return !this.projectionController.hasProjectionIntent() && !this.projectionController.hasIdleProjection();
    }

    public final void setProjectionBundle(Bundle mediaProjectionBundle) {
        this.projectionBundle = mediaProjectionBundle;
        this.deliverProjectionBundle();
    }

    /**
     * Clears the error reporter before each new request; both messageSink and callback may be null
     * and are then skipped.
     */
    public final void requestProjectionBundle(MessageSink2 messageSink, ProjectionCallback callback) {
        AppLog.INSTANCE.logVerbose(ScreenCaptureSession.logTag, "Requesting MediaProjection Bundle");
        this.analytics.clear();
        Launcher.INSTANCE.launch(this.context, new ProjectionCallback() {
            @Override
            public void onGranted(Bundle mediaProjectionBundle) {
                AppLog.INSTANCE.logVerbose(ScreenCaptureSession.logTag, "Received MediaProjection Bundle");
                // The bundle is stored and delivered to the controller before the caller's
                // callback runs, so the callback sees a controller that already holds projection
                // data.
                ScreenCaptureSession.this.setProjectionBundle(mediaProjectionBundle);
                ProjectionCallback listener = callback;
                if (listener != null) {
                    listener.onGranted(mediaProjectionBundle);
                }

            }

            @Override
            public void onDenied() {
                AppLog.INSTANCE.logDebugNow(ScreenCaptureSession.logTag, "MediaProjection Bundle was declined");
                MessageSink2 sink = messageSink;
                if (sink != null) {
                    // The help message is posted only when a sink was supplied; the callback is
                    // still told of the denial.
                    String message = ScreenCaptureSession.this.context.getString(R.string.permission_help_screen_capture);
                    sink.postMessage(message, true);
                }

                ProjectionCallback listener = callback;
                if (listener != null) {
                    listener.onDenied();
                }

            }
        });
    }

    /**
     * Logged as an error when no bundle is held, which on Android 14 or newer happens after each
     * delivery.
     */
    public final void ensureProjectionBundle(MessageSink2 messageSink, ProjectionCallback callback) {
        if (this.projectionBundle == null) {
            AppLog.INSTANCE.logErrorNow(logTag, "MediaProjection bundle is null");
            this.requestProjectionBundle(messageSink, callback);
        } else {
            this.deliverProjectionBundle();
        }

    }

    static {
        Companion = new ScreenCaptureSession.ScreenCaptureSessionCompanion();
        String name = Reflection.getOrCreateKotlinClass(ScreenCaptureSession.class).getSimpleName();
        Intrinsics.checkNotNull(name);
        logTag = name;
    }

    public ScreenCaptureSession(Context context, ErrorReporter analytics) {
        super();
        this.context = context;
        this.analytics = analytics;
        // The controller is created once per session and shares this session's context and error
        // reporter.
        this.projectionController = new ScreenCapture(this.context, this.analytics);
    }

    public static final class ScreenCaptureSessionCompanion {
        private ScreenCaptureSessionCompanion() {
        }
    }
}
