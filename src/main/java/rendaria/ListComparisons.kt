package rendaria

/**
 * List helpers.
 */
internal object ListComparisons {

    /**
     * True when both lists hold the same elements, whatever their order.
     */
    fun <T> equal(first: List<T>, second: List<T>): Boolean =
        first.size == second.size && first.groupingBy { it }.eachCount() == second.groupingBy { it }.eachCount()
}
