/*
 * Read-only view of a monster family's evolutions, temporary evolutions, base form and shadow
 * entries.
 */
package app.gamedata;

import com.evnorix.calcy.gamestats.MonsterFamily;

import java.util.List;

public interface EvolutionInfo {
    List getEvolutions();
    List getTemporaryEvolutions();
    MonsterFamily getBaseForm();

    List getMonsterShadows();
}
