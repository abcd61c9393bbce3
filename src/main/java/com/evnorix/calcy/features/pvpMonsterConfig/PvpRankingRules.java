/*
 * Declares what a PvP ranking source provides: a timestamp, league minimum CPs, overrides,
 * per-league permission checks and a monster's CP limit.
 */
package com.evnorix.calcy.features.pvpMonsterConfig;

import com.evnorix.calcy.calc.League2;
import com.evnorix.calcy.gamestats.MonsterStats;

import java.util.Map;

public interface PvpRankingRules {
	long getTimestamp();
	PvpMonsterConfigImpl.LeagueMinCp getConfig();
	Map getOverrides();
	Boolean isAllowed(MonsterStats monsterStats, League2 league);
	PvpMonsterConfigImpl.MonsterLeagueEntry getCpLimit(MonsterStats monsterStats);
}
