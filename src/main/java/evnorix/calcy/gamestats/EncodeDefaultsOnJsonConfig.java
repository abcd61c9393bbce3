package evnorix.calcy.gamestats;

import j4.d0_2;

import r5.c_2;

import v4.l_2;

import w4.r_2;
import w4.t_2;

final class EncodeDefaultsOnJsonConfig extends t_2 implements l_2 {
   public static final EncodeDefaultsOnJsonConfig INSTANCE = new EncodeDefaultsOnJsonConfig();

   EncodeDefaultsOnJsonConfig() {
      super(1);
   }

   /**
    * Sets builder flag c to true; encodingJson is built with it and serves toJson(true) and
    * toString.
    */
   public final void invoke(c_2 builder) {
      r_2.g(builder, "$this$Json");
      builder.c(true);
   }

   @Override
   public Object g(Object o) {
      invoke((c_2) o);
      return d0_2.a;
   }
}
