package app.config;

import y8.Function1;

import z8.Intrinsics;
import z8.Lambda;

final class NameFormatter extends Lambda implements Function1 {
   public static final NameFormatter INSTANCE = new NameFormatter();

   NameFormatter() {
      super(1);
   }

   /**
    * Log formatter that lists candidates by name only; each element must be a Named.
    */
   public final CharSequence formatName(Named it) {
      Intrinsics.h(it, "it");
      return it.getName();
   }

   @Override
   public Object h(Object o) {
      return this.formatName((Named)o);
   }
}
