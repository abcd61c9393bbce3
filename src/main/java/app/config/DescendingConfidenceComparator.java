package app.config;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class DescendingConfidenceComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      // second's confidence is passed first, then first's; both must be ScoredCandidate.
      return ComparisonsKt.compareValues(((FuzzyNameMatcher.ScoredCandidate)second).getConfidence(), ((FuzzyNameMatcher.ScoredCandidate)first).getConfidence());
   }
}
