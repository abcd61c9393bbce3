package app.database2;

import app.cash.sqldelight.db.SqlDriver;
import app.cash.sqldelight.db.SqlSchema;

import app.data.gamestats.BaseMonsters;
import app.data.gamestats.Evolutions;
import app.data.gamestats.GameStatsDatabase;
import app.data.gamestats.Monster;
import app.data.gamestats.Move;
import app.data.gamestats.OldIdMapping;
import app.data.gamestats.PvpMoveBuff;
import app.data.gamestats.ShadowSettings;
import app.data.gamestats.TemporaryEvolutionTypes;
import app.data.gamestats.TemporaryEvolutions;

import kotlin.reflect.KClass;

/**
 * The schema and the implementation behind GameStatsDatabase, looked up by its class.
 */
public final class DatabaseKt {

    private DatabaseKt() {
    }

    public static final SqlSchema schema(KClass<GameStatsDatabase> type) {
        return MonsterDatabaseImpl.MonsterSchema.INSTANCE;
    }

    /**
     * Hands the adapters on in the order given, which is the constructor's order.
     */
    public static final GameStatsDatabase newDatabase(KClass<GameStatsDatabase> type, SqlDriver driver,
            BaseMonsters.BaseMonstersAdapter baseMonstersAdapter, Evolutions.EvolutionsAdapter evolutionsAdapter,
            Monster.MonsterAdapters monstersAdapter, Move.MoveAdapter movesAdapter,
            OldIdMapping.OldIdMappingAdapter oldIdMappingAdapter, PvpMoveBuff.PvpMoveBuffAdapter pvpMoveBuffAdapter,
            ShadowSettings.ShadowSettingsAdapter shadowSettingsAdapter,
            TemporaryEvolutionTypes.TemporaryEvolutionTypesAdapter temporaryEvolutionTypesAdapter,
            TemporaryEvolutions.TemporaryEvolutionsAdapter temporaryEvolutionsAdapter) {
        return new MonsterDatabaseImpl(driver, baseMonstersAdapter, evolutionsAdapter, monstersAdapter, movesAdapter,
                oldIdMappingAdapter, pvpMoveBuffAdapter, shadowSettingsAdapter, temporaryEvolutionTypesAdapter,
                temporaryEvolutionsAdapter);
    }
}
