package com.evnorix.calcy.gamestats.serverdata

import app.data.gamestats.TemporaryEvolutionTypes
import app.pvp.CupTimeInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A TemporaryEvolutionTypes row (mega, primal, ...) from the server's game data; its name template
 * key must be in Localizations.
 */
@Serializable
class TemporaryEvolutionTypeUpdate(
    private val timestamp: Long,
    private val minVC: Int,
    private val maxVC: Int,
    private val id: Int,
    @SerialName("ntk") private val nameTemplateKey: String,
    @SerialName("mega") private val isMega: Boolean,
    @SerialName("psf") private val possibleShadowForms: Int,
    @SerialName("sid") private val shortIdentifier: String,
    @SerialName("cid") private val csvIdentifier: String,
) : CupTimeInfo {
    override fun getTimestamp(): Long = timestamp
    override fun getMinRank(): Int = minVC
    override fun getMaxRank(): Int = maxVC

    fun toTypeData(): TemporaryEvolutionTypes =
        TemporaryEvolutionTypes(id, nameTemplateKey, isMega, possibleShadowForms, shortIdentifier, csvIdentifier)
}
