/*
 * Declares the storage operations ScanLog relies on, plus a factory that builds new entries from a
 * timestamp, uid and stats.
 */
package app.scanlog;

import app.database.ScanLogEntry;

import java.util.List;

public interface ScanLogDao
{
    Companion Companion = new Companion();

    //region factory

    final class Companion {
        private Companion() {
        }

        public final ScanLogEntry create(long timestamp, int uid, int cp, int hp, double level){
            // The first constructor argument is fixed at 0 for every entry made here, and
            // ScanEquality compares ids.
            return new ScanLogEntry(0, timestamp, uid, cp, hp, level);
        }
    }

    //endregion

    //region database access

    List<ScanLogEntry> loadAll();

    void saveAll(List<ScanLogEntry> entries);

    void removeAll(List<ScanLogEntry> entries);

    void clear();

    void close();

    boolean isAvailable();

    //endregion
}
