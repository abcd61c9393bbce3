/*
 * Kotlin function object that turns a Named candidate into its name; fuzzyMatchNames passes its
 * singleton to joinToString when it lists all candidate names in an error log.
 */
package app.config;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CandidateNameFormatter extends Lambda implements Function1 {
   public static final CandidateNameFormatter INSTANCE = new CandidateNameFormatter();

   CandidateNameFormatter() {
      super(1);
   }

   public final CharSequence formatName(Named candidate) {
      Intrinsics.checkNotNullParameter(candidate, "it");
      return candidate.getName();
   }

   @Override
   public Object invoke(Object candidate) {
      return this.formatName((Named)candidate);
   }
}
