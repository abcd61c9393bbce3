package com.evnorix.calcy.gamestats.serverdata

import app.data.gamestats.Localizations
import app.pvp.CupTimeInfo
import kotlinx.serialization.Serializable

/**
 * A Localizations row (a text key in every game language) from the server's game data. Languages
 * not sent take the English text.
 */
@Serializable
class LocalizationUpdate(
    private val timestamp: Long,
    private val minVC: Int,
    private val maxVC: Int,
    private val key: String,
    private val EN: String,
    private val DE: String = EN,
    private val ES: String = EN,
    private val FR: String = EN,
    private val IT: String = EN,
    private val JA: String = EN,
    private val KO: String = EN,
    private val BR: String = EN,
    private val RU: String = EN,
    private val TR: String = EN,
) : CupTimeInfo {
    override fun getTimestamp(): Long = timestamp
    override fun getMinRank(): Int = minVC
    override fun getMaxRank(): Int = maxVC

    fun toLocalization(): Localizations = Localizations(key, EN, DE, ES, FR, IT, JA, KO, BR, RU, TR)
}
