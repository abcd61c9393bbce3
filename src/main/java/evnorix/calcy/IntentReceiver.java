/*
 * Relays broadcast intents to MainService. Each of five recognised actions is copied onto a new
 * explicit intent for that service, together with all extras of the incoming intent, and the
 * service is then started. Null intents, intents without an action and any other action are
 * dropped.
 */
package evnorix.calcy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class IntentReceiver extends BroadcastReceiver {
    private static final String TAG = "IntentReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) {
            Log.w(TAG, "Intent is null");
            return;
        }
        String action = intent.getAction();
        Log.d(TAG, "Received intent: " + action);
        if(action == null) {
            return;
        }

        Intent newIntent = new Intent(context, MainService.class);
        // Each case sets the same action string it matched. The default case returns before any
        // service start, so a new command needs its own case here.
        switch(action) {
            case "evnorix.calcy.ACTION_TOGGLE_BUTTON":
                newIntent.setAction("evnorix.calcy.ACTION_TOGGLE_BUTTON");
                break;
            case "evnorix.calcy.ACTION_SHOW_BUTTON":
                newIntent.setAction("evnorix.calcy.ACTION_SHOW_BUTTON");
                break;
            case "evnorix.calcy.ACTION_HIDE_BUTTON":
                newIntent.setAction("evnorix.calcy.ACTION_HIDE_BUTTON");
                break;
            case "evnorix.calcy.ACTION_STOP":
                newIntent.setAction("evnorix.calcy.ACTION_STOP");
                break;
            case "evnorix.calcy.ACTION_ANALYZE_SCREEN":
                newIntent.setAction("evnorix.calcy.ACTION_ANALYZE_SCREEN");
                break;
            default:
                // other actions are ignored
                return;
        }
        // Carries the caller's extras over unchanged, so the service receives the same parameters.
        newIntent.putExtras(intent);
        try {
            context.startService(newIntent);
        } catch (IllegalStateException e) {
            Toast.makeText(context, "Error while receiving intent", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "Exception while starting service");
            e.printStackTrace();
        }
    }
}
