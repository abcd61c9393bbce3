package app.util;

import kotlin.jvm.internal.Intrinsics;

public abstract class DebugLogKt {



    /**
     * Whether the code is compiled as a DEBUG or RELEASE build.
     */
    public static final boolean isDebugBuild() {
        return BuildConfig.INSTANCE.isDebug();
    }



    public static final void logErrorOrThrow(String tag, String msg) {
        // 'Respond with normal silent logging on release, but fail on debug quickly'
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        // DEBUG is the constant false in BuildConfig, so this throws only when that flag is true.
        // Otherwise it logs at debug level and returns normally.
        if (BuildConfig.INSTANCE.isDebug()) {
            throw new IllegalArgumentException(msg);
        } else {
            AppLog.INSTANCE.logDebug(tag, msg);
        }
    }

}
