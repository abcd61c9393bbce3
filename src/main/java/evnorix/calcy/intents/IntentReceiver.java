/*
 * Handles incoming broadcasts by logging the action and forwarding five recognized action strings
 * to MainService, started as a foreground service with the same action and all the original
 * extras. An unrecognized action shows a long toast and starts nothing. A null intent is only
 * logged as a warning, and a null action leads to no further work. If Android refuses to start the
 * service with an IllegalStateException, a short toast shows the error and it is logged.
 */
package evnorix.calcy.intents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;

import logging.Logger;

import evnorix.calcy.MainService;

public final class IntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Logger.debug(TAG, "Received intent: " + action);
            if (action != null) {
                // Known actions are forwarded unchanged to MainService
                Intent serviceIntent = new Intent(context, MainService.class);
                switch(action) {
                    case "evnorix.calcy.ACTION_STOP":
                        serviceIntent.setAction("evnorix.calcy.ACTION_STOP");
                        break;
                    case "evnorix.calcy.ACTION_ANALYZE_SCREEN":
                        serviceIntent.setAction("evnorix.calcy.ACTION_ANALYZE_SCREEN");
                        break;
                    case "evnorix.calcy.ACTION_TOGGLE_BUTTON":
                        serviceIntent.setAction("evnorix.calcy.ACTION_TOGGLE_BUTTON");
                        break;
                    case "evnorix.calcy.ACTION_SHOW_BUTTON":
                        serviceIntent.setAction("evnorix.calcy.ACTION_SHOW_BUTTON");
                        break;
                    case "evnorix.calcy.ACTION_HIDE_BUTTON":
                        serviceIntent.setAction("evnorix.calcy.ACTION_HIDE_BUTTON");
                        break;
                    default:
                        // Duration 1 is Toast.LENGTH_LONG. Returning here stops the unknown action
                        // before any extras are copied or the service is started.
                        Toast.makeText(context, "Invalid action: " + action, 1).show();
                        return;
                }

                // Copies every extra of the received intent, so parameters sent with the broadcast
                // reach the service unchanged.
                serviceIntent.putExtras(intent);

                try {
                    // On newer Android versions a service started this way has to move itself to
                    // the foreground soon after, and the platform can throw IllegalStateException
                    // when the start is not allowed.
                    ContextCompat.startForegroundService(context, serviceIntent);
                } catch (IllegalStateException e) {
                    // Duration 0 is Toast.LENGTH_SHORT, and the exception text is shown on the
                    // line after the fixed message.
                    Toast.makeText(context, "Error while receiving intent:\n" + e, 0).show();
                    Logger.error(TAG, "Exception while starting service");
                    e.printStackTrace();
                }

            }
        } else {
            Logger.warn(TAG, "Intent is null");
        }
    }

    public static final IntentReceiver.Companion Companion = new IntentReceiver.Companion(null);
    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = IntentReceiver.class.getSimpleName();

    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
