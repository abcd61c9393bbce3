/*
 * A singleton whose vibrate call forwards a fixed 300 to VibrationService.INSTANCE.vibrate.
 */
package app.evdelin;

import device.VibrationService;

public final class Haptics {
   public static final Haptics Instance = new Haptics();

   public final void vibrate() {
      VibrationService.INSTANCE.vibrate(300L);
   }

   private Haptics() {
   }
}
