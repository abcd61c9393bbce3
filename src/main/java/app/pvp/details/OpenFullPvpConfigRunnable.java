/*
 * Runs the dialog's open-full-config callback when posted, reading it at run time rather than at
 * construction, and does nothing if none has been set.
 */
package app.pvp.details;

import kotlin.jvm.functions.Function0;

public final class OpenFullPvpConfigRunnable implements Runnable {
   final PvpOutputDialog dialog;

   public OpenFullPvpConfigRunnable(PvpOutputDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      Function0 openFullPvpConfig = PvpOutputDialog.getOpenFullPvpConfig(this.dialog);
      if (openFullPvpConfig != null) {
         openFullPvpConfig.invoke();
      }

   }
}
