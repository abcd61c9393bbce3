/*
 * Checks a CupRangeInfo window against today and the current hour, treating the max date and rank
 * as the window's start and the min date and rank as its end. Each call reads the clock itself.
 */
package app.pvp;

import app.util.datetime.SimpleDate;

import kotlin.jvm.internal.Intrinsics;

public abstract class CupRangeKt {
   /**
    * Returns false when active is false. Otherwise the hour cutoffs apply only on the boundary
    * dates, and any other day returns true without a date check.
    */
   public static final boolean isActiveInRange(CupRangeInfo range, boolean active) {
      Intrinsics.checkNotNullParameter(range, "<this>");
      boolean result = false;
      if (active) {
         if (Intrinsics.areEqual(range.getMaxMetric(), range.getMinMetric())) {
            // Both ends on the same date: the current value must lie between the two bounds.
            int maxRank = range.getMaxRank();
            int minRank = range.getMinRank();
            int current = SimpleDate.Companion.currentHour();
            // Example: maxRank 10 and minRank 18 give true for hours 10 to 17, and false at 9 or
            // 18.
            if (maxRank > current || current >= minRank) {
               return result;
            }
         } else if (range.getMaxMetric().isToday()
               ? SimpleDate.Companion.currentHour() < range.getMaxRank()
               : range.getMinMetric().isToday() && SimpleDate.Companion.currentHour() >= range.getMinRank()) {
            // On the max date, hours before maxRank fail; otherwise, on the min date, hours from
            // minRank onward fail.
            return result;
         }

         result = true;
      }

      return result;
   }

   public static final boolean isOpenRange(CupRangeInfo range) {
      Intrinsics.checkNotNullParameter(range, "<this>");
      SimpleDate today = SimpleDate.Companion.today();
      return today.isBetweenInclusive(range.getMaxMetric(), range.getMinMetric());
   }

   /**
    * Example: with the min date today and minRank 20, the result is false at hour 19 and true from
    * hour 20.
    */
   public static final boolean isLowerRangeOnly(CupRangeInfo range) {
      Intrinsics.checkNotNullParameter(range, "<this>");
      SimpleDate today = SimpleDate.Companion.today();
      if (today.isAfter(range.getMinMetric())) {
         return true;
      } else {
         if (today.equalsDate(range.getMinMetric()) && SimpleDate.Companion.currentHour() >= range.getMinRank()) {
            return true;
         } else {
            return false;
         }
      }
   }
}
