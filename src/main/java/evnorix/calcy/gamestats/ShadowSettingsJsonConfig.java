package evnorix.calcy.gamestats;

import j4.d0_2;

import r5.c_2;

import v4.l_2;

import w4.r_2;
import w4.t_2;

final class ShadowSettingsJsonConfig extends t_2 implements l_2 {
   public static final ShadowSettingsJsonConfig INSTANCE = new ShadowSettingsJsonConfig();

   ShadowSettingsJsonConfig() {
      super(1);
   }

   /**
    * Sets the same builder flag d to true as IgnoreUnknownKeysJsonConfig; the json field of
    * ShadowSettingsUpdate is built with it.
    */
   public final void invoke(c_2 builder) {
      r_2.g(builder, "$this$Json");
      builder.d(true);
   }

   @Override
   public Object g(Object o) {
      invoke((c_2) o);
      return d0_2.a;
   }
}
