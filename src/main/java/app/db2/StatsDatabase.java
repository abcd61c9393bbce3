package app.db2;

import java.io.Closeable;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The lists are raw-typed, so element types are only fixed by the callers that fill them.
 */
public interface StatsDatabase extends Closeable {
      void setVersion(int version);
      long getTimestamp();
      void setTimestamp(long timestamp);
      void setRevision(int revision);
      void setMode(int mode);
      void optimize();
      void flush();
      void recreate();
      /**
       * Redeclared without IOException, so callers can close without a checked catch.
       */
      @Override
      void close();
      void migrate(Function1 migration);
      List getStatIds();
      List getArchivedStats();
      List getSortedStats();
      List getPendingStats();
      List getCompletedStats();
      List getNewStats();
      List getLatestStats();
      List getAllStats();
      List getTimestampList();
      List getStatsSnapshot();
      List getCachedStats();
      List getRowIds();
      List getAllRows();
      List getBaseStats();
      void addStats(List stats);
      void putStatIds(List statIds);
      void putArchivedStats(List stats);
      void putSortedStats(List stats);
      void putPendingStats(List stats);
      void putCompletedStats(List stats);
      void putNewStats(List stats);
      void putLatestStats(List stats);
      void putTimestampList(List timestamps);
      void putStatsSnapshot(List stats);
      void putCachedStats(List stats);
      void putRowIds(List rowIds);
      void putBaseStats(List stats);
      void swapStats(int first, int second);
      void deleteStats(List stats);
      void deleteStatsAt(int index);
      void removeStatAt(int index);
      void removeStatsOf(int id);
      void resetStat(int id);
      void clearStat(int id);
}
