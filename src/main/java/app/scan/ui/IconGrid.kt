package app.scan.ui

/**
 * What an icons dialog shows: the keys of its icons, in order. The dialog looks each key up in
 * its icon map for the drawable.
 */
object IconGrid {
    class Data(val keys: List<Any>)
}
