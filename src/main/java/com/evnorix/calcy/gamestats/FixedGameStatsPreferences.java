/*
 * Holds PvP and PvE settings in final fields: a PvP max level, an alternate max-level code, an
 * enemy DPS figure, four league on/off switches, a temporary cup name and PvP ranking rules. All
 * fields are set once in the constructor and read through getters. getPvpMaxLevelOrDefault
 * resolves the alternate code against a GameStats through PreferenceConverter and falls back to
 * that GameStats's base max level when the converter yields null; it never reads the stored
 * pvpMaxLevel.
 */
package com.evnorix.calcy.gamestats;

import app.config.PreferenceConverter;

import com.evnorix.calcy.features.pvpMonsterConfig.PvpRankingRules;

public final class FixedGameStatsPreferences {

    private final double pvpMaxLevel;
    /**
     * Passed to PreferenceConverter.getBuddyValue by getPvpMaxLevelOrDefault, together with the
     * GameStats given there.
     */
    private final String alternatePvpMaxLevelCode;
    private final int pveEnemyDps;
    private final boolean littleLeagueActive;
    private final boolean greatLeagueActive;
    private final boolean ultraLeagueActive;
    private final boolean masterLeagueActive;
    private final String tempLeagueCup;
    private final PvpRankingRules pvpMonsterConfig;

    public FixedGameStatsPreferences(
            double pvpMaxLevel,
            String alternatePvpMaxLevelCode,
            int pveEnemyDps,
            boolean littleLeagueActive,
            boolean greatLeagueActive,
            boolean ultraLeagueActive,
            boolean masterLeagueActive,
            String pvpTempLeagueCup,
            PvpRankingRules pvpMonsterConfig) {
        this.pvpMaxLevel = pvpMaxLevel;
        this.alternatePvpMaxLevelCode = alternatePvpMaxLevelCode;
        this.pveEnemyDps = pveEnemyDps;
        this.littleLeagueActive = littleLeagueActive;
        this.greatLeagueActive = greatLeagueActive;
        this.ultraLeagueActive = ultraLeagueActive;
        this.masterLeagueActive = masterLeagueActive;
        // The constructor parameter is named pvpTempLeagueCup, but it is stored and read as
        // tempLeagueCup.
        this.tempLeagueCup = pvpTempLeagueCup;
        this.pvpMonsterConfig = pvpMonsterConfig;
    }

    public int getPveEnemyDps() {
        return pveEnemyDps;
    }

    public boolean isGreatLeagueActive() {
        return greatLeagueActive;
    }

    public boolean isLittleLeagueActive() {
        return littleLeagueActive;
    }

    public boolean isMasterLeagueActive() {
        return masterLeagueActive;
    }

    /**
     * Returns the raw constructor value. getPvpMaxLevelOrDefault computes its result separately
     * and does not consult this field.
     */
    public double getPvpMaxLevel() {
        return pvpMaxLevel;
    }

    public PvpRankingRules getPvpMonsterConfig() {
        return pvpMonsterConfig;
    }

    public String getTempLeagueCup() {
        return tempLeagueCup;
    }

    public boolean isUltraLeagueActive() {
        return ultraLeagueActive;
    }

    public String getAlternatePvpMaxLevelCode() {
        return alternatePvpMaxLevelCode;
    }

    /**
     * Example: if the converter returns 51.0, the result is 51.0. If it returns null, the result
     * is gameStats.getBaseMaxLevel(), whatever value pvpMaxLevel holds.
     */
    public double getPvpMaxLevelOrDefault(GameStats gameStats) {
        Double buddyValue = PreferenceConverter.INSTANCE.getBuddyValue(alternatePvpMaxLevelCode, gameStats);
        return buddyValue != null ? buddyValue : gameStats.getBaseMaxLevel();
    }

    @Override
    public String toString() {
        // Lists every field except pvpMonsterConfig.
        return "FixedGameStatsPreferences(" +
                "pvpMaxLvl=" + pvpMaxLevel +
                ", alternPvpMaxLevelCode='" + alternatePvpMaxLevelCode + '\'' +
                ", pveEnmDps=" + pveEnemyDps +
                ", " +
                ", pvpLittleLeagueActive " + littleLeagueActive +
                ", pvpGreatLeagueActive " + greatLeagueActive +
                ", pvpUltraLeagueActive " + ultraLeagueActive +
                ", pvpMasterLeagueActive " + masterLeagueActive +
                ", pvpTempLeagueCup='" + tempLeagueCup + '\'' +
                ')';
    }

    public static final FixedGameStatsPreferencesCompanion Companion = new FixedGameStatsPreferencesCompanion();

    public static final class FixedGameStatsPreferencesCompanion {
        private FixedGameStatsPreferencesCompanion() {
        }
    }
}
