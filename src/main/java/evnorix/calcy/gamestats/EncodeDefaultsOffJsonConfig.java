package evnorix.calcy.gamestats;

import j4.d0_2;

import r5.c_2;

import v4.l_2;

import w4.r_2;
import w4.t_2;

final class EncodeDefaultsOffJsonConfig extends t_2 implements l_2 {
   public static final EncodeDefaultsOffJsonConfig INSTANCE = new EncodeDefaultsOffJsonConfig();

   EncodeDefaultsOffJsonConfig() {
      super(1);
   }

   /**
    * Same builder flag c as EncodeDefaultsOnJsonConfig but set to false; compactJson, used by
    * toJson(false), is built with it.
    */
   public final void invoke(c_2 builder) {
      r_2.g(builder, "$this$Json");
      builder.c(false);
   }

   @Override
   public Object g(Object o) {
      invoke((c_2) o);
      return d0_2.a;
   }
}
