package app.config;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CandidateNameFormatter extends Lambda implements Function1 {
   public static final CandidateNameFormatter INSTANCE = new CandidateNameFormatter();

   CandidateNameFormatter() {
      super(1);
   }

   /**
    * Log formatter that lists candidates by name only; each element must be a Named.
    */
   public final CharSequence formatName(Named it) {
      Intrinsics.checkNotNullParameter(it, "it");
      return it.getName();
   }

   @Override
   public Object invoke(Object o) {
      return this.formatName((Named)o);
   }
}
