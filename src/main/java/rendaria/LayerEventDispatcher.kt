/*
 * Turns events from a screen flow into calls on the public Listener. Each event method builds an
 * OperationLayer from the flow's ids, the time elapsed in the flow and the per-operation context.
 * It then passes that layer, the flow's current layersData and the event's own arguments to the
 * Listener method of the same name. The flow and the clock are read at each call, so the elapsed
 * time and layer data reflect the moment each event fires. Permission completion is the one event
 * split into two listener callbacks by its success flag.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.Listener

internal class LayerEventDispatcher(
    private val layerNavigationFlow: LayerNavigationFlow,
    private val listener: Listener,
    private val timeManager: Clock
) : LayerEventSink {

    /**
     * A new layer is built for every event. The constructor arguments are positional, so their
     * order must match OperationLayer; swapping two of the String ids would still compile but
     * would mislabel them.
     */
    private fun buildOperationLayer(operation: LayerEventSink.OperationContext): Listener.OperationLayer {
        val flowMetadata = layerNavigationFlow
        // Elapsed time is now minus the flow's start. For example, a flow started at 10000 ms with
        // an event at 12500 ms gives 2500.
        return Listener.OperationLayer(
            flowMetadata.packId,
            flowMetadata.graphId,
            timeManager.now() - flowMetadata.flowStartTimestampMs,
            flowMetadata.flowId,
            operation.operationChainId,
            operation.operationChainIndex,
            operation.operationChainOrigin,
            operation.operationChainOriginPageContainerId,
            operation.operationChainOriginPageId,
            operation.operationId,
            operation.operationOrigin
        )
    }

    override fun onBuySucceeded(operation: LayerEventSink.OperationContext, productId: String) {
        val operationLayer = buildOperationLayer(operation)
        // layersData is read when the event fires, not captured when the dispatcher was created.
        listener.onBuySucceeded(layerNavigationFlow.layersData, operationLayer, productId)
    }

    override fun onBuyFailed(operation: LayerEventSink.OperationContext, productId: String) {
        val operationLayer = buildOperationLayer(operation)
        listener.onBuyFailed(layerNavigationFlow.layersData, operationLayer, productId)
    }

    override fun onAccountRegisterSucceeded(
        operation: LayerEventSink.OperationContext,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = buildOperationLayer(operation)
        listener.onAccountRegisterSucceeded(layerNavigationFlow.layersData, operationLayer, authenticationType)
    }

    override fun onAccountLoginFailed(
        operation: LayerEventSink.OperationContext,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = buildOperationLayer(operation)
        listener.onAccountLoginFailed(layerNavigationFlow.layersData, operationLayer, authenticationType)
    }

    override fun onAccountLoginSucceeded(
        operation: LayerEventSink.OperationContext,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = buildOperationLayer(operation)
        listener.onAccountLoginSucceeded(layerNavigationFlow.layersData, operationLayer, authenticationType)
    }

    override fun onBuyStarted(operation: LayerEventSink.OperationContext, productId: String) {
        val operationLayer = buildOperationLayer(operation)
        listener.onBuyStarted(layerNavigationFlow.layersData, operationLayer, productId)
    }

    /**
     * Events without extra arguments pass only the layer data and the operation layer.
     */
    override fun onOnBoardingCompleted(operation: LayerEventSink.OperationContext) {
        val operationLayer = buildOperationLayer(operation)
        listener.onOnBoardingCompleted(layerNavigationFlow.layersData, operationLayer)
    }

    override fun onAccountLoginStarted(
        operation: LayerEventSink.OperationContext,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = buildOperationLayer(operation)
        listener.onAccountLoginStarted(layerNavigationFlow.layersData, operationLayer, authenticationType)
    }

    override fun onPermissionRequestCompleted(
        operation: LayerEventSink.OperationContext,
        permissionIds: List<String>,
        succeeded: Boolean
    ) {
        val operationLayer = buildOperationLayer(operation)
        // succeeded picks between the two listener methods, and the same permission ids go to
        // either one.
        if (succeeded) {
            listener.onPermissionRequestSucceeded(layerNavigationFlow.layersData, operationLayer, permissionIds)
        } else {
            listener.onPermissionRequestFailed(layerNavigationFlow.layersData, operationLayer, permissionIds)
        }
    }

    override fun onAccountRegisterFailed(
        operation: LayerEventSink.OperationContext,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = buildOperationLayer(operation)
        listener.onAccountRegisterFailed(layerNavigationFlow.layersData, operationLayer, authenticationType)
    }

    /**
     * The ids are forwarded as received, so the started and completed events for one request carry
     * whatever lists their callers pass.
     */
    override fun onPermissionRequestStarted(
        operation: LayerEventSink.OperationContext,
        permissionIds: List<String>
    ) {
        val operationLayer = buildOperationLayer(operation)
        listener.onPermissionRequestStarted(layerNavigationFlow.layersData, operationLayer, permissionIds)
    }

    override fun onPremiumPassOffered(operation: LayerEventSink.OperationContext) {
        val operationLayer = buildOperationLayer(operation)
        listener.onPremiumPassOffered(layerNavigationFlow.layersData, operationLayer)
    }

    override fun onAccountRegisterStarted(
        operation: LayerEventSink.OperationContext,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = buildOperationLayer(operation)
        listener.onAccountRegisterStarted(layerNavigationFlow.layersData, operationLayer, authenticationType)
    }

    override fun onSurveyAnswered(
        operation: LayerEventSink.OperationContext,
        questionId: String,
        answerIds: List<String>
    ) {
        val operationLayer = buildOperationLayer(operation)
        // The question id and answer ids are forwarded unchanged after the layer data and
        // operation layer.
        listener.onSurveyAnswered(layerNavigationFlow.layersData, operationLayer, questionId, answerIds)
    }
}
