package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity

/**
 * Indicate implementation of billing if your application need to handle it.
 */
interface BillingDelegate {

  interface BuyCompletion {

    /**
     * Called by the SDK when the purchase has succeeded.
     */
    fun succeeded()

    /**
     * Called by the SDK when the purchase has failed.
     */
    fun failed()

  }

  /**
   * Listener notified of billing changes.
   */
  abstract class Listener {

    /**
     * Called when the initialization value has changed.
     */
    open fun onInitializationChanged() = Unit

  }


  interface OfferPremiumPassCompletion {

    fun completed()

  }

  /**
   * Listeners are notified through onInitializationChanged whenever the current value changes.
   */
  enum class Initialization {

    IDLE,
    INITIALIZING,
    INITIALIZED_SUCCEEDED,
    INITIALIZED_FAILED_SERVICE_UNAVAILABLE;

    /**
     * True once initialization has finished, whether it succeeded or failed because the service
     * was unavailable. It does not mean billing works.
     */
    internal val isInitialized: Boolean
      get() = when (this) {
        IDLE, INITIALIZING -> false
        INITIALIZED_SUCCEEDED, INITIALIZED_FAILED_SERVICE_UNAVAILABLE -> true
      }

  }

  /**
   * Current store initialization state.
   */
  val initialization: Initialization

  /**
   * Adds a listener. Changes on the [Initialization] value should be sent through this listener.
   */
  fun addListener(listener: Listener)

  /**
   * The completion receives either succeeded or failed for this purchase.
   */
  fun handleBuy(activity: Activity, sku: String, consumeDirectly: Boolean, completion: BuyCompletion)

  fun removeListener(listener: Listener)

  /**
   * Called to offer the premium pass.
   */
  fun handleOfferPremiumPass(completion: OfferPremiumPassCompletion)

}
