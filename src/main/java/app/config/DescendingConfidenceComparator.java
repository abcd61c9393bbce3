package app.config;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class DescendingConfidenceComparator implements Comparator {
   @Override
   public final int compare(Object t, Object t1) {
      // t1's confidence is passed first, then t's; both must be ScoredCandidate.
      return ComparisonsKt.compareValues(((FuzzyNameMatcher.ScoredCandidate)t1).getConfidence(), ((FuzzyNameMatcher.ScoredCandidate)t).getConfidence());
   }
}
