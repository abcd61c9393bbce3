/*
 * Declares one factory method that builds a MonsterData snapshot from a StatsDatabase for one
 * GameLanguage, with an ExceptionReporter passed along. MonsterData is an immutable holder: its
 * constructor rejects null for the language and for each collection, stores them together with a
 * numeric version, and the getters return those same references.
 */
package app.db2;

import com.evnorix.calcy.helper.GameLanguage;

import java.util.List;
import java.util.Map;

import app.server.ExceptionReporter;

import kotlin.jvm.internal.Intrinsics;

public interface MonsterDataFactory {
      MonsterData create(StatsDatabase database, GameLanguage language, ExceptionReporter reporter);

      public static final class MonsterData {
            private final GameLanguage language;
            private final Map baseMonstersNoTempEvos;
            /**
             * Each group is kept both as a Map (NoTempEvos) and as a List (PlusTempEvos); these
             * are independent fields, and nothing here checks that they hold matching monsters.
             */
            private final List baseMonstersPlusTempEvosList;
            private final Map monstersNoTempEvos;
            private final List monstersPlusTempEvosList;
            private final Map oldIdMapping;
            private final List moves;
            private final long version;
            /**
             * Collections are kept by reference, not copied, so later changes to the caller's Map
             * or List objects show through the getters; version is a primitive and needs no null
             * check.
             */
            public MonsterData(GameLanguage language, Map baseMonstersNoTempEvos, List baseMonstersPlusTempEvosList, Map monstersNoTempEvos, List monstersPlusTempEvosList, Map oldIdMapping, List moves, long version) {
                  Intrinsics.checkNotNullParameter(language, "language");
                  Intrinsics.checkNotNullParameter(baseMonstersNoTempEvos, "baseMonstersNoTempEvos");
                  Intrinsics.checkNotNullParameter(baseMonstersPlusTempEvosList, "baseMonstersPlusTempEvosList");
                  Intrinsics.checkNotNullParameter(monstersNoTempEvos, "monstersNoTempEvos");
                  Intrinsics.checkNotNullParameter(monstersPlusTempEvosList, "monstersPlusTempEvosList");
                  Intrinsics.checkNotNullParameter(oldIdMapping, "oldIdMapping");
                  Intrinsics.checkNotNullParameter(moves, "moves");
                  this.language = language;
                  this.baseMonstersNoTempEvos = baseMonstersNoTempEvos;
                  this.baseMonstersPlusTempEvosList = baseMonstersPlusTempEvosList;
                  this.monstersNoTempEvos = monstersNoTempEvos;
                  this.monstersPlusTempEvosList = monstersPlusTempEvosList;
                  this.oldIdMapping = oldIdMapping;
                  this.moves = moves;
                  this.version = version;
            }
            public final GameLanguage getLanguage() {
                  return this.language;
            }
            public final Map getBaseMonstersNoTempEvos() {
                  return this.baseMonstersNoTempEvos;
            }
            /**
             * Getter names drop the List suffix of the fields they return.
             */
            public final List getBaseMonstersPlusTempEvos() {
                  return this.baseMonstersPlusTempEvosList;
            }
            public final Map getMonstersNoTempEvos() {
                  return this.monstersNoTempEvos;
            }
            public final List getMonstersPlusTempEvos() {
                  return this.monstersPlusTempEvosList;
            }
            public final Map getOldIdMapping() {
                  return this.oldIdMapping;
            }
            public final List getMoves() {
                  return this.moves;
            }
            public final long getVersion() {
                  return this.version;
            }
      }

}
