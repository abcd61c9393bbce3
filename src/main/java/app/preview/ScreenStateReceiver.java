package app.preview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.functions.Function0;

/**
 * Hands the screen-on and screen-off broadcasts (the actions of
 * AutoScanController.createScreenStateFilter) to the controller's callbacks.
 */
final class ScreenStateReceiver extends BroadcastReceiver {
    private final Function0 onScreenOn;
    private final Function0 onScreenOff;

    ScreenStateReceiver(Function0 onScreenOn, Function0 onScreenOff) {
        this.onScreenOn = onScreenOn;
        this.onScreenOff = onScreenOff;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            this.onScreenOn.invoke();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            this.onScreenOff.invoke();
        }
    }
}
