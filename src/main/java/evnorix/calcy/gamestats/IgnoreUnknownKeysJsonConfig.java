package evnorix.calcy.gamestats;

import j4.d0_2;

import r5.c_2;

import v4.l_2;

import w4.r_2;
import w4.t_2;

final class IgnoreUnknownKeysJsonConfig extends t_2 implements l_2 {
   public static final IgnoreUnknownKeysJsonConfig INSTANCE = new IgnoreUnknownKeysJsonConfig();

   IgnoreUnknownKeysJsonConfig() {
      super(1);
   }

   /**
    * Sets the builder's d flag to true; lenientJson in ServerResponseQuariTix is built with
    * this.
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
