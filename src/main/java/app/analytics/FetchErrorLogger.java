/*
 * Logs a failed fetch: given an error string, it writes "Could not fetch <description>: <error>"
 * under InitialResponseHandler's tag, so "CD Info" with "timeout" logs "Could not fetch CD Info:
 * timeout".
 */
package app.analytics;

import app.util.AppLog;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FetchErrorLogger extends Lambda implements Function1 {

   FetchErrorLogger(String description) {
      super(1);
      this.description = description;
   }

   public final void onError(String error) {
      Intrinsics.checkNotNullParameter(error, "it");

      AppLog.INSTANCE.logErrorNow(InitialResponseHandler.getTag(), "Could not fetch " + description + ": " + error);
   }

   /**
    * Kotlin entry point that casts the argument to String and returns Unit, as Function1 requires.
    */
   @Override
   public Object invoke(Object error) {
      this.onError((String) error);
      return Unit.INSTANCE;
   }

   final String description;
}
