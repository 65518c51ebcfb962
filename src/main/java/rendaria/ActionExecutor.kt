package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.Action

interface ActionExecutor {

    /**
     * Runs one action; the context names the page container and page it belongs to, and carries
     * its operation chain.
     */
    fun execute(action: Action, context: ExecutionContext)

    /**
     * Holds information about the execution context.
     *
     * @property pageContainerId The identifier of the page container.
     * @property pageId The identifier of the page.
     * @property operationChain The operation chain.
     */
    data class ExecutionContext(
        val pageContainerId: String,
        val pageId: String,
        val operationChain: Action.OperationChain
    )

}
