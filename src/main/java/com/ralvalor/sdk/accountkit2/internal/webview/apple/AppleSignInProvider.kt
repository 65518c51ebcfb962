package com.ralvalor.sdk.accountkit2.internal.webview.apple

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContracts
import com.ralvalor.sdk.accountkit2.AccountConfig
import com.ralvalor.sdk.accountkit2.AuthProvider
import com.ralvalor.sdk.accountkit2.events.SignWithThirdPartyEvent
import velvera.AccountEventSink
import velvera.AccountResult
import velvera.AccountStatus
import velvera.ApiError
import velvera.Success
import velvera.ThirdPartyAccessTokenResponse
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 * AppleSignInActivity handler to deal with Activity result callback and url built
 */
internal class AppleSignInProvider(
  private val application: Application,
  private val baseUrl: String,
  private val accountConfig: AccountConfig
) {

  /**
   * Holds the activity most recently created, started or resumed that can register for results. It
   * is held weakly, so this provider never keeps it alive.
   */
  private var activityOwnerRef: WeakReference<ActivityResultRegistryOwner>? = null

  @Volatile
  private var pendingAwait: Pair<ActivityResultRegistryOwner, CountDownLatch>? = null

  init {
    application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
      override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        (activity as? ActivityResultRegistryOwner)?.let { activityOwnerRef = WeakReference(it) }
      }

      override fun onActivityStarted(activity: Activity) {
        (activity as? ActivityResultRegistryOwner)?.let { activityOwnerRef = WeakReference(it) }
      }

      override fun onActivityResumed(activity: Activity) {
        (activity as? ActivityResultRegistryOwner)?.let { activityOwnerRef = WeakReference(it) }
      }

      override fun onActivityPaused(activity: Activity) {
        // Unused
      }

      override fun onActivityStopped(activity: Activity) {
        // Unused
      }

      override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Unused
      }

      override fun onActivityDestroyed(activity: Activity) {
        // A wait registered on the destroyed activity can no longer receive its result.
        pendingAwait?.takeIf { it.first == activity }?.second?.countDown()
        // Clear only when the destroyed activity is the tracked one, so an owner created after it
        // stays tracked.
        if (activityOwnerRef?.get() == activity) {
          activityOwnerRef = null
        }
      }
    })
  }

  companion object {
    // Activity result callback
    private val onActivityResult: (Ref.ObjectRef<String>, CountDownLatch, ActivityResult) -> Unit =
      { result, latch, activityResult ->
        if (activityResult.resultCode == AppleSignInActivity.RESULT_CODE) {
          // Only RESULT_CODE sets the result; any other code leaves it empty. A missing extra
          // becomes an empty string, which authenticate reports as a failure.
          result.element =
            activityResult.data?.getStringExtra(AppleSignInActivity.RESULT_URL_KEY).orEmpty()
        }
        latch.countDown()
      }
  }

  /**
   * Build apple sign in url request
   */
  fun buildAuthUrl(accessTokenForUpdate: String?): String {
    // With a null accessTokenForUpdate the URL ends at redirect_url; otherwise "&access_token="
    // plus the token is appended.
    return "$baseUrl/provider/apple/redirect?" +
      "installation_id=${accountConfig.app.installationId}" +
      "&app_key=${accountConfig.app.appId}" +
      "&device_type=android" +
      "&device_language=${Locale.getDefault().toLanguageTag()}" +
      "&redirect_url=${AppleSignInActivity.REDIRECT_DONE_URL}" +
      (accessTokenForUpdate?.let { "&access_token=$it" }.orEmpty())
  }

  /**
   * Build the Access token response object from callback url from apple provider
   */
  fun parseUrl(url: String): ThirdPartyAccessTokenResponse {
    return ThirdPartyAccessTokenResponse.parseRedirectUrl(
      redirectUrl = url
    )
  }

  /**
   * Handle the authentication challenge from Apple provider
   */
  fun authenticate(
    accessTokenForUpdate: String?,
    eventBus: AccountEventSink
  ): AccountResult<ThirdPartyAccessTokenResponse> {
    val requestId = UUID.randomUUID().toString()
    val type = AuthProvider.ThirdParty.Type.APPLE
    eventBus.onAccountEvent(
      SignWithThirdPartyEvent.AuthProvider.OperationStarted(
        operationId = requestId,
        thirdPartyType = type
      )
    )
    // Null when no result-capable activity is tracked. The last branch then returns an error
    // without emitting OperationFailed.
    val accessTokenUrl = activityOwnerRef?.get()?.let { activityOwner ->
      activityOwner.launchAndAwaitResult(accessTokenForUpdate)
    }
    return if (accessTokenUrl != null) {
      // An empty URL comes from a back press, a cancel, a launch without a sign-in URL, another
      // result code, or the destroyed launching activity.
      if (accessTokenUrl.isNotEmpty()) {
        eventBus.onAccountEvent(
          SignWithThirdPartyEvent.AuthProvider.OperationSucceeded(
            operationId = requestId,
            thirdPartyType = type
          )
        )
        Success(
          status = AccountStatus.SUCCESS,
          data = parseUrl(accessTokenUrl)
        )
      } else {
        eventBus.onAccountEvent(
          SignWithThirdPartyEvent.AuthProvider.OperationFailed(
            operationId = requestId,
            thirdPartyType = type,
            sdkMessageError = "Returned URL from Apple Sign In Activity is empty"
          )
        )
        ApiError(
          status = AccountStatus.UNKNOWN,
          kind = "unknown",
          message = "Returned URL from Apple Sign In Activity is empty"
        )
      }
    } else {
      ApiError(
        status = AccountStatus.UNKNOWN,
        kind = "unknown",
        message = "Error when processing the start of the Apple Sign In Activity"
      )
    }
  }

  /**
   * Open the AppleSignInActivity and block until it returns the redirect url
   */
  fun ActivityResultRegistryOwner.launchAndAwaitResult(accessTokenForUpdate: String?): String {
    // Blocks the calling thread until the activity returns or its owner is destroyed. Activity
    // results are delivered on the main thread, so this must run on another thread or it never
    // returns.
    val input = buildAuthUrl(accessTokenForUpdate)
    val contract = ActivityResultContracts.StartActivityForResult()
    val latch = CountDownLatch(1)
    val result = Ref.ObjectRef<String>().apply { element = "" }
    // Registered by key rather than through the owner's lifecycle, so it stays registered until
    // unregistered by hand after the result arrives.
    val launcher = this.activityResultRegistry
      .register(
        key = "com.ralvalor.sdk.accountkit2.internal.network.apple",
        contract = contract,
        callback = { activityResult ->
          onActivityResult(
            /*use wrapper for result*/ result,
            /*use latch for thread sync*/ latch,
            /*use the activity result*/ activityResult
          )
        }
      )
    pendingAwait = this to latch
    // Start the activity
    launcher.launch(AppleSignInActivity.createIntent(application, input))
    // Wait for the activity result
    latch.await()
    pendingAwait = null
    // Frees the fixed key so a later call can register it again.
    launcher.unregister()
    return result.element
  }
}
