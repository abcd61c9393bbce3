package util

/** Suggestion list for a name field: each name once, in alphabetical order. */
fun prepareForAutocomplete(names: List<String>): List<String> =
    names.distinct().sortedWith(String.CASE_INSENSITIVE_ORDER)
