package com.evnorix.calcy.gamestats.serverdata

import app.data.gamestats.BaseMonsterTempEvos
import app.data.gamestats.BaseMonsters
import app.pvp.CupTimeInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A BaseMonsters row (dex entry) from the server's game data, with the temporary evolution types
 * the dex entry has (BaseMonsterTempEvos). Names not sent are "?", as in MonsterUpdate.
 */
@Serializable
class BaseMonsterUpdate(
    private val timestamp: Long,
    private val minVC: Int,
    private val maxVC: Int,
    @SerialName("nr") val monsterNumber: Int,
    private val id: Int,
    @SerialName("eid") private val educatedFormId: Int,
    @SerialName("fnr") private val familyNr: Int,
    @SerialName("tet") private val tempEvoTypes: List<Int> = emptyList(),
    private val nameEN: String = "?",
    private val nameDE: String = "?",
    private val nameES: String = "?",
    private val nameFR: String = "?",
    private val nameIT: String = "?",
    private val nameJA: String = "?",
    private val nameKO: String = "?",
    private val nameBR: String = "?",
    private val nameRU: String = "?",
    private val nameTR: String = "?",
) : CupTimeInfo {
    override fun getTimestamp(): Long = timestamp
    override fun getMinRank(): Int = minVC
    override fun getMaxRank(): Int = maxVC

    fun toMonsterData(): BaseMonsters = BaseMonsters(monsterNumber, id, educatedFormId, familyNr,
        nameEN, nameDE, nameES, nameFR, nameIT, nameJA, nameKO, nameBR, nameRU, nameTR)

    fun getTempEvos(): List<BaseMonsterTempEvos> =
        tempEvoTypes.map { BaseMonsterTempEvos(monsterNumber.toLong(), it.toLong()) }
}
