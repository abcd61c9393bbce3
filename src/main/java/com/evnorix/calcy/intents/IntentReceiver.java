/*
 * Receives broadcast intents and forwards the allowed ones to ScreenCaptureService. onReceive
 * first reports the first received intent once per process, then requires a loaded
 * CalcyAppManager, a non-null action and an action found in ActionRegistry's fixed list. It then
 * builds an explicit service intent that carries over the action and extras. dispatchWhenReady
 * starts that service at once if it is running. Otherwise it asks ScreenCaptureService to start
 * media projection and passes a DelayedDispatch callback that starts the service two seconds after
 * it is invoked.
 */
package com.evnorix.calcy.intents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.report.ExceptionReporter;
import app.server.TrackerFactory;
import app.ui.ToastPresenter;
import app.util.AppLog;
import app.util.ServiceStarter;

import com.evnorix.calcy.CalcyAppManager;
import com.evnorix.calcy.ScreenCaptureService;

import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import app.concurrent.BackgroundExecutor;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class IntentReceiver extends BroadcastReceiver {

  /**
   * Holds the fixed list of accepted actions, which onReceive reads through
   * ActionRegistry.actionsOf.
   */
  public static final ActionRegistry Companion = new ActionRegistry(null);
  private static final String logTag;
  /**
   * Static, so it is shared by every receiver instance in the process and stays set once
   * logReceiverState has run.
   */
  private static boolean stateLogged;

  static {
    String simpleName = Reflection.getOrCreateKotlinClass(IntentReceiver.class).getSimpleName();
    Intrinsics.checkNotNull(simpleName);
    logTag = simpleName;
  }

  /**
   * The DelayedDispatch passed last captures this receiver, the context and the service intent, so
   * the callback can start the service later without any other state.
   */
  private final void dispatchWhenReady(final Context context, final Intent intent) {
  	if (ScreenCaptureService.Companion.isRunning()) {
      startService(context, intent); 
    } else {
      // 12: the two null arguments take their default values
      ScreenCaptureService.Companion
              .startMediaProjection(context, new ToastPresenter(context), null, null, new DelayedDispatch(this, context, intent));
    }
    
  }

  /**
   * The reported message is the action text, or "null" when the manager is loaded and there is no
   * action, or a fixed illegal-state text when no loaded manager exists.
   */
  private final void logReceiverState(Context context, boolean isLoaded, String action) {
    if (stateLogged!=true) {
      ExceptionReporter tracker = TrackerFactory.INSTANCE.createSessionTracker(context);
      String message;
      if (isLoaded)  {
        if (action == null) {
        	message = "null";
        } else {
          message = action;
        } 
      } else {
      	message = "Illegal: no global state loaded";
      } 
      tracker.reportComment("IntentReceiver", message, false);
      // only the first received intent is reported
      stateLogged = true;
    }
  }

  /**
   * Only IllegalStateException is caught; it is shown as a short toast, logged and printed, and
   * any other exception from ServiceStarter propagates to onReceive.
   */
  private final void startService(Context context, Intent intent) { 
		try  {
      ServiceStarter.INSTANCE.startService(context, intent);
      return;
    } catch (IllegalStateException e) {
      Toast.makeText(context, "Error while receiving intent:\n" + e, Toast.LENGTH_SHORT).show();
      AppLog.INSTANCE.logDebugNow(logTag, "Exception while starting service");
      e.printStackTrace(); 
    }
    
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null)  {
      AppLog.INSTANCE.logErrorNow(logTag, "Intent is null");
      return; 
    } else {
    	var log = AppLog.INSTANCE;   
    	var action = intent.getAction(); 
    	log.logVerboseNow(logTag, "Received intent: " + action);
      final var manager = CalcyAppManager.Companion.getInstance();
      // This runs before any validation, so a first intent that is rejected afterwards is still
      // the one reported.
      logReceiverState(context, manager != null && manager.isLoaded(), intent.getAction());
      // A null or unloaded manager skips this block and falls through to the toast that asks the
      // user to open the app.
      if (manager != null &&  manager.isLoaded()) {
          if (action == null) {
            Toast.makeText(context, "No intent action specified", Toast.LENGTH_LONG).show();
            return;
          }
          // For example "evnorix.calcy.ACTION_STOP" passes, while any string outside the seven
          // listed actions ends with an "Invalid action" toast.
          if (!ActionRegistry.actionsOf(Companion).contains(action)) {
            Toast.makeText(context, "Invalid action: " + action, Toast.LENGTH_LONG).show();
            return;
          }
          // The explicit component targets the service directly, and putExtras copies every extra
          // of the incoming broadcast.
          Intent startIntent = new Intent(context, ScreenCaptureService.class);
          startIntent.setAction(action);
          startIntent.putExtras(intent);
          dispatchWhenReady(context, startIntent);
          return;
      }
      Toast.makeText(context, "Please open Calcy IV before using intents.", Toast.LENGTH_LONG).show();
    }
  }
 
   /**
    * Static bridge that lets DelayedDispatch's runnable reach the private startService.
    */
   public static final void deliverIntent(IntentReceiver receiver,Context context, Intent intent) {
		receiver.startService(context, intent);
	}
	
	/**
	 * Zero-argument function object whose invoke schedules the delayed start and returns Unit.
	 */
	static final class DelayedDispatch extends Lambda implements Function0 {
	   final IntentReceiver receiver;
	   final Context context;
	   final Intent intent;

    public DelayedDispatch(IntentReceiver receiver, Context context, Intent intent) {
    	super(0);
      this.receiver = receiver;
      this.context = context;
      this.intent = intent;
    }

    public final void runDelayed() {
			// deliver the intent again after two seconds
			BackgroundExecutor.INSTANCE.postDelayed(2000L,new Runnable() {
				@Override
				public void run() {
					deliverIntent(receiver, context, intent);
				}
			});
    }

    @Override
    public Object invoke() {
        this.runDelayed();
        return Unit.INSTANCE;
    }
}

  public static final class ActionRegistry {
    public ActionRegistry(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Goes through the private getActions, which builds a new list on each call.
     */
    public static final List actionsOf(ActionRegistry registry) {
      return registry.getActions();
    }

    // actions that are forwarded to the screen capture service
    private final List getActions() {
      return CollectionsKt.listOf(new String[]{"evnorix.calcy.ACTION_TOGGLE_BUTTON", "evnorix.calcy.ACTION_SHOW_BUTTON",
              "evnorix.calcy.ACTION_HIDE_BUTTON", "evnorix.calcy.ACTION_STOP",
              "evnorix.calcy.ACTION_ANALYZE_SCREEN", "evnorix.calcy.START_AUTO_SCAN",
              "evnorix.calcy.STOP_AUTO_SCAN"});
    }

    private ActionRegistry() {}
  }

}
