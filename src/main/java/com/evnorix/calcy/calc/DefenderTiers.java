/*
 * Defines a fixed catalogue of defender tiers as static DefenderTierData records, each paired with
 * a DefenderTier built from it, and tagged by TierType as PVE boss, no-boss, dyna, giga, PVP,
 * rocket or inactive entries. The records are gathered into allTierData, which is exposed through
 * the singleton INSTANCE, and a lazy value rebuilds DefenderTier objects from that list on first
 * use. defenderList holds the prebuilt named tiers. All of this state is static, set once at class
 * load and never reassigned.
 */
package com.evnorix.calcy.calc;

import java.util.ArrayList;
import java.util.List;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;


public final class DefenderTiers {

	/**
	 * Created before the tier fields, which is harmless because the constructor does no work and
	 * getAllTierData reads the static field only when it is called.
	 */
	public static final DefenderTiers INSTANCE = new DefenderTiers();

	/**
	 * The first argument is a numeric id, and ids run from 0 to 33 across the whole catalogue with
	 * no repeats. This entry takes id 0, and its sixth argument is computed as 6000 * 60 = 360000.
	 */
	private static final DefenderTierData pveNoBossData = new DefenderTierData(0, DefenderTier.TierType.PVE_NO_BOSS.getValue(), 0.73, 0.73, 0.73, 6000 * 60, 100, 2, 1, 1.0, " - " , "TIER_PVE_NOBOSS_DATA");
	/**
	 * Each named DefenderTier wraps exactly one data record. The lazy list below builds its own
	 * separate DefenderTier instances from the same records.
	 */
	private static final DefenderTier pveNoBoss = new DefenderTier(pveNoBossData);

	/**
	 * Passed as the tenth constructor argument by every dyna and giga entry except dynaLegend, and
	 * returned unchanged by getDefaultMultiplier.
	 */
	private static final double defaultMultiplier = 1.00001;

	/**
	 * Dyna entries use ids 24 to 29 and pass 3, 3 as their eighth and ninth arguments, where the
	 * boss entries pass 6, 6. Like every entry in this catalogue, each one repeats the same double
	 * in the third, fourth and fifth positions.
	 */
	private static final DefenderTierData dyna1Data = new DefenderTierData(24, DefenderTier.TierType.PVE_DYNA.getValue(), 0.15, 0.15, 0.15, 1000, 30 * 6, 3, 3, defaultMultiplier, "D1", "TIER_D1_DYNA_DATA");
	private static final DefenderTier dyna1 = new DefenderTier(dyna1Data);
	private static final DefenderTierData dyna2Data = new DefenderTierData(25, DefenderTier.TierType.PVE_DYNA.getValue(),0.38, 0.38, 0.38, 3850, 30 * 10, 3, 3, defaultMultiplier, "D2", "TIER_D2_DYNA_DATA");
	private static final DefenderTier dyna2 = new DefenderTier(dyna2Data);
	private static final DefenderTierData dyna3Data = new DefenderTierData(26, DefenderTier.TierType.PVE_DYNA.getValue(),0.5, 0.5, 0.5, 7000, 30 * 10, 3, 3, defaultMultiplier, "D3", "TIER_D3_DYNA_DATA");
	private static final DefenderTier dyna3 = new DefenderTier(dyna3Data);
	private static final DefenderTierData dyna4Data = new DefenderTierData(27, DefenderTier.TierType.PVE_DYNA.getValue(),0.6, 0.6, 0.6, 15000, 30 * 10, 3, 3, defaultMultiplier, "D4", "TIER_D4_DYNA_DATA");
	private static final DefenderTier dyna4 = new DefenderTier(dyna4Data);
	private static final DefenderTierData dyna5Data = new DefenderTierData(28, DefenderTier.TierType.PVE_DYNA.getValue(),0.7, 0.7, 0.7, 15000, 30 * 12, 3, 3, defaultMultiplier, "D5", "TIER_D5_DYNA_DATA");
	private static final DefenderTier dyna5 = new DefenderTier(dyna5Data);
	/**
	 * Declared among the dyna entries but tagged PVE_GIGA, with id 33, the highest in the
	 * catalogue.
	 */
	private static final DefenderTierData giga6Data = new DefenderTierData(33, DefenderTier.TierType.PVE_GIGA.getValue(),0.85, 0.85, 0.85, 40000, 400, 3, 3, defaultMultiplier, "G6", "TIER_G6_GIGA_DATA");
	private static final DefenderTier giga6 = new DefenderTier(giga6Data);
	/**
	 * The only dyna-group entry that passes 1.4 as its tenth argument instead of
	 * defaultMultiplier, which gives it the same value as the T5 and mega boss entries.
	 */
	private static final DefenderTierData dynaLegendData = new DefenderTierData(29, DefenderTier.TierType.PVE_DYNA.getValue(), 0.79, 0.79, 0.79, 22500, 30 * 10, 3, 3, 1.4, "D5 L", "TIER_D5_DYNA_LEGEND_DATA");
	private static final DefenderTier dynaLegend = new DefenderTier(dynaLegendData);
	/**
	 * Giga entries take ids 30 to 32 here, and 33 above. The last string is matched to nothing in
	 * this class, so it is not checked for uniqueness.
	 */
	private static final DefenderTierData giga3Data = new DefenderTierData(30, DefenderTier.TierType.PVE_GIGA.getValue(),0.5, 0.5, 0.5, 7000, 30 * 12, 3, 3, defaultMultiplier, "G3", "TIER_D3_GIGA_DATA");
	private static final DefenderTier giga3 = new DefenderTier(giga3Data);
	private static final DefenderTierData giga4Data = new DefenderTierData(31, DefenderTier.TierType.PVE_GIGA.getValue(),0.6, 0.6, 0.6, 15000, 400, 3, 3, defaultMultiplier, "G4", "TIER_D3_GIGA_DATA");
	private static final DefenderTier giga4 = new DefenderTier(giga4Data);
	private static final DefenderTierData giga5Data = new DefenderTierData(32, DefenderTier.TierType.PVE_GIGA.getValue(),0.7, 0.7, 0.7, 20000, 30 * 12, 3, 3, defaultMultiplier, "G5", "TIER_D5_GIGA_DATA");
	private static final DefenderTier giga5 = new DefenderTier(giga5Data);

	// PVE
	private static final DefenderTierData boss1Data = new DefenderTierData(1, DefenderTier.TierType.PVE_BOSS.getValue(),0.5974, 0.5974, 0.5974, 10 * 60, 30 * 6, 6, 6, 1.0, "T1", "TIER_T1_DATA");
	/**
	 * Boss entries pass 1.0, 1.15 or 1.4 as their tenth argument. Their sixth argument is
	 * computed, for example 10 * 60 = 600 here and 150 * 60 = 9000 for T4.
	 */
	private static final DefenderTier boss1 = new DefenderTier(boss1Data);
	private static final DefenderTierData boss1ShadowData = new DefenderTierData(21, DefenderTier.TierType.PVE_BOSS.getValue(),0.5974, 0.5974, 0.5974, 10 * 60, 30 * 6, 6, 6, 1.0, "T1_SH", "TIER_T1_SHADOW_DATA");
	/**
	 * Shadow variants reuse the boss tier type and take ids 21 to 23. The T1 shadow entry keeps
	 * the same numbers as T1 and differs only in id and labels.
	 */
	private static final DefenderTier boss1Shadow = new DefenderTier(boss1ShadowData);
	private static final DefenderTierData boss2Data = new DefenderTierData(2, DefenderTier.TierType.PVE_BOSS.getValue(),0.67, 0.67, 0.67, 30 * 60, 30 * 6, 6, 6, 1.0, "T2", "TIER_T2_DATA");
	private static final DefenderTier boss2 = new DefenderTier(boss2Data);
	private static final DefenderTierData boss3Data = new DefenderTierData(3, DefenderTier.TierType.PVE_BOSS.getValue(),0.73, 0.73, 0.73, 60 * 60, 30 * 6, 6, 6, 1.0, "T3", "TIER_T3_DATA");
	private static final DefenderTier boss3 = new DefenderTier(boss3Data);
	private static final DefenderTierData boss3ShadowData = new DefenderTierData(22, DefenderTier.TierType.PVE_BOSS.getValue(),0.76, 0.76, 0.76, 4000, 30 * 6, 6, 6, 1.0, "T3_SH", "TIER_T3_SHADOW_DATA");
	private static final DefenderTier boss3Shadow = new DefenderTier(boss3ShadowData);
	private static final DefenderTierData boss4Data = new DefenderTierData(4, DefenderTier.TierType.PVE_BOSS.getValue(),0.79, 0.79, 0.79, 150 * 60, 30 * 6, 6, 6, 1.15, "T4", "TIER_T4_DATA");
	private static final DefenderTier boss4 = new DefenderTier(boss4Data);
	private static final DefenderTierData megaEasyData = new DefenderTierData(19, DefenderTier.TierType.PVE_BOSS.getValue(),0.79, 0.79, 0.79, 150 * 60, 30 * 10, 6, 6, 1.15, "T4 Mega", "TIER_MEGA_EASY_DATA");
	/**
	 * Matches boss4 in every argument except the seventh, where it passes 30 * 10 = 300 instead of
	 * 30 * 6 = 180, and its id and labels.
	 */
	private static final DefenderTier megaEasy = new DefenderTier(megaEasyData);
	private static final DefenderTierData boss5Data = new DefenderTierData(5, DefenderTier.TierType.PVE_BOSS.getValue(),0.79, 0.79, 0.79, 250 * 60, 30 * 10, 6, 6, 1.4, "T5", "TIER_T5_DATA");
	private static final DefenderTier boss5 = new DefenderTier(boss5Data);
	private static final DefenderTierData boss5ShadowData = new DefenderTierData(23, DefenderTier.TierType.PVE_BOSS.getValue(),0.82, 0.82, 0.82, 250 * 60, 30 * 10, 6, 6, 1.4, "T5_SH", "TIER_T5_SHADOW_DATA");
	private static final DefenderTier boss5Shadow = new DefenderTier(boss5ShadowData);
	private static final DefenderTierData megaBoss5Data = new DefenderTierData(6, DefenderTier.TierType.PVE_BOSS.getValue(),0.79, 0.79, 0.79, 22500, 30 * 10, 6, 6, 1.4, "T5/T6 Mega", "TIER_T5_MEGA_DATA");
	/**
	 * Passes the literal 22500 as its sixth argument, while boss5 passes 250 * 60 = 15000.
	 */
	private static final DefenderTier megaBoss5 = new DefenderTier(megaBoss5Data);
	private static final DefenderTierData eliteData = new DefenderTierData(20, DefenderTier.TierType.PVE_BOSS.getValue(),1.0, 1.0, 1.0, 20000, 30 * 10, 6, 6, 1.4, "Elite", "TIER_ELITE_DATA");
	private static final DefenderTier elite = new DefenderTier(eliteData);

	// PVP
	private static final DefenderTierData pvpGreatData = new DefenderTierData(7, DefenderTier.TierType.PVP_NO_BOSS.getValue(),0.1, 0.1, 0.1, 50000 * 6, 100 * 60, 1, 1, 1.0, "PvP G", "TIER_PVP_GREAT_DATA");
	/**
	 * PVP league entries all share 50000 * 6 = 300000 and 100 * 60 = 6000, and pass 1, 1 as their
	 * eighth and ninth arguments. Only the master entry differs in the repeated double.
	 */
	private static final DefenderTier pvpGreat = new DefenderTier(pvpGreatData);
	private static final DefenderTierData pvpUltraData = new DefenderTierData(8, DefenderTier.TierType.PVP_NO_BOSS.getValue(),0.1, 0.1, 0.1, 50000 * 6, 100 * 60, 1, 1, 1.0, "PvP U", "TIER_PVP_ULTRA_DATA");
	private static final DefenderTier pvpUltra = new DefenderTier(pvpUltraData);
	private static final DefenderTierData pvpMasterData = new DefenderTierData(9, DefenderTier.TierType.PVP_NO_BOSS.getValue(),0.79, 0.79, 0.79, 50000 * 6, 100 * 60, 1, 1, 1.0, "PvP M", "TIER_PVP_MASTR_DATA");
	private static final DefenderTier pvpMaster = new DefenderTier(pvpMasterData);
	private static final DefenderTierData pvpTemplarData = new DefenderTierData(18, DefenderTier.TierType.PVP_NO_BOSS.getValue(),0.1, 0.1, 0.1, 50000 * 6, 100 * 60, 1, 1, 1.0, "PvP L", "TIER_PVP_TEMPL_DATA");
	private static final DefenderTier pvpTemplar = new DefenderTier(pvpTemplarData);

	// T.R. Grunts
	private static final DefenderTierData rocketGruntsData = new DefenderTierData(10, DefenderTier.TierType.PVP_ROCKET.getValue(),1.0, 1.0, 1.0, 50000 * 6, 100 * 60, 2, 1, 0.75 * 0.75, "TeR G", "TIER_PVP_TEAM_ROCKET___GRUNTS_DATA");
	/**
	 * Rocket entries pass 0.75 * 0.75 = 0.5625 as their tenth argument, and 2, 1 as their eighth
	 * and ninth arguments.
	 */
	private static final DefenderTier rocketGrunts = new DefenderTier(rocketGruntsData);
	// Various Leaders
	private static final DefenderTierData rocketLeader1Data = new DefenderTierData(11, DefenderTier.TierType.PVP_ROCKET.getValue(),1.05, 1.05, 1.05, 50000 * 6, 100 * 60, 2, 1, 0.75 * 0.75, "TeR L1", "TIER_PVP_TEAM_ROCKET_LEADER_1");
	private static final DefenderTier rocketLeader1 = new DefenderTier(rocketLeader1Data);
	private static final DefenderTierData rocketLeader2Data = new DefenderTierData(12, DefenderTier.TierType.PVP_ROCKET.getValue(),1.05, 1.05, 1.05, 50000 * 6, 100 * 60, 2, 1, 0.75 * 0.75, "TeR L2", "TIER_PVP_TEAM_ROCKET_LEADER_2_DATA");
	private static final DefenderTier rocketLeader2 = new DefenderTier(rocketLeader2Data);
	private static final DefenderTierData rocketLeader3Data = new DefenderTierData(13, DefenderTier.TierType.PVP_ROCKET.getValue(),1.05, 1.05, 1.05, 50000 * 6, 100 * 60, 2, 1, 0.75 * 0.75, "TeR L3", "TIER_PVP_TEAM_ROCKET_LEADER_3_DATA");
	private static final DefenderTier rocketLeader3 = new DefenderTier(rocketLeader3Data);
	// Various Giovannis
	private static final DefenderTierData giovanni1Data = new DefenderTierData(14, DefenderTier.TierType.PVP_ROCKET.getValue(),1.15, 1.15, 1.15, 50000 * 6, 100 * 60, 2, 1, 0.75 * 0.75, "Giov 1", "TIER_PVP_TEAM_ROCKET_GIOVAN_1_DATA");
	private static final DefenderTier giovanni1 = new DefenderTier(giovanni1Data);
	private static final DefenderTierData giovanni2Data = new DefenderTierData(15, DefenderTier.TierType.PVP_ROCKET.getValue(),1.15, 1.15, 1.15, 50000 * 6, 100 * 60, 2, 1, 0.75 * 0.75, "Giov 2", "TIER_PVP_TEAM_ROCKET_GIOVAN_2_DATA");
	private static final DefenderTier giovanni2 = new DefenderTier(giovanni2Data);
	private static final DefenderTierData giovanni3Data = new DefenderTierData(16, DefenderTier.TierType.PVP_ROCKET.getValue(),1.15, 1.15, 1.15, 50000 * 6, 100 * 60, 2, 1, 0.75 * 0.75, "Giov 3", "TIER_PVP_TEAM_ROCKET_GIOVAN_3");
	private static final DefenderTier giovanni3 = new DefenderTier(giovanni3Data);

	private static final DefenderTierData placeholderData = new DefenderTierData(17, DefenderTier.TierType.INACTIVE.getValue(),0.79, 0.79, 0.79, 30 * 6, 1 * 6, 6, 6, 1.0, "T?", "TIER_TEMPORALLY_PLACEHOLDER_DATA");
	/**
	 * The only entry tagged INACTIVE. It sits at id 17 in allTierData but is left out of
	 * defenderList.
	 */
	private static final DefenderTier placeholder = new DefenderTier(placeholderData);

	// Lazily wraps every tier data entry in its own DefenderTier.
	private static final Lazy defenderLazy = LazyKt.lazy(() -> {
		// Runs only when the lazy value is first read, after static initialisation has finished,
		// so allTierData is already assigned even though it is declared further down.
		List allTierData = INSTANCE.getAllTierData();
		// Presizes the result list to the source size; the fallback of 10 applies only to
		// non-collection iterables.
		ArrayList tiers = new ArrayList(CollectionsKt.collectionSizeOrDefault(allTierData, 10));
		for (Object data : allTierData) {
			tiers.add(new DefenderTier((DefenderTierData) data));
		}
		return tiers;
	});

	/**
	 * Entries are listed in ascending id order, 0 through 33, so each record's position in this
	 * 34-element list equals its first constructor argument. A new entry has to go at the position
	 * matching its id to keep this true.
	 */
	private static final List allTierData = CollectionsKt.listOf(new DefenderTierData[]{pveNoBossData, boss1Data, boss2Data, boss3Data, boss4Data, boss5Data, megaBoss5Data, pvpGreatData, pvpUltraData, pvpMasterData, rocketGruntsData, rocketLeader1Data, rocketLeader2Data, rocketLeader3Data, giovanni1Data, giovanni2Data, giovanni3Data, placeholderData, pvpTemplarData, megaEasyData, eliteData, boss1ShadowData, boss3ShadowData, boss5ShadowData, dyna1Data, dyna2Data, dyna3Data, dyna4Data, dyna5Data,
			dynaLegendData, giga3Data, giga4Data, giga5Data, giga6Data});

	/**
	 * Holds 32 of the named tier objects, leaving out placeholder and pvpTemplar. Its order
	 * differs from allTierData, so positions here do not correspond to ids.
	 */
	private static final List defenderList = CollectionsKt.listOf(new DefenderTier[]{boss1, boss1Shadow, dyna1, boss2, dyna2, pveNoBoss, boss3, boss3Shadow, dyna3, giga3, boss4, megaEasy, dyna4, giga4, boss5, boss5Shadow, megaBoss5, dyna5, giga5,
			elite, dynaLegend, pvpGreat, giga6, pvpUltra, pvpMaster, rocketGrunts, rocketLeader1, rocketLeader2, rocketLeader3, giovanni1, giovanni2, giovanni3});

	/**
	 * Returns the shared static list itself rather than a copy, so every caller sees the same 34
	 * records.
	 */
	public final List getAllTierData() {
		return allTierData;
	}

	public final double getDefaultMultiplier() {
		return defaultMultiplier;
	}

	private DefenderTiers() {
	}
}
