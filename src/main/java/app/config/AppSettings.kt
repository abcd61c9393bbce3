package app.config

import android.graphics.Color
import kotlin.math.roundToInt

/**
 * Fixed colours and colour scales: the game's screen colours that the screen readers look for,
 * the colours of the app's own output, and the scales from a fraction (0 bad .. 1 good) to a
 * colour from red over yellow to green.
 */
object AppSettings {
    @JvmField
    val instance: AppSettings = this

    // ── the game's screens ───────────────────────────────────────────────────
    @JvmStatic fun getWhiteColor(): Int = 0xFFFFFFFF.toInt()
    @JvmStatic fun getWhiteBoxColor(): Int = 0xFFFFFFFF.toInt()
    @JvmStatic fun getCardTextColor(): Int = 0xFF44696C.toInt()
    @JvmStatic fun getAppraisalTextColor(): Int = 0xFF44696C.toInt()
    @JvmStatic fun getCpBackgroundColor(): Int = 0xFFFFFFFF.toInt()
    @JvmStatic fun getBarColorA(): Int = 0xFFFF8A00.toInt()
    @JvmStatic fun getBarColorB(): Int = 0xFFE88373.toInt()
    @JvmStatic fun getBarColorC(): Int = 0xFFDB5C48.toInt()
    @JvmStatic fun getBarColorD(): Int = 0xFFF2A59A.toInt() // pale red: the reader counts it as fill, so it keeps clear of E
    @JvmStatic fun getBarColorE(): Int = 0xFFD9D9D9.toInt()
    @JvmStatic fun getStampColorA(): Int = 0xFFE4595A.toInt()
    @JvmStatic fun getStampColorB(): Int = 0xFFF08C66.toInt()
    @JvmStatic fun getSizeTagColor(): Int = 0xFF4A9AB0.toInt()
    @JvmStatic fun getSizeTagSecondColor(): Int = 0xFF73C3C9.toInt()
    @JvmStatic fun getMegaTextColor(): Int = 0xFF7B3FB8.toInt()
    @JvmStatic fun getMegaColor(): Int = 0xFF9B5DE5.toInt()
    @JvmStatic fun getMegaEvoColor(): Int = 0xFF9B5DE5.toInt()
    @JvmStatic fun getMegaButtonColor(): Int = 0xFF6A47C9.toInt()
    @JvmStatic fun getMegaButtonSecondColor(): Int = 0xFF4FB0D9.toInt()
    @JvmStatic fun getArcColor(): Int = 0xFFFFFFFF.toInt()
    @JvmStatic fun getArcSettings(): Int = 0xFFFFFFFF.toInt()
    @JvmStatic fun getArcDotColor(): Int = 0xFFFFFFFF.toInt()
    @JvmStatic fun getBuddyColor(): Int = 0xFFE774B6.toInt()
    @JvmStatic fun getBuddyArcColor(): Int = 0xFFE774B6.toInt()
    @JvmStatic fun getBuddyBoostedColor(): Int = 0xFFE774B6.toInt()
    @JvmStatic fun getBorderColor(): Int = 0xFFBDBDBD.toInt()
    @JvmStatic fun getEvoBoxColor(): Int = 0xFF6FC8A8.toInt()
    @JvmStatic fun getEvoBoxPinkColor(): Int = 0xFFF3A8C0.toInt()
    @JvmStatic fun getFavoriteColor(): Int = 0xFFF6C544.toInt()
    @JvmStatic fun getWeatherColor(): Int = 0xFF7FA7D9.toInt()
    @JvmStatic fun getDynamaxSymbolColor(): Int = 0xFFE0245E.toInt()
    @JvmStatic fun getDynamaxSymbolSecondColor(): Int = 0xFF3D7BF6.toInt()
    @JvmStatic fun getShowcaseGreenColor(): Int = 0xFF57B36A.toInt()
    @JvmStatic fun getDateBoxColor(): Int = 0xFFF0F0F0.toInt()
    @JvmStatic fun getPurifiedBoxColor(): Int = 0xFFE8F4FF.toInt()
    @JvmStatic fun getRarityColor(): Int = 0xFFF4D35E.toInt()
    @JvmStatic fun getMoveNameColor(): Int = 0xFFFFFFFF.toInt()
    @JvmStatic fun getMoveNamesPreprocessingSetting(): Int = 0xFFFFFFFF.toInt()
    @JvmStatic fun getMoveNamesFilterSetting(): Int = 0xFFFFFFFF.toInt()
    @JvmStatic fun getProgressColor(): Int = 0xFF35C2A5.toInt()
    @JvmStatic fun getEmptyColor(): Int = 0xFFE0E0E0.toInt()
    @JvmStatic fun getBronzeColor(): Int = 0xFFC07F4A.toInt()
    @JvmStatic fun getSilverColor(): Int = 0xFFB4BAC2.toInt()
    @JvmStatic fun getGoldColor(): Int = 0xFFF2C12E.toInt()
    @JvmStatic fun getPlatinumColor(): Int = 0xFF8FD3E8.toInt()
    // The balls' signal colours on the catch screen: red, blue, yellow and dark yellow.
    @JvmStatic fun getBallRedColor(): Int = 0xFFE8403A.toInt()
    @JvmStatic fun getBallBlueColor(): Int = 0xFF3C8CE6.toInt()
    @JvmStatic fun getBallYellowColor(): Int = 0xFFF8D030.toInt()
    @JvmStatic fun getBallDarkYellowColor(): Int = 0xFFC89A18.toInt()

    /** Near-white: each channel at least 240. */
    @JvmStatic
    fun isWhiteColor(pixel: Int): Boolean =
        Color.red(pixel) >= 240 && Color.green(pixel) >= 240 && Color.blue(pixel) >= 240

    // ── the app's output ─────────────────────────────────────────────────────
    @JvmStatic fun getNeutralColor(): Int = Color.GRAY
    @JvmStatic fun getDefaultColor(): Int = Color.WHITE
    @JvmStatic fun getDefaultTextColor(): Int = 0xFF202020.toInt() // dark: its users draw on light backgrounds
    @JvmStatic fun defaultTextColor(): Int = getDefaultTextColor()
    @JvmStatic fun getMessageColor(): Int = Color.WHITE
    @JvmStatic fun getPlaceholderColor(): Int = Color.LTGRAY
    @JvmStatic fun getInactiveColor(): Int = Color.DKGRAY
    @JvmStatic fun getIvLabelColor(): Int = Color.LTGRAY
    @JvmStatic fun getRankColor(): Int = 0xFF4FC3F7.toInt()
    @JvmStatic fun leagueColor(): Int = 0xFF4FC3F7.toInt()
    @JvmStatic fun getIdColor(): Int = 0xFFB0BEC5.toInt()
    @JvmStatic fun getMovesColor(): Int = 0xFF81D4FA.toInt()
    @JvmStatic fun getIvColor(): Int = 0xFFA5D6A7.toInt()
    @JvmStatic fun getCategoryColor(): Int = 0xFFFFCC80.toInt()
    @JvmStatic fun getPvpColor(): Int = 0xFFCE93D8.toInt()
    @JvmStatic fun getConstantColor(): Int = 0xFFEEEEEE.toInt()
    @JvmStatic fun getLevelColor0(): Int = 0xFFE0E0E0.toInt()
    @JvmStatic fun getLevelColor1(): Int = 0xFFC07F4A.toInt()
    @JvmStatic fun getLevelColor2(): Int = 0xFFB4BAC2.toInt()
    @JvmStatic fun getLevelColor3(): Int = 0xFFF2C12E.toInt()
    @JvmStatic fun getDefaultRating(): Int = getNeutralColor()
    @JvmStatic fun getDefaultBoxStyle(): Int = 0
    @JvmStatic fun getDefaultColorIndex(): Int = 0

    @JvmStatic fun getPokeBallItemId(): Int = 1
    @JvmStatic fun getGreatBallItemId(): Int = 2
    @JvmStatic fun getUltraBallItemId(): Int = 3

    // ── scales ───────────────────────────────────────────────────────────────

    /** Red (0) over yellow to green (1); inverted turns the scale round. */
    @JvmStatic
    fun getRatioColor(ratio: Double, inverted: Boolean): Int {
        val p = (if (inverted) 1.0 - ratio else ratio).coerceIn(0.0, 1.0)
        return Color.HSVToColor(floatArrayOf((p * 120).toFloat(), 0.85f, 0.95f))
    }

    @JvmStatic fun getRatioColor(ratio: Double): Int = getRatioColor(ratio, false)
    @JvmStatic fun getIvColor(fraction: Double, inverted: Boolean): Int = getRatioColor(fraction, inverted)
    @JvmStatic fun getRatingForRatio(ratio: Double, inverted: Boolean): Int = getRatioColor(ratio, inverted)
    @JvmStatic fun toRating(chance: Double): Int = getRatioColor(chance, false)
    @JvmStatic fun getPercentColor(fraction: Double): Int = getRatioColor(fraction, false)
    @JvmStatic fun getColorForPercent(fraction: Double): Int = getRatioColor(fraction, false)

    /** As getColorForPercent, as "#rrggbb". */
    @JvmStatic
    fun getFormatColor(fraction: Double): String = String.format("#%06x", getColorForPercent(fraction) and 0xFFFFFF)

    /** Rank 1 is green; rank 100 and worse red. */
    @JvmStatic
    fun getRankColor(rank: Int): Int = getRatioColor(1.0 - (rank - 1) / 99.0, false)

    /** The catch ring a rating colour falls in: its hue snapped to red, orange, yellow or green. */
    @JvmStatic
    fun levelRank(rating: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(rating, hsv)
        return getRatioColor((hsv[0] / 40f).roundToInt() / 3.0, false)
    }

    /** The chance a catch ring shows, from its red and green: red 0, yellow 0.5, green 1 (hue over 120°). */
    @JvmStatic
    fun getBaseCatchRate(red: Int, green: Int): Double {
        val hsv = FloatArray(3)
        Color.colorToHSV(Color.rgb(red, green, 0), hsv)
        return (hsv[0] / 120.0).coerceIn(0.0, 1.0)
    }

    /** A fraction as a bar length of 0..100. */
    @JvmStatic
    fun barValue(fraction: Double): Int = (fraction.coerceIn(0.0, 1.0) * 100).roundToInt()

    @JvmStatic
    fun scaledBar(fraction: Double, inverted: Boolean): Int = barValue(if (inverted) 1.0 - fraction else fraction)
}
