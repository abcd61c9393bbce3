package app.gamedata;

import java.util.Iterator;
import java.util.List;

import app.db2.StatsDatabase;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * First migrate step: clears old data before PostUpdateAction writes the new rows.
 */
final class PreUpdateAction extends Lambda implements Function1 {
    final List $baseMonsterNumbers;
    final List $knownMonsterIds;
    final List $oldIds;
    final GameStatsUpdater this$0;

    PreUpdateAction(List baseMonsterNumbers, List knownMonsterIds, List oldIds, GameStatsUpdater gameStatsUpdater) {
        super(1);
        this.$baseMonsterNumbers = baseMonsterNumbers;
        this.$knownMonsterIds = knownMonsterIds;
        this.$oldIds = oldIds;
        this.this$0 = gameStatsUpdater;
    }

    /**
     * Order: the base temporary evolutions of each base monster number, then a full purge for each known
     * monster id, then a monster delete and a full purge for each old id. An id that appears in more
     * than one list is purged more than once.
     */
    public final void invoke(StatsDatabase statsDatabase) {
        Iterator it = this.$baseMonsterNumbers.iterator();
        while (it.hasNext()) {
            GameStatsUpdater.runPurgeBaseTempEvos(this.this$0, statsDatabase, ((Number) it.next()).intValue());
        }
        Iterator it2 = this.$knownMonsterIds.iterator();
        while (it2.hasNext()) {
            GameStatsUpdater.runPurgeRecords(this.this$0, statsDatabase, ((Number) it2.next()).intValue());
        }
        Iterator it3 = this.$oldIds.iterator();
        while (it3.hasNext()) {
            int intValue = ((Number) it3.next()).intValue();
            statsDatabase.deleteMonsters(intValue);
            GameStatsUpdater.runPurgeRecords(this.this$0, statsDatabase, intValue);
        }
    }

    @Override
    public Object invoke(Object obj) {
        invoke((StatsDatabase) obj);
        return Unit.INSTANCE;
    }
}
