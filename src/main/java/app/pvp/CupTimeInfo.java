/*
 * Exposes a long timestamp together with a minimum and a maximum int rank.
 */
package app.pvp;

public interface CupTimeInfo {
   int getMaxRank();

   long getTimestamp();

   int getMinRank();
}
