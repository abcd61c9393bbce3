/*
 * Decides whether dates should be shown day-before-month for a game language by formatting a fixed
 * sample date with the short DateFormat of a chosen locale and checking which of two distinct
 * digits appears first. English and French consult the device locale only for listed countries and
 * otherwise return a fixed answer. Every other language is first mapped to a Locale by toLocale
 * and decided from that locale alone.
 */
package com.evnorix.calcy.helper

import app.util.AppLog
import app.util.BuildConfig
import app.resources.ResourceProvider
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LocaleHelper {

    fun fromResources(resources: ResourceProvider): GameLanguage {
        return GameLanguage.fromResources(resources)
    }

    /**
     * For EN, a device country outside the list gives false (month first), and for FR, one outside
     * its list gives true. A listed country defers to the device locale's own pattern: a device
     * country "GB" is lowercased to "gb", matches, and the device's short date format decides.
     */
    fun usesDayBeforeMonth(gameLanguage: GameLanguage): Boolean {
        return when (gameLanguage) {
            GameLanguage.EN -> {
                val defaultLocale = Locale.getDefault()
                when (defaultLocale.country.lowercase()) {
                    in listOf("us",  "gb", "ie", "hk", "ca", "au", "be", "nz", "in", "sg", "za", "ph") ->
                        isDayBeforeMonth(defaultLocale, "device")
                    else -> false
                }
            }
            GameLanguage.FR -> {
                val defaultLocale = Locale.getDefault()
                when (defaultLocale.country.lowercase()) {
                    in listOf("ca",  "ch", "be", "fr", "lu") ->
                        isDayBeforeMonth(defaultLocale, "device")
                    else -> true
                }
            }
            else -> {
                // Here the device locale is ignored and only the language's fixed locale counts.
                val locale = toLocale(gameLanguage)
                isDayBeforeMonth(locale, "gameLanguage")
            }
        }
    }

    /**
     * Returns true when the first '2' or '1' in the formatted sample is a '2', meaning day 22
     * precedes month 11 (month index 10 in the zero-based Date constructor). The source argument
     * only labels the log line.
     */
    private fun isDayBeforeMonth(locale: Locale, source: String): Boolean {


        // Day (22) and month (11) start with different digits
        val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale)
        val exampleDate = dateFormat.format(Date(1433, 10, 22))

        if (AppLog.shouldLog())
            AppLog.logVerbose("Language", "isDayBeforeMonth, ($source) locale: $locale, exampleDate, $exampleDate")

        if (AppLog.shouldLog() && BuildConfig.isDebug()) {
            val simpleDateFormat = dateFormat as SimpleDateFormat
            AppLog.logVerbose("Language", "isDayBeforeMonth: ${simpleDateFormat.toPattern()} - $exampleDate")
        }

        // Separators and digits other than 1 and 2 are skipped, so only the first day or month
        // digit decides.
        for (c in exampleDate) {
            when (c) {
                '2' -> return true // day
                '1' -> return false // month
            }
        }
        // Looks like exampleDate didn't even contain day or month information
        AppLog.logErrorNow("Language", "WARNING: Invalid locale DateFormat (neither d|D nor m|M)")
        return false
    }


    /**
     * The when has no else branch, so each GameLanguage constant must be mapped here or the code
     * does not compile.
     */
    fun toLocale(language: GameLanguage): Locale {
        return when (language) {
            GameLanguage.EN -> Locale.UK
            GameLanguage.FR -> Locale.FRANCE
            GameLanguage.DE -> Locale.GERMANY
            GameLanguage.ES -> Locale("es", "")
            GameLanguage.IT -> Locale.ITALY
            GameLanguage.JA -> Locale.JAPAN
            GameLanguage.KO -> Locale.KOREA
            GameLanguage.BR -> Locale("pt", "BR")
            GameLanguage.RU -> Locale("ru", "RU")
            GameLanguage.TR -> Locale("tr", "TR")
        }
    }
}
