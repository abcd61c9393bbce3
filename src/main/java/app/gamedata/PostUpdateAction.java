/*
 * Second of the two database actions that GameStatsUpdater.applyUpdates builds: given a
 * StatsDatabase, it inserts prepared rows into fourteen tables and then records the batch
 * timestamp. The deletes in PreUpdateAction run in an earlier migrate call, so stale child rows of
 * updated monsters are gone before these inserts run. Writing the timestamp last means
 * readDbTimestamp advances only after every insert call has returned.
 */
package app.gamedata;

import java.util.List;

import app.db2.StatsDatabase;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PostUpdateAction extends Lambda implements Function1 {
    /**
     * Only the batch's timestamp is read, after every insert.
     */
    final GameStatsUpdater.UpdateBatch $batch;
    final List $baseMonsterData;
    final List $baseMonsterTempEvos;
    final List $localizations;
    final List $moveData;
    final List $monsterEtmMoves;
    final List $monsterEvolutions;
    final List $monsterLegacyMoves;
    final List $monsterMoves;
    final List $monsterStats;
    final List $oldIdMappingValues;
    final List $pvpBuffs;
    final List $shadowSettings;
    final List $temporaryEvolutionTypes;
    final List $temporaryEvolutions;

    PostUpdateAction(List moveData, List pvpBuffs, List baseMonsterData, List baseMonsterTempEvos, List monsterStats, List monsterEvolutions, List monsterMoves, List monsterEtmMoves, List monsterLegacyMoves, List temporaryEvolutions, List shadowSettings, List oldIdMappingValues, List temporaryEvolutionTypes, List localizations, GameStatsUpdater.UpdateBatch batch) {
        super(1);
        this.$moveData = moveData;
        this.$pvpBuffs = pvpBuffs;
        this.$baseMonsterData = baseMonsterData;
        this.$baseMonsterTempEvos = baseMonsterTempEvos;
        this.$monsterStats = monsterStats;
        this.$monsterEvolutions = monsterEvolutions;
        this.$monsterMoves = monsterMoves;
        this.$monsterEtmMoves = monsterEtmMoves;
        this.$monsterLegacyMoves = monsterLegacyMoves;
        this.$temporaryEvolutions = temporaryEvolutions;
        this.$shadowSettings = shadowSettings;
        this.$oldIdMappingValues = oldIdMappingValues;
        this.$temporaryEvolutionTypes = temporaryEvolutionTypes;
        this.$localizations = localizations;
        this.$batch = batch;
    }

    /**
     * Inserts run in a fixed order, with moves and buffs before monsters and monster child rows.
     * An exception from any insert stops the remaining ones, and the timestamp is not written.
     */
    public final void invoke(StatsDatabase statsDatabase) {
        statsDatabase.insertMoves(this.$moveData);
        statsDatabase.insertPvpMoveBuffs(this.$pvpBuffs);
        statsDatabase.insertBaseMonsters(this.$baseMonsterData);
        statsDatabase.insertBaseMonsterTempEvos(this.$baseMonsterTempEvos);
        statsDatabase.insertMonsters(this.$monsterStats);
        statsDatabase.insertEvolutions(this.$monsterEvolutions);
        statsDatabase.insertMonsterMoves(this.$monsterMoves);
        statsDatabase.insertEliteTmMoves(this.$monsterEtmMoves);
        statsDatabase.insertLegacyMoves(this.$monsterLegacyMoves);
        statsDatabase.insertTemporaryEvolutions(this.$temporaryEvolutions);
        statsDatabase.insertShadowSettings(this.$shadowSettings);
        statsDatabase.insertOldIdMappings(this.$oldIdMappingValues);
        statsDatabase.insertTemporaryEvolutionTypes(this.$temporaryEvolutionTypes);
        statsDatabase.insertLocalizations(this.$localizations);
        statsDatabase.setTimestamp(this.$batch.getTimestamp());
    }

    /**
     * Generic entry point used through Function1: it casts the argument to StatsDatabase, so any
     * other type throws ClassCastException, and it returns Unit.
     */
    @Override
    public Object invoke(Object obj) {
        invoke((StatsDatabase) obj);
        return Unit.INSTANCE;
    }
}
