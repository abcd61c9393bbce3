package com.evnorix.calcy.features.history.csv

import app.prefs.Preferences

/**
 * Which leagues get PvP rank columns in a CSV export. The last choice is kept in the preferences.
 */
data class PvpRankOptions(val littleLeague: Boolean, val greatLeague: Boolean, val ultraLeague: Boolean) {

    fun saveTo(prefs: Preferences) {
        prefs.putBoolean(KEY_LITTLE, littleLeague)
        prefs.putBoolean(KEY_GREAT, greatLeague)
        prefs.putBoolean(KEY_ULTRA, ultraLeague)
    }

    companion object {
        private const val KEY_LITTLE = "pref_csv_export_pvp_rank_little"
        private const val KEY_GREAT = "pref_csv_export_pvp_rank_great"
        private const val KEY_ULTRA = "pref_csv_export_pvp_rank_ultra"

        /** Null until options have been saved once. */
        fun fromPreferences(prefs: Preferences): PvpRankOptions? {
            val little = prefs.getBooleanOrNull(KEY_LITTLE) ?: return null
            return PvpRankOptions(little, prefs.getBoolean(KEY_GREAT, true), prefs.getBoolean(KEY_ULTRA, true))
        }
    }
}
