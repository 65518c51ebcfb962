package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import rendaria.ActionExecutor
import rendaria.KeyProvider
import rendaria.LayerEventSink

/**
 * An action declared in a remote layout: it targets the view whose id is targetResId, runs only
 * when its filter holds, and may be followed by its next action candidates.
 */
interface Action {

    val targetResId: Int

    val nextActionCandidates: List<Action>

    val filter: Filter

    /**
     * The chain of operations started by one user click or one background event. Each operation
     * of the chain gets its own id and the next index, and keeps the chain's id and origin.
     */
    class OperationChain(
        private val uuidManager: KeyProvider,
        val origin: Listener.OperationLayer.OperationOrigin
    ) {

        val operationChainId: String = uuidManager.key

        private var nextOperationIndex = 0

        internal fun toOperation(
            executionContext: ActionExecutor.ExecutionContext,
            operationOrigin: Listener.OperationLayer.OperationOrigin
        ): LayerEventSink.OperationContext {
            val operationChainIndex = nextOperationIndex++
            return LayerEventSink.OperationContext(
                operationChainId,
                operationChainIndex,
                origin,
                executionContext.pageContainerId,
                executionContext.pageId,
                uuidManager.key,
                operationOrigin
            )
        }
    }
}
