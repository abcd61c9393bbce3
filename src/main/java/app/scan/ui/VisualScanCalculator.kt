/*
 * Turns one scan's computed data into the strings, styled texts, color ints and bar values that
 * the visual scan layout displays. The public extension on ScanOutputCalculator reads the display
 * preferences and game stats from its receiver. It passes them, with the raw data, resources, IV
 * colors and rename box, to one private builder. That builder fills a fresh VisualScanData section
 * by section in a fixed order, reading only the scan data, the item it carries and the
 * preferences, and returns it, keeping no state between calls. A section whose input is null
 * either leaves its fields at the defaults declared on VisualScanData or sets them to null.
 */
package app.scan.ui

import app.bitmap.pixels.ColorUtil
import app.config.AppSettings
import app.config.NameFormatter
import app.gamedata.LevelStats
import app.lib.prefs.SizeTriple
import app.resources.ResourceProvider
import app.scan.ui.ScanOutputCalculator.ScanOutputData
import app.scan.ui.ScanOutputCalculator.SpannedPair
import app.ui.StyledText
import app.util.AppLog
import app.util.NumberFormatter2
import app.util.StringsKt.formatDouble
import appraisal.ThreeState
import com.evnorix.calcy.calc.DpsCalculator
import com.evnorix.calcy.calc.PvpStatCalculator
import com.evnorix.calcy.calc.PvpStatList
import com.evnorix.calcy.features.renaming.RenamingBox
import com.evnorix.calcy.gamestats.GameStats
import com.evnorix.calcy.gamestats.MonsterRules
import com.evnorix.calcy.gamestats.Move
import evnorix.calcy.R

/**
 * Builds the display strings, colors, and bar values
 * for the visual scan layout.
 */
object VisualScanCalculator {

    /**
     * The log tag takes ScanOutputCalculator's simple name, so log lines from here are tagged with
     * that name rather than this object's own. The !! holds because a named class always has a
     * simple name.
     */
    private val TAG = ScanOutputCalculator::class.simpleName!!

    /**
     * Declared as an extension so code in ScanOutputCalculator's scope calls it on itself. It
     * reads getPrefs() and getGameStats() from that receiver and otherwise only forwards its
     * arguments, so the builder below needs no receiver.
     */
    @Suppress("LongParameterList")
    fun ScanOutputCalculator.calculateVisualScan(
        rawData: ScanOutputData,
        resources: ResourceProvider,
        ivColors: SizeTriple,
        box: RenamingBox,
    ): VisualScanData = buildVisualScanData(
        rawData, resources, getPrefs(), ivColors, box,
        getGameStats()
    )

    /**
     * Calculates all visual scan display data.
     */
    @Suppress("CyclomaticComplexMethod", "NestedBlockDepth", "LongParameterList")
    private fun buildVisualScanData(
        rawData: ScanOutputData,
        resources: ResourceProvider,
        prefs: DisplayPrefs,
        ivColors: SizeTriple,
        box: RenamingBox,
        gameStats: GameStats,
    ): VisualScanData {
        // evoCount is read once here and is used later only to decide whether evolution PvP lines
        // get a species label.
        val item = rawData.item
        val evoCount = rawData.evoCount
        AppLog.debug(TAG, "Calculate Visual Scan Output Data.")
        // The validity check only logs a warning. An item with invalid IVs still goes through
        // every section below.
        if (AppLog.isDebug() && !item.isIvValid()) {
            AppLog.warning(TAG, "Calculate Visual Scan Output Data invalid item.")
        }
        // Paired with the logTiming call at the end, which reports how long the whole build took.
        val startTime = AppLog.currentTime()
        // Starts from all defaults: null strings, 0 colors and bars, false flags. Any section
        // below that does not write a field leaves its default in place.
        val result = VisualScanData()

        // Core identity
        if (prefs.showPvpRank) {
            // The headline is set only when showPvpRank is on. It is the localized name, with the
            // unknown-move and unknown-target labels passed as fallbacks. The subheadline joins
            // the number string and the formatted levels with a space.
            result.headline = item.localizeName(
                MoveEffectText.instance.unknownMoveLabel(resources),
                MoveEffectText.instance.unknownTargetLabel(resources)
            )
            result.subHeadline = resources.getString(R.string.number) +
                    " " + item.formatLevels()
        }
        // When showIvPercent is on, the species number becomes cpLabel and is appended after a
        // thin space and '#'. If the headline was not set above, the elvis makes the prefix empty,
        // so the headline is just a thin space and, for example, '#25'.
        if (prefs.showIvPercent) {
            result.cpLabel = item.speciesNumber.toString()
            result.headline = (result.headline ?: "") +
                    "\u2009#" + result.cpLabel
        }

        // Dynamax
        result.isPerfect =
            item.dynamax == ThreeState.True

        // CP/HP
        if (prefs.showCp) {
            // Each label is the number, a space and its localized unit string. For example, cp
            // 1500 becomes '1500 ' followed by the cp string. Both labels stay null when showCp is
            // off.
            result.levelLabel =
                item.cp.toString() + " " +
                    resources.getString(R.string.cp)
            result.candyLabel =
                item.hp.toString() + " " +
                    resources.getString(R.string.hp)
        }

        // IV section
        val ivRange = rawData.statRangeMin
        val ivRangeAlt = rawData.statRangeMax
        // There are three cases for statsLevel. A negative value means unknown and gives '?' with
        // the bar at 0. A value equal to statsMax gives one percent with one decimal. Otherwise
        // the label shows a range in whole percents.
        if (item.statsLevel < 0) {
            result.percentLabel = "?"
            result.percentBar =
                ColorUtil.INSTANCE.percentToColorRange(
                    0.0, 0.0, 1.0, false
                )
        } else if (item.statsLevel == item.statsMax) {
            // In the exact case the bar and the label both come from statsLevel. For example,
            // 0.822 colors the bar at 0.822 on the 0–1 scale and gives the label '82.2%'.
            result.percentBar =
                ColorUtil.INSTANCE.percentToColorRange(
                    item.statsLevel, 0.0, 1.0, false
                )
            result.percentLabel = formatDouble(
                item.statsLevel * 100, 1
            ) + "%"
        } else {
            // In the range case the bar follows item.ivPercent rather than either bound, while the
            // label shows both bounds with an en dash. For example, 0.8 and 0.9 give '80% – 90%'.
            result.percentBar =
                ColorUtil.INSTANCE.percentToColorRange(
                    item.ivPercent, 0.0, 1.0, false
                )
            result.percentLabel = formatDouble(
                item.statsLevel * 100, 0
            ) + "% \u2013 " + formatDouble(item.statsMax * 100, 0) +
                    "%"
        }

        // IV range display
        if (ivRange != null && ivRangeAlt != null) {
            // Equal bounds show a single percent with one decimal, and the bar is colored at that
            // value.
            if (ivRange == ivRangeAlt) {
                result.rangeBar =
                    ColorUtil.INSTANCE.percentToColorRange(
                        ivRange, 0.0, 1.0, false
                    )
                result.ivRangeLabel =
                    formatDouble(ivRange * 100, 1) + "%"
            } else {
                // Unequal bounds put the bar at their midpoint. For example, 0.4 and 0.6 color the
                // bar as 0.5 and give the label '40% – 60%'.
                result.rangeBar =
                    ColorUtil.INSTANCE.percentToColorRange(
                        (ivRange + ivRangeAlt) / 2.0,
                        0.0, 1.0, false
                    )
                result.ivRangeLabel =
                    formatDouble(ivRange * 100, 0) +
                        "% \u2013 " +
                        formatDouble(ivRangeAlt * 100, 0) +
                        "%"
            }
        } else {
            // If either bound is missing, the label is empty and the bar takes the 0.0 color, the
            // same as an unknown IV.
            result.ivRangeLabel = ""
            result.rangeBar =
                ColorUtil.INSTANCE.percentToColorRange(
                    0.0, 0.0, 1.0, false
                )
        }

        // IV list
        val critAtk = rawData.criticalAttackIvs
        val critDef = rawData.criticalDefenseIvs
        val critSta = rawData.criticalStaminaIvs
        // All three critical ranges must be present. Otherwise the three stat arrays are set to
        // null and the layout gets no IV list.
        if (critAtk != null && critDef != null &&
            critSta != null
        ) {
            // Each array holds the value, the low bound and the high bound. Because they start as
            // '?', '', '', a negative critAtk.min leaves every stat showing only '?'.
            val attackValues = arrayOf("?", "", "")
            val defenseValues = arrayOf("?", "", "")
            val staminaValues = arrayOf("?", "", "")

            // Only the attack range's min gates all three stats, so defense and stamina are filled
            // whenever attack's min is zero or more.
            if (critAtk.min >= 0) {
                attackValues[0] = item.roundedAttack.toString()
                // A stat already at its maximum IV keeps slots 1 and 2 empty and shows only its
                // value.
                if (!item.isAttackIvMax()) {
                    attackValues[1] = critAtk.min.toString()
                    attackValues[2] = critAtk.max.toString()
                }
                defenseValues[0] = item.defenseInt.toString()
                if (!item.isDefenseIvMax()) {
                    defenseValues[1] = critDef.min.toString()
                    defenseValues[2] = critDef.max.toString()
                }
                staminaValues[0] = item.roundedHp.toString()
                if (!item.isStaminaIvMax()) {
                    staminaValues[1] = critSta.min.toString()
                    staminaValues[2] = critSta.max.toString()
                }
            }

            result.attackStats = attackValues
            result.defenseStats = defenseValues
            result.staminaStats = staminaValues
        } else {
            result.attackStats = null
            result.defenseStats = null
            result.staminaStats = null
        }

        // Stat breakdown
        val baseDps = rawData.primaryDps
        // When primaryDps is null, statBreakdown and statSummary both keep their null defaults.
        if (baseDps != null) {
            // The negated comparison sends every positive value to the full stats line. NaN goes
            // there too, because any comparison with NaN is false. Zero and negative values fall
            // through to the IV-only line.
            if (!(baseDps <= 0.0)) {
                // LevelStats bundles the species copy, the IV triple and the dps value. The last
                // argument is true unless the item has perfect IVs.
                result.statBreakdown =
                    StatsTextFormatter.instance.formatStatsLine(
                        LevelStats(
                            item.speciesCopy,
                            item.ivTriple,
                            baseDps
                        ),
                        ivColors,
                        !item.isPerfectIvs
                    )
                // No-break spaces in the level string become ordinary spaces before trimming. The
                // summary is then the trimmed level text, a hair space, '@' and the value to one
                // decimal. For example, 12.34 ends in '@12.3'.
                val levelString = resources
                    .getString(R.string.level)
                    .replace('\u00A0', ' ')
                result.statSummary =
                    levelString.trim() +
                        "\u200a@" + formatDouble(baseDps, 1)
            } else {
                result.statBreakdown =
                    StatsTextFormatter.instance.formatIvValues(
                        item.speciesCopy.stats,
                        ivColors
                    )
                // A non-positive dps shows only the base IV values and the no_value string.
                result.statSummary = resources.getString(R.string.no_value)
            }
        }

        // Move rank values
        if (prefs.showRankValues) {
            // Both rank infos are passed to formatCpRange as they are, with a true flag. The field
            // stays null when showRankValues is off.
            result.moveStats =
                StatsTextFormatter.instance.formatCpRange(
                    rawData.pvpRankInfo,
                    rawData.pvpRankInfoAlt,
                    true
                )
        }

        // Performance rating; species 132 gets a fixed bar
        if (prefs.showAttackRank) {
            // Dex number 132 gets a fixed 0.65 bar and speciesName instead of a computed performance
            // rating.
            if (item.speciesCopy.dexNumber == 132) {
                // For dex number 132, getPerformanceRating is never called. The bar goes through
                // scaledBar with 0.65, just as the computed rating does for other species.
                result.maxPercentBar =
                    AppSettings.scaledBar(0.65, false)
                result.rawPercentLabel = item.speciesName
            } else {
                // Otherwise the rating drives both the scaled bar and a one-decimal percent. For
                // example, 0.873 gives '87.3%'.
                val perf = item.getPerformanceRating(gameStats)
                result.maxPercentBar =
                    AppSettings.scaledBar(perf, false)
                result.rawPercentLabel =
                    formatDouble(perf * 100, 1) + "%"
            }
        }

        // PvP stat products
        val pvpProducts = rawData.pvpStatProducts
        // Base-species PvP lines appear only when at least one PvP stat preference is enabled and
        // products exist. Otherwise greatLeagueStats is null.
        if (prefs.pvpStatsPrefs.countEnabled() > 0 && pvpProducts != null) {
            val productStart = AppLog.timeMillis()
            // Lines filtered to the base species are each formatted with no species label, joined
            // by newlines into one StyledText and trimmed. The result of trim is then cast back to
            // StyledText.
            val greatLeagueText = pvpProducts
                .filtered(PvpStatList.FilterMode.BASE, item.speciesCopy)
                .toFlatList()
                .joinTo(StyledText(), StyledText("\n")) { pvpStatLine ->
                    StatsTextFormatter.instance.formatPvpSummary(
                        pvpStatLine,
                        null,
                        prefs.pvpStatsPrefs,
                        ivColors,
                        gameStats
                    )
                }
                .trim() as StyledText
            // Empty text means no line survived the filter, so nothing is shown. Otherwise the
            // text is split with 20 as the split argument, and the league color is applied.
            if (greatLeagueText.length > 0) {
                result.greatLeagueStats =
                    SpannedPair.Companion.split(greatLeagueText, 20)
                result.greatLeagueColor =
                    AppSettings.leagueColor()
                AppLog.verbose(
                    TAG,
                    "displaying pvp stat product took: " +
                        (AppLog.timeMillis() - productStart)
                )
            } else {
                result.greatLeagueStats = null
            }
        } else {
            result.greatLeagueStats = null
        }
        // The same gate is checked again for evolution lines, so the two PvP sections turn on and
        // off together.
        if (prefs.pvpStatsPrefs.countEnabled() > 0 && pvpProducts != null) {
            val evoStart = AppLog.timeMillis()
            val evoLines = pvpProducts
                .filtered(PvpStatList.FilterMode.EVOS, item.speciesCopy)
                .toFlatList()
            // Built by hand instead of with joinTo so each line can get its own species label. A
            // newline goes before every line except the first, and the result is not trimmed.
            val ultraLeagueText = StyledText()
            for (pvpStatLine in evoLines) {
                if (ultraLeagueText.length > 0) {
                    ultraLeagueText.append("\n")
                }
                // No label is used when the item has at most one evolution and no special form, or
                // when the line is for the scanned species itself. Otherwise
                // itemLabelFor(item.speciesCopy) supplies the label.
                val speciesLabel =
                    if ((evoCount <= 1 &&
                            !MonsterRules.INSTANCE.hasSpecialForm(item.speciesCopy)) ||
                        pvpStatLine.species == item.speciesCopy
                    ) {
                        null
                    } else {
                        pvpStatLine.itemLabelFor(item.speciesCopy)
                    }
                ultraLeagueText.append(
                    StatsTextFormatter.instance.formatPvpSummary(
                        pvpStatLine,
                        speciesLabel,
                        prefs.pvpStatsPrefs,
                        ivColors,
                        gameStats
                    )
                )
            }
            // As above, empty text clears ultraLeagueStats. Timing is logged only when text was
            // shown.
            if (ultraLeagueText.length > 0) {
                result.ultraLeagueStats =
                    SpannedPair.Companion.split(ultraLeagueText, 20)
                result.ultraLeagueColor =
                    AppSettings.leagueColor()
                AppLog.verbose(
                    TAG,
                    "displaying pvp evo stat product took (ms): " +
                        (AppLog.timeMillis() - evoStart)
                )
            } else {
                result.ultraLeagueStats = null
            }
        } else {
            result.ultraLeagueStats = null
        }
        // Set whether or not either PvP section produced text.
        result.hasCompareBonus = rawData.hasPvpConfig()

        // Max CP potential
        val trainerDps = rawData.trainerDps
        // When trainerDps is null the whole max-CP section is skipped, and maxCpText, statLine and
        // statBarValue keep their defaults.
        if (trainerDps != null) {
            result.maxCpText =
                "max" + resources.getString(R.string.cp) +
                    "\u200a@" + formatDouble(trainerDps, 1)

            val critStatsMax = rawData.criticalStatsMax
            val trainerRatio = rawData.trainerRatio
            // Both the stat range and the trainer ratio are needed. If either is missing, the line
            // is '?' with the 0.0 color.
            if (critStatsMax != null &&
                trainerRatio != null
            ) {
                // A range narrower than 10 that is outside the standard CP range shows only its
                // max, so 2995–3000 gives '3000'. A wider range, or any range inside the standard
                // CP range, shows 'min–max'.
                if (critStatsMax.max -
                    critStatsMax.min < 10 &&
                    !PvpStatCalculator.instance
                        .isInStandardCpRange(
                            critStatsMax
                        )
                ) {
                    result.statLine = critStatsMax.max.toString()
                } else {
                    result.statLine =
                        critStatsMax.min.toString() +
                        "\u2013" +
                        critStatsMax.max.toString()
                }
                // The ratio is mapped onto a 0.5–0.9 color scale, so the color gradient covers
                // only that window.
                result.statBarValue =
                    ColorUtil.INSTANCE.percentToColorRange(
                        trainerRatio, 0.5, 0.9, false
                    )
                val cpOverMax =
                    rawData.minStatProduct
                val cpMaxValue =
                    rawData.maxStatProduct
                // A suffix is added only when both product bounds exist. A maxCpPotentialFormat
                // value that matches none of the three strings adds nothing.
                if (cpOverMax != null &&
                    cpMaxValue != null
                ) {
                    when (prefs.maxCpPotentialFormat) {
                        "3000/3250" -> {
                            // Appends a slash and the max product value between hair spaces. For
                            // example, a line of 3000 becomes '3000 / 3250'.
                            result.statLine +=
                                "\u200a/\u200a$cpMaxValue"
                        }

                        "3000 (-250)" -> {
                            // Appends the gap between the max product value and the range's max.
                            // For example, 3250 and 3000 append ' (-250)'.
                            result.statLine +=
                                "\u2009(-" +
                                    (cpMaxValue -
                                        critStatsMax.max) +
                                    ")"
                        }

                        "3000 (50%)" -> {
                            // Places each end of the range between the two product bounds as a
                            // percent. Adding 0.5 before toInt rounds to the nearest whole number
                            // for non-negative values. Example: with min 2900, max 3000 and bounds
                            // 2500 and 3250, (400×100/750)+0.5 = 53.8 and (500×100/750)+0.5 =
                            // 67.2, giving 53 and 67.
                            val pctMin =
                                (
                                    (
                                        critStatsMax.min -
                                            cpOverMax
                                        ) *
                                        100.0 /
                                        (
                                            cpMaxValue -
                                                cpOverMax
                                            )
                                    ) + 0.5
                            val pctMax =
                                (
                                    (
                                        critStatsMax.max -
                                            cpOverMax
                                        ) *
                                        100.0 /
                                        (
                                            cpMaxValue -
                                                cpOverMax
                                            )
                                    ) + 0.5
                            // A spread under 7 points shows the integer average, and a wider
                            // spread shows the range. The example above spreads 14 points and
                            // shows ' (53–67%)', while 60 and 64 would show ' (62%)'.
                            if (pctMax.toInt() -
                                pctMin.toInt() < 7
                            ) {
                                val pctAlt =
                                    (pctMin.toInt() +
                                        pctMax.toInt()) / 2
                                result.statLine +=
                                    "\u2009(" +
                                    pctAlt + "%)"
                            } else {
                                result.statLine += "\u2009(" + pctMin.toInt() +
                                    "\u2013" + pctMax.toInt() + "%)"
                            }
                        }
                    }
                }
            } else {
                // The missing-data branch colors the bar with percentToColor at 0.0 instead of the
                // ranged variant.
                result.statLine = "?"
                result.statBarValue =
                    ColorUtil.INSTANCE.percentToColor(
                        0.0,
                        false
                    )
            }
        }

        // Candy evo section
        val candyDps = rawData.evolutionDps
        // When evolutionDps is null, only movesetText is cleared, and candyEvoText keeps its
        // default.
        if (candyDps != null) {
            // Hair spaces are stripped from the target_cp string, then one is added back before
            // '@' and the one-decimal value.
            result.candyEvoText =
                resources
                    .getString(
                        R.string.target_cp
                    )
                    .replace(
                        "\u200a",
                        ""
                    ) +
                    "\u200a@" +
                    formatDouble(candyDps, 1)
            val evolutions = rawData.evolutions
            val candyMoves: CharSequence =
                if (evolutions != null) {
                    // Each evolution's formatEvoCp text is appended with no separator, so any
                    // spacing between them comes from formatEvoCp. Trimming removes leading and
                    // trailing whitespace, and a null list shows '?'.
                    val candyMovesBuilder =
                        StringBuilder()
                    for (candyResult in
                        evolutions) {
                        candyMovesBuilder.append(
                            StatsTextFormatter.instance
                                .formatEvoCp(
                                    candyResult
                                )
                        )
                    }
                    candyMovesBuilder
                        .toString()
                        .trim()
                } else {
                    "?"
                }
            // The built text goes into movesetText, while the header built above goes into
            // candyEvoText.
            result.movesetText = candyMoves.toString()
        } else {
            result.movesetText = null
        }

        // Compare items
        val compareResult = rawData.moveStats
        if (compareResult != null) {
            // formatCompareItems receives the item, the cp string and the comparison result.
            // Without a result, movesDetail is null.
            result.movesDetail =
                StatsTextFormatter.instance
                    .formatCompareItems(
                        item,
                        resources.getString(R.string.cp),
                        compareResult
                    )
        } else {
            result.movesDetail = null
        }

        // Stat product section
        val primaryProduct = rawData.primaryStatProduct
        if (primaryProduct != null) {
            // Uses the same header pattern as the candy section, built from the dust string and
            // primaryStatProduct. When primaryStatProduct is null, every field in this section
            // keeps its default.
            result.evoCostText =
                resources
                    .getString(
                        R.string.dust
                    )
                    .replace(
                        "\u200a",
                        ""
                    ) +
                    "\u200a@" +
                    formatDouble(primaryProduct, 1)
            val altStatProduct = rawData.statProduct
            val actualRatio = rawData.statProductRatio
            // Both the alternate product and its ratio are needed. Otherwise the text is '?' and
            // the bar takes the 0.0 color.
            if (altStatProduct != null &&
                actualRatio != null
            ) {
                // Dex number 132 gets a fixed half-way bar and speciesName, whatever its stat product
                // is.
                if (item.speciesCopy.dexNumber == 132) {
                    result.maxLevelBar =
                        ColorUtil.INSTANCE.percentToColorRange(
                            0.5, 0.0, 0.95, false
                        )
                    result.maxLevelText = item.speciesName
                } else {
                    // Other species color the bar by actualRatio on the same 0–0.95 scale as above
                    // and show the product as its plain toString().
                    result.maxLevelBar =
                        ColorUtil.INSTANCE.percentToColorRange(
                            actualRatio,
                            0.0,
                            0.95,
                            false
                        )
                    result.maxLevelText =
                        altStatProduct.toString()
                }
            } else {
                result.maxLevelText = "?"
                result.maxLevelBar =
                    ColorUtil.INSTANCE.percentToColor(
                        0.0,
                        false
                    )
            }
        }

        // Damage per second section
        val damageDps = rawData.attackMoveDps
        // The attack DPS header, bar and move text below need attackMoveDps. Without it,
        // damagePerSecondText and dpsDetail are set to null and dpsBar stays 0.
        if (damageDps != null) {
            result.damageText =
                "-\u2009" +
                    resources.getString(
                        R.string.attack_dps
                    ) +
                    "\u200a@" +
                    formatDouble(damageDps, 1)
            val fastResult = rawData.attackMoveResult
            if (fastResult != null) {
                // Fast move id 137 gets a full bar and that move's name from gameStats, and
                // movePerf is not used.
                if (item.fastMove != null &&
                    item.fastMove!!.id == 137
                ) {
                    result.dpsBar =
                        AppSettings.barValue(1.0)
                    result.damagePerSecondText =
                        gameStats
                            .getMove(137)
                            .name
                } else {
                    // Otherwise the bar follows movePerf, and the text is a whole percent followed
                    // by the real DPS in parentheses. For example, 0.92 and 14.26 give '92% (14.3
                    // DPS)' with thin spaces.
                    result.dpsBar =
                        AppSettings.barValue(
                            fastResult.movePerf
                        )
                    result.damagePerSecondText =
                        formatDouble(
                            fastResult.movePerf * 100,
                            0
                        ) +
                            "%\u2009(" +
                            formatDouble(
                                fastResult.realDps,
                                1
                            ) +
                            "\u2009DPS)"
                }
            } else {
                // Only the text is cleared here, and dpsBar keeps its default of 0.
                result.damagePerSecondText =
                    null
            }

            // Dps vs attack rank
            val rawStardustDps =
                rawData.chargeDps
            val rawLastDps = rawData.lastMoveDps
            // chargeDps and lastMoveDps must both exist. If either is missing, dpsColor and
            // dpsDetail keep their defaults.
            if (rawStardustDps != null &&
                rawLastDps != null
            ) {
                if (item.fastMove != null &&
                    item.fastMove!!.id == 137
                ) {
                    // For move 137, the color is taken at 1.0 and the detail is just the move's
                    // name as a plain StyledText.
                    result.dpsColor =
                        ColorUtil.INSTANCE.percentToColor(
                            1.0,
                            false
                        )
                    result.dpsDetail =
                        StyledText(
                            gameStats
                                .getMove(137)
                                .name
                        )
                } else {
                    // chargeDps is shown as a whole percent after the stardust string, and
                    // lastMoveDps as a ratingGrade result after the defense string. Each part is
                    // colored by its own value on a 0.5–1.0 scale, and dpsColor takes the league
                    // color.
                    val stardustDps =
                        formatDouble(
                            rawStardustDps * 100,
                            0
                        ) + "%"
                    val attackRank =
                        DpsCalculator.instance
                            .ratingGrade(
                                rawLastDps
                            )
                    result.dpsColor =
                        AppSettings
                            .leagueColor()
                    result.dpsDetail =
                        StyledText()
                            .appendColored(
                                resources
                                    .getString(
                                        R.string.stardust
                                    ) +
                                    "\u2009" +
                                    stardustDps,
                                ColorUtil.INSTANCE
                                    .percentToColorRange(
                                        rawStardustDps,
                                        0.5,
                                        1.0,
                                        false
                                    )
                            )
                            .append(", ")
                            .appendColored(
                                resources
                                    .getString(
                                        R.string.defense
                                    ) +
                                    "\u2009" +
                                    attackRank,
                                ColorUtil.INSTANCE
                                    .percentToColorRange(
                                        rawLastDps,
                                        0.5,
                                        1.0,
                                        false
                                    )
                            )
                }
            }
        } else {
            result.damagePerSecondText = null
            result.dpsDetail = null
        }

        // Damage per turn section
        val pvpDps = rawData.secondaryMoveDps
        // Mirrors the DPS section for per-turn values. If pvpMoveResult is null, only dptText is
        // cleared: dptLabel stays set and dptBar stays 0.
        if (pvpDps != null) {
            result.dptLabel =
                "-\u2009" +
                    resources.getString(
                        R.string.attack
                    ) +
                    "\u200a@" +
                    formatDouble(pvpDps, 1)
            val dptResult = rawData.pvpMoveResult
            if (dptResult != null) {
                if (item.fastMove != null &&
                    item.fastMove!!.id == 137
                ) {
                    // For move 137 the bar is colored at 1.0 on a 0.65–1.0 scale, while the DPS
                    // section uses barValue(1.0) for the same case.
                    result.dptBar =
                        ColorUtil.INSTANCE
                            .percentToColorRange(
                                1.0,
                                0.65,
                                1.0,
                                false
                            )
                    result.dptText =
                        gameStats
                            .getMove(137)
                            .name
                } else {
                    // Uses the same percent and real-value format as the DPS text, with 'DPT' as
                    // the unit.
                    result.dptBar =
                        AppSettings.barValue(
                            dptResult.movePerf
                        )
                    result.dptText =
                        formatDouble(
                            dptResult.movePerf * 100,
                            0
                        ) +
                            "%\u2009(" +
                            formatDouble(
                                dptResult.realDps,
                                1
                            ) +
                            "\u2009DPT)"
                }
            } else {
                result.dptText = null
            }
        } else {
            result.dptText = null
        }

        // Charge DPS section
        val evo = rawData.evoStats
        val doubleDps = rawData.evoDpsValue
        // Needs both evoStats and evoDpsValue. The evolution's name is then formatted relative to
        // the scanned species.
        if (evo != null && doubleDps != null) {
            val evoName =
                NameFormatter
                    .formatEvolutionName(
                        item.speciesCopy,
                        evo.monster
                    )
            val critDps = rawData.secondaryDps
            if (critDps != null) {
                // The header uses evoDpsValue while the summary below uses secondaryDps, so the
                // two numbers can differ.
                result.chargeDpsText =
                    "-\u2009" +
                        resources.getString(
                            R.string.dps
                        ) +
                        "\u200a@" +
                        formatDouble(doubleDps, 1)
                val specialMoves = evo
                    .getMovesFiltered(true, true)
                // If the filtered list holds exactly one move and its id is 137, the summary is
                // just that move's name. Anything else shows the evolution name, ': ', the value
                // to one decimal and ' DPS'. For example, 18.44 ends in ': 18.4 DPS'.
                if (specialMoves.size == 1 &&
                    specialMoves.all {
                        (it as Move).id == 137
                    }
                ) {
                    result.dpsSummary =
                        gameStats
                            .getMove(137)
                            .name
                } else {
                    result.dpsSummary =
                        evoName + ": " +
                            formatDouble(
                                critDps,
                                1
                            ) +
                            " DPS"
                }
            } else {
                result.dpsSummary = null
            }
        } else {
            result.dpsSummary = null
        }

        // Evolve section
        val ivCompare =
            rawData.levelUpCostBase
        // This section runs only when a base level cost exists. A null cost leaves evolveSummary
        // at null.
        if (ivCompare != null) {
            // Only items whose firstLevel is below that level get a summary. Shadow-form items get
            // the not_evolvable string instead of costs.
            if (item.firstLevel < ivCompare) {
                if (item.isShadowForm()) {
                    result.evolveSummary =
                        StyledText(
                            resources
                                .getString(
                                    R.string.not_evolvable
                                )
                        )
                } else {
                    val evolutionCost =
                        rawData.levelUpCost
                    // Dust and candy are formatted with NumberFormatter2.formatInt. The text is
                    // the evolve and item strings, ' Lvl ', the level to one decimal, then, on a
                    // new line, the dust and candy amounts after their symbols.
                    if (evolutionCost != null) {
                        val nf =
                            NumberFormatter2()
                        val dust =
                            nf.formatInt(
                                evolutionCost
                                    .dust
                            )
                        val candy =
                            nf.formatInt(
                                evolutionCost
                                    .candy
                            )
                        val evolveText =
                            resources
                                .getString(
                                    R.string.evolve
                                ) +
                                " " +
                                resources
                                    .getString(
                                        R.string.item
                                    )
                        val evolveString =
                            StyledText(
                                evolveText +
                                    " Lvl " +
                                    formatDouble(
                                        ivCompare,
                                        1
                                    ) +
                                    ":\n\u03f7 " +
                                    dust +
                                    "   \u03de " +
                                    candy
                            )
                        // The XL cost is appended only when it is positive, so a zero XL leaves
                        // just dust and candy.
                        if (evolutionCost.xl > 0) {
                            evolveString.append(
                                " \u03aa " +
                                    nf.formatInt(
                                        evolutionCost
                                            .xl
                                    )
                            )
                        }
                        result.evolveSummary =
                            evolveString
                    } else {
                        result.evolveSummary =
                            null
                    }
                }
            } else {
                result.evolveSummary = null
            }
        }

        // Flags
        result.isFavorite = item.isLucky()
        result.isTagged =
            item.isShadowEligible()
        result.isMaxed = item.isPurifiable()
        result.renameBox = box
        result.isLucky = item.hatched
        // A null scanFlag counts as false.
        result.isNew = rawData.scanFlag ?: false
        result.isPurified = item.hasFastAndCharge()
        result.isLocked = item.dirty

        // Logs the time elapsed since startTime under the method's name.
        AppLog.logTiming(
            TAG,
            "calculateVisualScanOutputData",
            startTime
        )

        // Returns the new object, and nothing in this object keeps a reference to it.
        return result
    }

    /**
     * All display strings, colors, and bar values
     * needed by the visual scan layout.
     */
    class VisualScanData(
        var headline: String? = null,
        var subHeadline: String? = null,
        var cpLabel: String? = null,
        var levelLabel: String? = null,
        var candyLabel: String? = null,
        var percentLabel: String? = null,
        var ivRangeLabel: String? = null,
        var percentBar: Int = 0,
        var rangeBar: Int = 0,
        var attackStats: Array<String>? = null,
        var defenseStats: Array<String>? = null,
        var staminaStats: Array<String>? = null,
        var statBreakdown: StyledText? = null,
        var statSummary: String? = null,
        var moveStats: StyledText? = null,
        var rawPercentLabel: String? = null,
        var maxPercentBar: Int = 0,
        var greatLeagueStats: SpannedPair? = null,
        var greatLeagueColor: Int = 0,
        var ultraLeagueStats: SpannedPair? = null,
        var ultraLeagueColor: Int = 0,
        var hasCompareBonus: Boolean = false,
        var maxCpText: String? = null,
        var statLine: String? = null,
        var statBarValue: Int = 0,
        var movesetText: String? = null,
        var candyEvoText: String? = null,
        var movesDetail: StyledText? = null,
        var maxLevelText: String? = null,
        var maxLevelBar: Int = 0,
        var evoCostText: String? = null,
        var damagePerSecondText: String? = null,
        var damageText: String? = null,
        var dpsBar: Int = 0,
        var dptText: String? = null,
        var dptLabel: String? = null,
        var dptBar: Int = 0,
        var dpsDetail: StyledText? = null,
        var dpsColor: Int = 0,
        var dpsSummary: String? = null,
        var chargeDpsText: String? = null,
        var evolveSummary: StyledText? = null,
        var isLucky: Boolean = false,
        var isNew: Boolean = false,
        var isPurified: Boolean = false,
        var isLocked: Boolean = false,
        var isFavorite: Boolean = false,
        var isPerfect: Boolean = false,
        var isTagged: Boolean = false,
        var isMaxed: Boolean = false,
        var renameBox: RenamingBox? = null,
    )
}
