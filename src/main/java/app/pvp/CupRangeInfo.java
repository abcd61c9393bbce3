/*
 * Two SimpleDate bounds, each paired with an int rank that CupRangeKt compares against the current
 * hour.
 */
package app.pvp;

import app.util.datetime.SimpleDate;

public interface CupRangeInfo {
   int getMinRank();

   SimpleDate getMinMetric();

   int getMaxRank();

   SimpleDate getMaxMetric();
}
