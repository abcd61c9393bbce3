package app.lib.prefs

import evnorix.calcy.R

/** String resource ids read by the capture service. */
object StringIds {
    fun permissionDeniedMessage(): Int = R.string.permission_denied_message
}
