/*
 * Rounds a double to three places and returns it as text, packaged as a one-argument Kotlin
 * function. StageDistribution.toString passes the shared instance to joinToString for each stage.
 */
package com.evnorix.calcy.calc;

import app.util.NumberFormatter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ThreeDigitFormatter extends Lambda implements Function1 {
   public static final ThreeDigitFormatter instance = new ThreeDigitFormatter();

   public final CharSequence formatDouble(double value) {
      return String.valueOf(NumberFormatter.INSTANCE.roundValue(value, 3));
   }

   @Override
   public Object invoke(Object value) {
      return this.formatDouble(((Number)value).doubleValue());
   }

   ThreeDigitFormatter() {
      super(1);
   }
}
