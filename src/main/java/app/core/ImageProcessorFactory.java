package app.core;

import android.content.Context;

import app.prefs.PrefsStore;
import app.scan2.BitmapImageProcessor;
import app.scan2.ImageProcessor;
import app.server.SessionEvents;

import kotlin.jvm.internal.Intrinsics;

public final class ImageProcessorFactory {
    public static final ImageProcessorFactory INSTANCE = new ImageProcessorFactory();

    private ImageProcessorFactory() {
    }

    /**
     * Both settings of the preference build the BitmapImageProcessor: the RenderScript processor's
     * ScriptC kernels are not in this build (README), and the context is not used.
     */
    public final ImageProcessor createImageProcessor(PrefsStore preferences, Context context, SessionEvents analytics) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(analytics, "analytics");
        return new BitmapImageProcessor(analytics);
    }
}
