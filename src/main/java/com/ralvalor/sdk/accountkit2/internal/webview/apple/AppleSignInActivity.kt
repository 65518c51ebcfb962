/*
 * Hosts a WebView that loads the sign-in URL passed in the intent extra and ends as soon as
 * navigation reaches a completion or cancel URL. A URL starting with REDIRECT_DONE_URL is copied
 * whole into the activity's intent under RESULT_URL_KEY and returned. Cancel, back press and a
 * missing input URL all return an intent whose RESULT_URL_KEY extra is null. Every outcome uses
 * RESULT_CODE, so callers tell success from failure only by that extra.
 */
package com.ralvalor.sdk.accountkit2.internal.webview.apple

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

class AppleSignInActivity : ComponentActivity() {

  companion object {

    internal const val REDIRECT_DONE_URL = "account-auth-flow://done"
    /**
     * Sent with every outcome, empty ones included.
     */
    internal const val RESULT_CODE = 20

    internal const val REDIRECT_URL_EXTRA_KEY = "redirectUrlReturnedIntentKey"
    internal const val RESULT_URL_KEY = "redirectUrlReturnedBuilt"
    internal const val APPLE_SIGN_IN_URL_KEY = "appleSignInUrl"

    internal fun returnEmptyResult(activity: AppleSignInActivity) {
      activity.setEmptyResult()
    }

    fun createIntent(application: Application, url: String): Intent {
      return Intent(application.applicationContext, AppleSignInActivity::class.java).apply {
        putExtra(APPLE_SIGN_IN_URL_KEY, url)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val inputAppleSignInUrl = intent.getStringExtra(APPLE_SIGN_IN_URL_KEY)
    val webLoader = WebView(this)
      .apply {
        settings.javaScriptEnabled = true
        settings.loadsImagesAutomatically = true
        webChromeClient = WebChromeClient()
        webViewClient = object : WebViewClient() {

          override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
          ): Boolean {
            // A null request or URL returns false, so the WebView loads it normally.
            return request?.url?.let { url ->
              when {
                url.toString().startsWith(REDIRECT_DONE_URL) -> {
                  // Apple Sign In redirection completed, we are going to transmit the result
                  // to the return intent
                  intent.putExtra(
                    RESULT_URL_KEY,
                    url.toString()
                  )
                  // Transmit the signed in url
                  setResult(RESULT_CODE, intent)
                  finish()
                  false
                }
                // Closes the activity with an empty result, as leaving it with back does.
                url.toString().startsWith("auth-canceled") -> {
                  // User canceled the apple sign in
                  Log.i("AppleSignInScreen", "Canceled by Apple")
                  setEmptyResult()
                  finish()
                  true
                }
                else -> {
                  view?.loadUrl(url.toString())
                  false
                }
              }
            } ?: false
          }
        }
      }
    // Without an input URL the activity finishes before any content view is set, giving the empty
    // result.
    if (inputAppleSignInUrl == null) {
      setEmptyResult()
      finish()
    } else {
      webLoader.loadUrl(inputAppleSignInUrl)
      // Registered only when loading goes ahead; it takes over back, so back never steps through
      // WebView history and instead finishes with the empty result.
      onBackPressedDispatcher.addCallback(this,
        BackPressCallback(
          this
        )
      )
      setContentView(webLoader)
    }
  }

  internal fun registerBackCallback() {
    onBackPressedDispatcher
      .addCallback(
        this,
        BackPressCallback(this)
      )
  }

  internal fun setEmptyResult() {
    // The cast gives the extra a String type, so reading RESULT_URL_KEY as a string returns null.
    setResult(RESULT_CODE, Intent().apply { putExtra(RESULT_URL_KEY, null as? String) })
  }

  internal class BackPressCallback(
    private val activity: AppleSignInActivity
  ) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
      returnEmptyResult(activity)
      activity.finish()
    }
  }
}
