package app.scan.ui

import app.capture.ImageSource
import app.gamedata.IvCombination
import app.ixdevan.IxdeVanStats
import app.overlay.ui.OverlayListener
import app.resources.ResourceProvider
import app.util.DoubleInterval
import app.ui.StyledText
import appraisal.AppraisalValues
import appraisal.OwnedPokemon
import com.evnorix.calcy.calc.DefenderTier
import com.evnorix.calcy.features.arena.RaidCounters
import com.evnorix.calcy.features.history.HistoryItem
import com.evnorix.calcy.gamestats.MonsterFamily
import com.evnorix.calcy.gamestats.MonsterShadow
import com.evnorix.calcy.gamestats.MonsterStats
import com.evnorix.calcy.image.analysis.AnalysisResult
import com.evnorix.calcy.image.analysis.MonsterScanResult
import com.evnorix.calcy.image.analysis.PvpFightScreenAnalyzer
import melbero.CatchCalculator
import melbero.MelbeRoRecorder

/**
 * Where scan results are shown: the hot button's overlays. HotButtonController implements it;
 * ScanReceiver hands each analysis outcome to it.
 */
interface OutputDisplay {
    enum class ResetOption { MONSTER, ARENA, ERROR_BAD_CONFIG }

    fun hideOutputs()
    fun showMonsterConfig(monster: MonsterFamily, list: List<MonsterShadow>?, scanContext: IvCombination?, callback: OverlayListener?)
    fun finish()
    fun showScanValues(values: OwnedPokemon)
    fun showOcrNotReady()
    fun showMedalWarning(isWrongLevel: Boolean, scanData: MelbeRoRecorder?, catchResult: CatchCalculator.CatchResult?)
    fun showToast(message: CharSequence, durationMillis: Long, atTop: Boolean)
    fun showPreviewOutputAfterIvScan(item: HistoryItem, showArcDot: Boolean)
    fun showConfigReset(option: ResetOption)
    fun showPvpScanOutput(pvpScreenResult: PvpFightScreenAnalyzer.PvpTrainerScreenResult)
    fun isIvOutputShowing(): Boolean
    fun showRichToast(message: StyledText, durationMillis: Long, atTop: Boolean)
    fun showMonsterStats(monster: MonsterStats, cp: Int, hp: Int, level: Double)
    fun hideToast()
    fun showRaidDefender(defender: MonsterShadow)
    fun showRaidCountersPreview(raidCounters: RaidCounters)
    fun onPermaCaptureInactive()
    fun showHistoryItem(item: HistoryItem)
    fun showIvOutput(values: OwnedPokemon)
    fun updateMonsterStats(monster: MonsterStats, cp: Int, hp: Int, level: Double)
    fun showScanMessage(message: String, displayTime: Int, type: ScanEvent)
    fun showTrainerLevelUpdate(trainerLevelUpdate: ScanEvent.TrainerLevelUpEvent)
    fun showIxdeVanPreview(ixdeVanData: IxdeVanStats)
    fun showIvScanErrorToast(values: OwnedPokemon, status: MonsterScanResult, resources: ResourceProvider)
    fun showRaidBoss(defender: MonsterShadow?, tier: DefenderTier)
    fun showHotButton(force: Boolean, animate: Boolean)
    fun updatePreviewOutput()
    fun hidePreviewOutput()
    fun showAppraisalOutput(appraisalValues: AppraisalValues, showArcDot: Boolean)
    fun onPermaCaptureActive()
    fun showMonsterSelection(monster: MonsterFamily, cp: Int, estimate: DoubleInterval?, hp: Int, highlight: Boolean)
    fun showAutoconfigFailure(status: MonsterScanResult, screenType: AnalysisResult, image: ImageSource?)
    fun showMonsterOutput(item: HistoryItem?, monster: MonsterFamily, possibleMonsters: List<MonsterShadow>, scanContext: IvCombination?, callback: OverlayListener, showArcDot: Boolean)
    fun showIncompleteValuesError(values: OwnedPokemon, resources: ResourceProvider)
    fun showOutputOverlays()
    fun showIxdeVan(ixdeVanData: IxdeVanStats)
    fun getElapsedTime(): Long
}
