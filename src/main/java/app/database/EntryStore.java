/*
 * Game event storage contract: read all, clear all, bulk insert, plus availability and close.
 */
package app.database;

import java.util.List;

public interface EntryStore {
    boolean isAvailable();
    void close();
    List getAllGameEvents();
    void deleteAllGameEvents();
    void insertGameEvents(List entries);
}
