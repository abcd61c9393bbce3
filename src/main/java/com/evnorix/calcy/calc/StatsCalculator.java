/*
 * Computes attack, defense, stamina and CP for a monster at an integer level, with all three IVs
 * fixed at 15, scaling each stat by a tier multiplier and the level's factor.
 */
package com.evnorix.calcy.calc;

import com.evnorix.calcy.gamestats.MonsterRules;
import com.evnorix.calcy.gamestats.MonsterStats;
import app.gamedata.LevelStats;

public final class StatsCalculator {

	private final static String TAG = StatsCalculator.class.getSimpleName();

	private StatsCalculator() {
	}


	private int getAttackIv() {
		return 15;
	}
	private int getDefenseIv() {
		return 15	;
	}
	private int getStaminaIv() {
		return 15;
	}

	/**
	 * Valid levels run from 1 to the factor table's length; any other level throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private double getCpm(int level) {
		// the level factors start at level 1
		return MonsterRules.INSTANCE.getLevelFactors()[level - 1];
	}

	public final LevelStats getStats(MonsterStats monster, DefenderTier.Multipliers cpms, int level) {
		final double At = getAttack(monster.getAttack(), (cpms.getFirst()), level);
		final double Df = getDefense(monster.getDefense(), (cpms.getSecond()), level);
		// HP is truncated to int here, while attack and defense stay fractional.
		final int Hp = (int) getStamina(monster.getStamina(), (cpms.getThird()), level);

		return new LevelStats(At, Df, Hp);
	}


	public double getAttack(int Attack, double stMultiplier, int level) {
		// The base-plus-IV sum is scaled by 5/3 and floored before the multipliers apply; a base
		// of 200 gives floor(215 × 5/3) = 358.
		final double At = Math.floor((Attack + getAttackIv())*(5.0/3.0)) * stMultiplier * getCpm(level);
		return At;
	}

	public double getDefense(int Defense, double stMultiplier, int level) {
		// Defense is not floored, unlike attack and stamina.
		final double Df = (Defense + getDefenseIv()) * stMultiplier * getCpm(level);
		return Df;
	}

	public double getStamina(int Stamina, double stMultiplier, int level) {
		// Scaled by 0.6 and floored; a base of 100 gives floor(115 × 0.6) = 69.
		final double Hp = Math.floor((Stamina + getStaminaIv()) * 0.6) * stMultiplier * getCpm(level);
		return Hp;
	}



	/** Calculate the CP of a monster with maximum IVs at a given level */

	public final int calcCp(MonsterStats baseStats, DefenderTier.Multipliers stMultiplier, int level) {

		final double attack = getAttack(baseStats.getAttack(), stMultiplier.getFirst(), level);
		final double defense = getDefense(baseStats.getDefense(), stMultiplier.getSecond(), level);
		final double stamina = getStamina(baseStats.getStamina(), stMultiplier.getThird(), level);
		// Unlike getStats, stamina goes to calculateStatCp as a double without truncation.
		return CpCalculator.INSTANCE.calculateStatCp(attack, defense, stamina);
	}


	public static final StatsCalculator INSTANCE = new StatsCalculator();
}
