/*
 * Starts a service through ContextCompat, which calls startForegroundService on API 26 and later
 * and plain startService before that.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;

/**
 * Starts a foreground service through ContextCompat.
 */
public final class ServiceStarter {
    public static final ServiceStarter INSTANCE = new ServiceStarter();

    public final void startService(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }

    private ServiceStarter() {}
}
