/*
 * Orders League objects by ascending getCpCap; equal caps compare as 0, and non-League arguments
 * fail the cast.
 */
package app.pvp;

import com.evnorix.calcy.calc.League;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class LeagueSortComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      int firstCap = ((League)first).getCpCap();
      return ComparisonsKt.compareValues(firstCap, ((League)second).getCpCap());
   }
}
