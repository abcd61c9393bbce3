package app.util

/**
 * Window flags in a form fit for error reports: the bits as hexadecimal.
 */
object FlagFormatter {
    fun Int.toFlagString(): String = "0x" + Integer.toHexString(this)
}
