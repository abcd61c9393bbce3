/*
 * Wraps the stats database behind per-table read, insert and delete methods, plus a stored
 * timestamp, transactions, recreate and a migrate hook that takes a function. close is redeclared
 * without a checked exception, so implementations can be closed without catching IOException.
 */
package app.db2;

import java.io.Closeable;
import java.util.List;

import kotlin.jvm.functions.Function1;

public interface StatsDatabase extends Closeable {
      long getTimestamp();
      /**
       * The timestamp is a single long for the whole database, read and written separately from
       * any table.
       */
      void setTimestamp(long timestamp);
      /** Begins a transaction; commitTransaction commits it. */
      void beginTransaction();
      void commitTransaction();
      void recreate();
      @Override
      void close();
      /**
       * The migration is passed in as a Function1; what it receives is left to the implementation.
       */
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
      void insertBaseMonsters(List rows);
      void insertShadowSettings(List rows);
      void insertMonsterMoves(List rows);
      void insertBaseMonsterTempEvos(List rows);
      void insertEliteTmMoves(List rows);
      void insertPvpMoveBuffs(List rows);
      void insertLocalizations(List rows);
      void insertEvolutions(List rows);
      void insertOldIdMappings(List rows);
      void insertTemporaryEvolutionTypes(List rows);
      void insertMonsters(List rows);
      void insertLegacyMoves(List rows);
      void insertTemporaryEvolutions(List rows);
      void insertMoves(List rows);
      // Deletes of one monster's or move's rows, one table each.
      void deleteMonsters(int id);
      void deletePvpMoveBuffs(int moveId);
      void deleteBaseMonsterTempEvos(int monsterNr);
      void deleteEvolutions(int startId);
      void deleteTemporaryEvolutions(int monsterId);
      void deleteLegacyMoves(int monsterId);
      void deleteEliteTmMoves(int monsterId);
      void deleteMonsterMoves(int monsterId);
      /**
       * The only in-place update; every other change goes through an insert or a delete.
       */
      void updateRaidTierId(int monsterId, int raidTierId);
}
