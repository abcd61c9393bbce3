package app.preview

import app.bitmap.pixels.ColorUtil
import app.config.AppSettings
import app.gamedata.IvCombination
import app.ixdevan.IxdeVanStats
import app.resources.ResourceProvider
import app.ui.StyledText
import app.util.IntInterval
import appraisal.AppraisalValues
import com.evnorix.calcy.calc.CandidateFinder
import com.evnorix.calcy.calc.CombinationCache
import com.evnorix.calcy.features.arena.ArenaBattleOutcome
import com.evnorix.calcy.features.history.HistoryItem
import com.evnorix.calcy.features.renaming.RenamingFormatter
import com.evnorix.calcy.gamestats.GameStats
import evnorix.calcy.R
import java.util.Locale

/**
 * The texts and border colours of the preview output. The preview lines of a scan follow the
 * user's four line choices in OutputPreferences; a colour range is (colour of the lowest, colour
 * of the highest) IV percentage.
 */
object PreviewFormatter {

    fun ixdeVanText(data: IxdeVanStats, resources: ResourceProvider): String {
        return String.format(Locale.getDefault(), "%s\n%s: %.1f%%", resources.getString(R.string.gym_badge),
            resources.getString(R.string.overall), data.getProgressRatio() * 100.0)
    }

    fun appraisalText(values: AppraisalValues, resources: ResourceProvider): StyledText {
        val text = StyledText()
        values.getFamily()?.let { text.appendBold(it.getName()).append('\n') }
        appendIvCombination(text, values.getIvCombs())
        return text
    }

    fun appraisalIvRange(values: AppraisalValues): IntInterval = optionalIvRange(values.getIvCombs())

    fun buildPreviewLines(item: HistoryItem, preferences: OutputPreferences, resources: ResourceProvider, gameStats: GameStats,
                          calculator: CandidateFinder, combinations: CombinationCache, renamer: RenamingFormatter): StyledText {
        val text = StyledText()
        for (line in listOf(preferences.getFirstLine(), preferences.getSecondLine(), preferences.getThirdLine(), preferences.getFourthLine())) {
            val start = text.length
            appendLine(text, line, item, resources, renamer)
            if (text.length > start) text.append('\n')
        }
        // No line break after the last line.
        return if (text.length > 0) text.subSequence(0, text.length - 1) else text
    }

    fun buildHeadedPreview(item: HistoryItem, preferences: OutputPreferences, resources: ResourceProvider, gameStats: GameStats,
                           calculator: CandidateFinder, combinations: CombinationCache, renamer: RenamingFormatter): StyledText {
        val text = StyledText().appendBold(item.getDisplayName())
        text.append('\n')
        text.append(buildPreviewLines(item, preferences, resources, gameStats, calculator, combinations, renamer).asSpanned())
        return text
    }

    /** The border follows the IV range; with no IVs known it takes the message colour. */
    fun previewStatRange(item: HistoryItem, preferences: OutputPreferences, gameStats: GameStats,
                         calculator: CandidateFinder, combinations: CombinationCache): IntInterval {
        if (!item.hasIvData()) return IntInterval(AppSettings.getMessageColor())
        return IntInterval(ColorUtil.INSTANCE.percentToColor(item.getMinIv()), ColorUtil.INSTANCE.percentToColor(item.getMaxIv()))
    }

    fun battleResultText(outcome: ArenaBattleOutcome, resources: ResourceProvider): StyledText {
        val text = StyledText()
        text.appendBold(outcome.getPokemon().getName()).append('\n')
        text.append(outcome.getPercentRange()).append('\n')
        text.append(outcome.getTimeRange())
        return text
    }

    fun autoscanErrorText(ivCombination: IvCombination?, resources: ResourceProvider): StyledText {
        val text = StyledText(resources.getString(R.string.error))
        if (ivCombination != null) {
            text.append('\n')
            appendIvCombination(text, ivCombination)
        }
        return text
    }

    fun optionalIvRange(ivCombination: IvCombination?): IntInterval {
        if (ivCombination == null) return IntInterval(AppSettings.getMessageColor())
        return IntInterval(ColorUtil.INSTANCE.percentToColor(ivCombination.getPercentage()))
    }

    private fun appendIvCombination(text: StyledText, iv: IvCombination) {
        text.appendColored(String.format(Locale.getDefault(), "%d/%d/%d (%.0f%%)", iv.getAttack(), iv.getDefense(), iv.getStamina(),
            iv.getPercentage() * 100.0), ColorUtil.INSTANCE.percentToColor(iv.getPercentage()))
    }

    /** One preview line by its preference value; "nothing" and unknown values add no line. */
    private fun appendLine(text: StyledText, line: String, item: HistoryItem, resources: ResourceProvider, renamer: RenamingFormatter) {
        when (line) {
            "name" -> text.appendBold(item.getDisplayName())
            "nickname" -> text.append(renamer.getNickname(item))
            "cp" -> text.append(resources.getString(R.string.cp) + " " + item.getCp())
            "hp" -> text.append(resources.getString(R.string.hp) + " " + item.getHp())
            "level" -> text.append(resources.getString(R.string.level) + " " + item.getLevelString())
            "iv" -> if (item.hasIvData()) {
                val min = item.getMinIv() * 100.0
                val max = item.getMaxIv() * 100.0
                val range = if (Math.round(min) == Math.round(max)) String.format(Locale.getDefault(), "%.0f%%", min)
                    else String.format(Locale.getDefault(), "%.0f-%.0f%%", min, max)
                text.appendColored("IV $range", ColorUtil.INSTANCE.percentToColor(item.getMinIv()))
            }
        }
    }
}
