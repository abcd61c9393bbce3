package app.core;

import android.content.Context;

import app.prefs.PrefsStore;
import app.renderscript.RenderScriptProcessor;
import app.scan2.BitmapImageProcessor;
import app.scan2.ImageProcessor;
import app.server.SessionEvents;

import kotlin.jvm.internal.Intrinsics;

public final class ImageProcessorFactory {
    public static final ImageProcessorFactory INSTANCE = new ImageProcessorFactory();

    private ImageProcessorFactory() {
    }

    /**
     * The preference is read on every call, so changing it only affects processors created
     * afterwards. With the default (false) a RenderScriptProcessor is built. With true, the
     * BitmapImageProcessor is built and the context is not used.
     */
    public final ImageProcessor createImageProcessor(PrefsStore preferences, Context context, SessionEvents analytics) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(analytics, "analytics");
        if (preferences.getBoolean("pref_use_base_image_processor", false)) {
            return new BitmapImageProcessor(analytics);
        }
        return new RenderScriptProcessor(context, analytics);
    }
}
