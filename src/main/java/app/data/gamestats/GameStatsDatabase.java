/*
 * Declares the game stats database as a Transacter that exposes GameStatsQueries, with a singleton
 * DatabaseFactory reachable as Companion. For both the schema and new instances, the factory
 * forwards to DatabaseKt, passing GameStatsDatabase's Kotlin class as the receiver.
 * GameStatsOpenHelper uses this factory for its driver schema and its transacter.
 */
package app.data.gamestats;

import app.cash.sqldelight.Transacter;
import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import app.database2.DatabaseKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public interface GameStatsDatabase extends Transacter {

	/**
	 * As an interface field this is implicitly static and final, so every caller shares the one
	 * factory instance.
	 */
	DatabaseFactory Companion = DatabaseFactory.INSTANCE;


	GameStatsQueries getQueries();

	final class  DatabaseFactory {

		static final DatabaseFactory INSTANCE = new DatabaseFactory();

		private DatabaseFactory() {
		}


		public final SqlSchema getSchema() {
			// Reflection.getOrCreateKotlinClass supplies the KClass receiver that
			// DatabaseKt.schema takes; the result comes from DatabaseKt, not from this class.
			return DatabaseKt.schema(Reflection.getOrCreateKotlinClass(GameStatsDatabase.class));
		}


		/**
		 * Takes one adapter per table and null-checks each one. It then passes them to DatabaseKt
		 * in the order they arrived, after the driver, so the order at the call site must match
		 * DatabaseKt's parameters.
		 */
		public final GameStatsDatabase newDatabase(SqlDriver driver, BaseMonsters.BaseMonstersAdapter BaseMonstersAdapter, Evolutions.EvolutionsAdapter EvolutionsAdapter, Monster.MonsterAdapters MonsterAdapter, Move.MoveAdapter MovesAdapter, OldIdMapping.OldIdMappingAdapter OldIdMappingAdapter, PvpMoveBuff.PvpMoveBuffAdapter PvpMoveBuffAdapter, ShadowSettings.ShadowSettingsAdapter ShadowSettingsAdapter, TemporaryEvolutionTypes.TemporaryEvolutionTypesAdapter TemporaryEvolutionTypesAdapter, TemporaryEvolutions.TemporaryEvolutionsAdapter TemporaryEvolutionsAdapter) {
			Intrinsics.checkNotNullParameter(driver, "driver");
			Intrinsics.checkNotNullParameter(BaseMonstersAdapter, "BaseMonstersAdapter");
			Intrinsics.checkNotNullParameter(EvolutionsAdapter, "EvolutionsAdapter");
			Intrinsics.checkNotNullParameter(MonsterAdapter, "MonstersAdapter");
			Intrinsics.checkNotNullParameter(MovesAdapter, "MovesAdapter");
			Intrinsics.checkNotNullParameter(OldIdMappingAdapter, "OldIdMappingAdapter");
			Intrinsics.checkNotNullParameter(PvpMoveBuffAdapter, "PvpMoveBuffAdapter");
			Intrinsics.checkNotNullParameter(ShadowSettingsAdapter, "ShadowSettingsAdapter");
			Intrinsics.checkNotNullParameter(TemporaryEvolutionTypesAdapter, "TemporaryEvolutionTypesAdapter");
			Intrinsics.checkNotNullParameter(TemporaryEvolutionsAdapter, "TemporaryEvolutionsAdapter");

			return DatabaseKt.newDatabase(Reflection.getOrCreateKotlinClass(GameStatsDatabase.class), driver,
					BaseMonstersAdapter, EvolutionsAdapter, MonsterAdapter, MovesAdapter,
					OldIdMappingAdapter, PvpMoveBuffAdapter, ShadowSettingsAdapter,
					TemporaryEvolutionTypesAdapter, TemporaryEvolutionsAdapter);
		}
	}
}
