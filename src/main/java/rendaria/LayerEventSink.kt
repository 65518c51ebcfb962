/*
 * Declares the events a screen flow can report: purchase, account login and registration at their
 * started, succeeded and failed stages, permission requests, onboarding completion, premium pass
 * offers and survey answers. Each method takes an OperationContext that says which operation in
 * which chain raised it. Permission requests use one completion method with a succeeded flag
 * instead of separate success and failure methods.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.Listener

internal interface LayerEventSink {

    fun onBuySucceeded(operation: OperationContext, productId: String)

    fun onBuyFailed(operation: OperationContext, productId: String)

    fun onAccountRegisterSucceeded(
        operation: OperationContext,
        authenticationType: AuthenticationType
    )

    fun onAccountLoginFailed(operation: OperationContext, authenticationType: AuthenticationType)

    fun onAccountLoginSucceeded(operation: OperationContext, authenticationType: AuthenticationType)

    fun onBuyStarted(operation: OperationContext, productId: String)

    fun onOnBoardingCompleted(operation: OperationContext)

    fun onAccountLoginStarted(operation: OperationContext, authenticationType: AuthenticationType)

    fun onPermissionRequestCompleted(
        operation: OperationContext,
        permissionIds: List<String>,
        succeeded: Boolean
    )

    fun onAccountRegisterFailed(operation: OperationContext, authenticationType: AuthenticationType)

    fun onPermissionRequestStarted(operation: OperationContext, permissionIds: List<String>)

    fun onPremiumPassOffered(operation: OperationContext)

    fun onAccountRegisterStarted(operation: OperationContext, authenticationType: AuthenticationType)

    fun onSurveyAnswered(operation: OperationContext, questionId: String, answerIds: List<String>)

    /**
     * Identifies an operation by its own id and origin, and by its chain: the chain id and index,
     * the chain's origin, and the page container id and page id where the chain began.
     */
    class OperationContext(
        val operationChainId: String,
        val operationChainIndex: Int,
        val operationChainOrigin: Listener.OperationLayer.OperationOrigin,
        val operationChainOriginPageContainerId: String,
        val operationChainOriginPageId: String,
        val operationId: String,
        val operationOrigin: Listener.OperationLayer.OperationOrigin
    )
}
