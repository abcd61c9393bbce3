package app.data.gamestats;

import app.cash.sqldelight.Transacter;
import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import app.database2.DatabaseKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * SQLDelight database over the game stats tables. Instances come from Companion, not from a
 * constructor.
 */
public interface GameStatsDatabase extends Transacter {

	/**
	 * The one shared factory, exposed under the name Companion.
	 */
	DatabaseFactory Companion = DatabaseFactory.INSTANCE;


	GameStatsQueries getQueries();

	final class  DatabaseFactory {

		static final DatabaseFactory INSTANCE = new DatabaseFactory();

		private DatabaseFactory() {
		}


		public final SqlSchema getSchema() {
			// Looks up the schema through DatabaseKt, keyed by this interface's class.
			return DatabaseKt.schema(Reflection.b(GameStatsDatabase.class));
		}


		/**
		 * Takes one adapter per table and forwards all of them to DatabaseKt in parameter order.
		 * Reordering the parameters here or there mismatches the adapters with their tables.
		 */
		public final GameStatsDatabase newDatabase(SqlDriver driver, BaseMonsters.BaseMonstersAdapter BaseMonstersAdapter, Evolutions.EvolutionsAdapter EvolutionsAdapter, Monster.MonsterAdapters MonsterAdapter, Move.MoveAdapter MovesAdapter, OldIdMapping.OldIdMappingAdapter OldIdMappingAdapter, PvpMoveBuff.PvpMoveBuffAdapter PvpMoveBuffAdapter, ShadowSettings.ShadowSettingsAdapter ShadowSettingsAdapter, TemporaryEvolutionTypes.TemporaryEvolutionTypesAdapter TemporaryEvolutionTypesAdapter, TemporaryEvolutions.TemporaryEvolutionsAdapter TemporaryEvolutionsAdapter) {
			Intrinsics.h(driver, "driver");
			Intrinsics.h(BaseMonstersAdapter, "BaseMonstersAdapter");
			Intrinsics.h(EvolutionsAdapter, "EvolutionsAdapter");
			Intrinsics.h(MonsterAdapter, "MonstersAdapter");
			Intrinsics.h(MovesAdapter, "MovesAdapter");
			Intrinsics.h(OldIdMappingAdapter, "OldIdMappingAdapter");
			Intrinsics.h(PvpMoveBuffAdapter, "PvpMoveBuffAdapter");
			Intrinsics.h(ShadowSettingsAdapter, "ShadowSettingsAdapter");
			Intrinsics.h(TemporaryEvolutionTypesAdapter, "TemporaryEvolutionTypesAdapter");
			Intrinsics.h(TemporaryEvolutionsAdapter, "TemporaryEvolutionsAdapter");

			return DatabaseKt.newDatabase(Reflection.b(GameStatsDatabase.class), driver,
					BaseMonstersAdapter, EvolutionsAdapter, MonsterAdapter, MovesAdapter,
					OldIdMappingAdapter, PvpMoveBuffAdapter, ShadowSettingsAdapter,
					TemporaryEvolutionTypesAdapter, TemporaryEvolutionsAdapter);
		}
	}
}
