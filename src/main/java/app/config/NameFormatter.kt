/*
 * Builds the short, fixed-width and multi-line display strings for monsters, moves and events.
 * Width-limited strings go through abbreviateName, which keeps the first letter and the final
 * consonant with any vowels after it, then fills the rest from the middle's consonants.
 * MonsterDisplay and NameParts hold name pieces that callers fill in once and then render. Every
 * function is stateless, so call order does not matter.
 */
package app.config

import app.database.GameEventEntry
import app.gamedata.ShadowFormLabels
import app.util.StringsKt
import appraisal.Gender
import com.evnorix.calcy.calc.CpCalculator
import com.evnorix.calcy.gamestats.GameStats
import com.evnorix.calcy.gamestats.MonsterRules
import com.evnorix.calcy.gamestats.MonsterShadow
import com.evnorix.calcy.gamestats.MonsterStats
import com.evnorix.calcy.gamestats.Move
import com.evnorix.calcy.helper.GameLanguage
import com.evnorix.calcy.helper.LabelFormatter
import kotlin.math.min

object NameFormatter {

    /**
     * Only lowercase a, e, i, o, u count, so 'y' and capital letters are treated as consonants.
     */
    private fun isVowel(c: Char): Boolean =
        c == 'a' || c == 'e' || c == 'u' || c == 'o'|| c == 'i'

    /**
     * Returns null for forms the rules mark as banned, and buildNameInfo turns that null into an
     * empty gender suffix.
     */
    private fun getGenderLabel(gender: Gender, monster: MonsterStats): String? {
        if (MonsterRules.INSTANCE.isBannedForm(monster)) return null
        return LabelFormatter.INSTANCE.getGenderSymbol(gender, false)
    }

    /**
     * Swaps the two gender symbols for plain letters so that later padding and abbreviation see
     * one ASCII letter each.
     */
    private fun replaceGenderSymbols(text: String): String = text.replace("♂", "M").replace("♀", "F")

    /**
     * Lowercases the characters and then capitalizes the first one, so ['H','B'] becomes "Hb"; an
     * empty list gives "".
     */
    private fun formatJoinedName(list: List<Char>): String {
        var joined = String(list.toCharArray()).lowercase()
        if (joined.isNotEmpty()) {
            joined = joined[0].toString().uppercase() + joined.substring(1)
        }
        return joined
    }

    /**
     * A shorter string is padded with spaces up to the width. Otherwise abbreviateName runs, and
     * it only shortens names longer than the width, so a string of exactly that width comes back
     * unchanged.
     */
    fun fitToWidth(result: String, width: Int): String =
        if (result.length < width) result.padEnd(width) else abbreviateName(result, width)

    /**
     * Picks a three-letter label that tells this evolution apart from the other combined forms. It
     * tries the raw first three letters, then an abbreviated base name, and finally two letters
     * plus the last character of the species name joined to its form key. Names under four
     * characters are returned whole.
     */
    fun formatEvolutionName(monster: MonsterStats, evo: MonsterStats): String {
        val name = evo.name
        if (name.length < 4) {
            return name
        }
        // all evolutions of this species share the "Hitmon" prefix
        if (monster.baseForm.dexNumber == 236) {
            val stripped = name.replace("Hitmon", "")
            return stripped.substring(0, 1).uppercase() + stripped.substring(1)
        }
        @Suppress("UNCHECKED_CAST")
        val list = CpCalculator.INSTANCE.getCombinedForms(monster, true) as List<MonsterStats>
        var abbreviation = name.take(3)
        if (list.none { (it != evo) && (abbreviation == it.name.take(3)) }) {
            return abbreviation
        }
        abbreviation = abbreviateName(evo.baseForm.name, 3)
        if (list.none { (it != evo) && (abbreviation == abbreviateName(it.baseForm.name, 3)) }) {
            return abbreviation
        }
        val parts = NameParts(evo)
        val key = parts.speciesName + parts.formKey
        return key.take(2) + key.last()
    }

    fun formatItemName(move: Move?): String {
        if (move == null) {
            return fitToWidth(Move.getInvalidName().replace(" ", ""), 8)
        }
        return fitToWidth(move.name.replace(" ", ""), 8)
    }

    /**
     * Returns maxLength characters for a long name. For example, "Pikachu" with maxLength 3 gives
     * last "h" and tail "hu", and since tail fills the two free slots the result is "Phu".
     */
    fun abbreviateName(name: String, maxLength: Int): String {
        if (name.length >= (maxLength + 1)) {
            val first = name.substring(0, 1)
            val remaining = maxLength - 1
            var last = name.substring(name.length - 1)
            var middle = name.substring(1, name.length - 1)
            var tail = last
            // trailing vowels are kept together with the consonant before them
            while ("aeiou".contains(last)) {
                last = middle.substring(middle.length - 1)
                middle = middle.substring(0, middle.length - 1)
                tail = last + tail
            }
            // The tail alone fills or exceeds the free slots, so only its rightmost characters are
            // kept.
            if (tail.length >= remaining) {
                val kept = tail.substring(tail.length - remaining)
                return first + kept
            }
            val missing = remaining - tail.length
            // Counts down once per vowel while scanning right to left. When it reaches zero, the
            // middle before that vowel is kept whole along with the consonants collected after it.
            var vowelCountdown = middle.length - missing
            var consonants = ""
            for (index in middle.length - 1 downTo 0) {
                val char = middle[index]
                if (!isVowel(char)) {
                    consonants = char.toString() + consonants
                } else {
                    vowelCountdown--
                    if (vowelCountdown == 0) {
                        val head = middle.substring(0, index)
                        return first + head + consonants + tail
                    }
                }
            }
            // Reached when the countdown never hit zero. For "Charmander" with maxLength 5, the
            // middle "harmande" yields consonants "hrmnd", the first three are kept, and the
            // result is "Chrmr".
            val head = consonants.substring(0, min(missing, consonants.length))
            return first + head + tail
        }
        return name
    }

    fun shortenName(name: String): String {
        return abbreviateName(name, 5)
    }

    /**
     * The species name is joined to the key that toBuilder() exposes, then cut or padded to 10
     * characters.
     */
    fun formatShadowName(monster: MonsterShadow): String {
        val result = monster.species.name + monster.toBuilder().fullKey
        return fitToWidth(replaceGenderSymbols(result), 10)
    }

    fun buildNameInfo(monster: MonsterStats, omitSuffix: Boolean, shadowFormId: Int, gender: Gender): MonsterDisplay {
        val name = monster.baseForm.name
        val genderSuffix = getGenderLabel(gender, monster) ?: ""
        // When the suffix is kept, a missing one becomes "". That non-null value means the
        // MonsterDisplay form fallbacks apply only when omitSuffix is true.
        val shortName = if (omitSuffix) null else (monster.nameSuffix ?: "")
        val shadowFormName = ShadowFormLabels.INSTANCE.getShadowFormName(shadowFormId, monster)
        return MonsterDisplay(name, genderSuffix, shortName, shadowFormName)
    }

    /** The event's name in the game language; a language the events table has no column for gets the English name. */
    fun format(entry: GameEventEntry, language: GameLanguage): String = when (language) {
        GameLanguage.DE -> entry.nameDe
        GameLanguage.ES -> entry.nameEs
        GameLanguage.FR -> entry.nameFr
        GameLanguage.IT -> entry.nameIt
        GameLanguage.JA -> entry.nameJa
        GameLanguage.KO -> entry.nameKo
        GameLanguage.BR -> entry.namePt
        else -> entry.nameEn
    }

    /**
     * Returns a two-letter code. "Hyper Beam" splits into the initials H and B and gives "Hb",
     * while a single word such as "tackle" keeps its first two letters as "Ta".
     */
    fun formatMoveName(moveName: String): String {
        var capitalized = moveName
        if(capitalized.isNotEmpty()) {
            capitalized = capitalized[0].toString().uppercase() + capitalized.substring(1)
        }

        // names made of several words are abbreviated by their initials
        for (c in charArrayOf(' ', '-')) {
            val text = capitalized
            if (text.contains(c)) {
                val parts = text.split(c, '\'')
                val initials = mutableListOf<Char>()
                for (part in parts) {
                    if (!part.isBlank()) {
                        initials.add(part[0])
                    }
                }
                val upperInitials: List<Char> = initials.filter { it.isUpperCase() }
                // Initials from capitalized words win over lowercase ones. When fewer than two
                // initials are capitals, the first two initials of any case are used.
                if (upperInitials.size >= 2) {
                    return formatJoinedName(upperInitials.take(2))
                }
                return formatJoinedName(initials.take(2))
            }
        }
        var prefix = capitalized.take(2)
        prefix = prefix.lowercase()
        if(prefix.isNotEmpty()) {
            prefix = prefix[0].toString().uppercase() + prefix.substring(1)
        }
        return prefix
    }

    /**
     * Holds the name pieces. A null label or detail defers to the fallback given at render time,
     * while an empty string does not.
     */
    class MonsterDisplay(
        private val baseName: String,
        private val genderIfNotInName: String,
        private val formLabel: String?,
        private val detailLabel: String?
    ) {
        /**
         * A one-character label stays on the name line. Any longer label moves to a second line
         * together with the detail, and that line is dropped when both are empty.
         */
        fun formatWithDetails(formFallback: String?, detailFallback: String?): String {
            val detail: String = detailLabel ?: detailFallback ?: ""
            val label: String = formLabel ?: formFallback ?: ""
            val header: String
            if (label.length == 1) {
                header = baseName + StringsKt.prefixWithSpace(label) + genderIfNotInName
                return if (detail.isNotEmpty()) {
                    "$header\n$detail"
                } else header
            }

            header = baseName + genderIfNotInName
            val trimmed = "$label $detail".trim()
            if (trimmed.isEmpty()) {
                return header
            }
            return "$header\n$trimmed"
        }

        /**
         * Renders everything on a single line. Each non-null label or detail is added with a space
         * before it, and null parts are left out.
         */
        fun formatInline(formFallback: String?, detailFallback: String?): String {
            val namePart = baseName
            val label: String? = formLabel ?: formFallback
            val labelPart = label?.let { StringsKt.prefixWithSpace(it) } ?: ""
            val genderPart = genderIfNotInName
            val detail: String? = detailLabel ?: detailFallback
            return namePart + labelPart + genderPart + (detail?.let { StringsKt.prefixWithSpace(it) } ?: "")
        }
    }

    /**
     * Splits a monster into its species name, its form and an extra suffix. The MonsterStats
     * constructor leaves the suffix null.
     */
    class NameParts private constructor(
        val speciesName: String,
        private val form: String?,
        private val suffix: String?
    ) {

        constructor(monsterShadow: MonsterShadow):
            this(
                monsterShadow.species.name,
                monsterShadow.monster.nameSuffix,
                monsterShadow.shadowName
            )

        constructor(monster: MonsterStats):
            this(
                monster.baseForm.name,
                monster.nameSuffix,
                null
            )

        /**
         * Falls back to the localized game name only when both form and suffix are absent or
         * blank.
         */
        fun displayName(gameStats: GameStats): String {
            val formText = form ?: ""
            val combined = "$formText ${suffix ?: ""}".trim()
            if (combined.isEmpty()) {
                return gameStats.localizedName
            }
            return combined
        }

        val formKey: String
            get() = MonsterRules.INSTANCE.abbreviateForm(form)

        val fullKey: String
            get() = formKey + suffixInitial

        /**
         * Gives the first character of the suffix, or "" when the suffix is null. fullKey appends
         * this to formKey.
         */
        val suffixInitial: String
            get() {
                val value = suffix
                if (value != null) {
                    return value[0].toString()
                }
                return ""
            }

        /**
         * Returns true only when neither a form nor a suffix was supplied.
         */
        fun isPlain(): Boolean = form == null && suffix == null

        override fun toString(): String {
            return "('$speciesName', '$form', '$suffix')"
        }

    }
}
