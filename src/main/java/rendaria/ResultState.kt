package rendaria

/**
 * Basic result state.
 * Consists of 2 states.
 */
sealed class ResultState {
    /**
     * Result state containing an integer [code].
     */
    class CodeResult(val code: Int) : ResultState()

    /**
     * Result state containing non-null [content].
     */
    class ContentResult(val content: String) : ResultState()
}
