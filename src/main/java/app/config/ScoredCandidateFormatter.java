/*
 * Kotlin function object that renders a ScoredCandidate as "(name, confidence)" with confidence
 * rounded to three places; fuzzyMatchNames passes its singleton to joinToString when logging its
 * best candidates.
 */
package app.config;

import app.util.NumberFormatter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ScoredCandidateFormatter extends Lambda implements Function1 {
   public static final ScoredCandidateFormatter INSTANCE = new ScoredCandidateFormatter();

   ScoredCandidateFormatter() {
      super(1);
   }

   public final CharSequence formatCandidate(FuzzyNameMatcher.ScoredCandidate candidate) {
      Intrinsics.checkNotNullParameter(candidate, "it");
      // Requires the value to be a Named, which holds for candidates built by fuzzyMatchNames.
      String name = ((Named)candidate.getValue()).getName();
      NumberFormatter formatter = NumberFormatter.INSTANCE;
      return "(" + name + ", " + formatter.roundValue(candidate.getConfidence(), 3) + ")";
   }

   @Override
   public Object invoke(Object candidate) {
      return this.formatCandidate((FuzzyNameMatcher.ScoredCandidate)candidate);
   }
}
