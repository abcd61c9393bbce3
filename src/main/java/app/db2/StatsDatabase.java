package app.db2;

import java.io.Closeable;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The lists are raw-typed, so element types are only fixed by the callers that fill them.
 */
public interface StatsDatabase extends Closeable {
      long getTimestamp();
      void setTimestamp(long timestamp);
      /** Begins a transaction; optimize commits it. */
      void flush();
      void optimize();
      void recreate();
      /**
       * Redeclared without IOException, so callers can close without a checked catch.
       */
      @Override
      void close();
      void migrate(Function1 migration);
      // Reads, one table each.
      List getBaseMonsters();
      List getLocalizations();
      List getMonsters();
      List getEliteTmMoves();
      List getOldIdMappings();
      List getTemporaryEvolutionTypes();
      List getPvpMoveBuffs();
      List getBaseMonsterTempEvos();
      List getShadowSettings();
      List getEvolutions();
      List getMonsterMoves();
      List getLegacyMoves();
      List getTemporaryEvolutions();
      List getMoves();
      // Writes: rows inserted or replaced, one table each.
      void replaceBaseStats(List rows);
      void insertStats(List rows);
      void updateStats(List rows);
      void insertBatch(List rows);
      void deleteBatch(List rows);
      void saveBatch(List rows);
      void upsertStats(List rows);
      void mergeStats(List rows);
      void insertIfMissing(List rows);
      void updateIfChanged(List rows);
      void addStats(List rows);
      void deleteStats(List rows);
      void insertOrReplace(List rows);
      void updateRows(List rows);
      // Deletes of one monster's or move's rows, one table each.
      void deleteStatsAt(int id);
      void removeStatAt(int id);
      void clearStat(int id);
      void removeRecordsOf(int id);
      void setVersion(int id);
      void setMode(int id);
      void setRevision(int id);
      void removeStatsOf(int id);
      void swapStats(int first, int second);
}
