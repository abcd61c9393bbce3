/*
 * Callbacks for history items being added or removed, and for a monster family's computed IVs and
 * CP.
 */
package app.scan.ui;

import com.evnorix.calcy.features.history.HistoryItem;
import com.evnorix.calcy.gamestats.MonsterFamily;

public interface MoveHistoryListener {

    void onHistoryItemAdded(HistoryItem item);

    void onHistoryItemRemoved(HistoryItem item);

    void onStatsCalculated(MonsterFamily monsterFamily, int scannedCp, double ivAttack, double ivDefense, double ivStamina, double cp);
}
