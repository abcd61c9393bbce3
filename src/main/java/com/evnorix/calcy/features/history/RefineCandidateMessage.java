/*
 * Lazily logs a refine candidate that mergeOrAdd accepted after it passed isRefinable. The
 * relation is shown through its own toString.
 */
package com.evnorix.calcy.features.history;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RefineCandidateMessage extends Lambda<String> implements Function0<String> {
   private final ItemRelations.Relation candidate;

   RefineCandidateMessage(ItemRelations.Relation candidate) {
      super(0);
      this.candidate = candidate;
   }

   @Override
   public final String invoke() {
      return "Found possible refine candidate: " + String.valueOf(this.candidate) + "}";
   }
}
