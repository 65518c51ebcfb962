package rendaria

/**
 * Splits the text at each delimiter and trims the parts, leaving out the empty ones:
 * "@drawable/ icon" gives ["@drawable", "icon"].
 */
internal fun String.splitAndCleanup(delimiter: String): List<String> =
    split(delimiter).map { it.trim() }.filter { it.isNotEmpty() }
