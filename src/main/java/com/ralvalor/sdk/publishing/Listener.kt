package com.ralvalor.sdk.publishing

import android.view.ViewGroup

/**
 * Callbacks for the SDK.
 */
public abstract class Listener {
    
    /**
     * Every callback has an empty default body, so a subclass overrides only what it needs. This
     * one carries no value, so the new status has to be read elsewhere.
     */
    public open fun onInitializationStatusChanged() { }
    
    /**
     * Called when a dynamic screen is closed regardless its placement.
     */
    public open fun onAnyDynamicScreenClosed(placement: String) { }

    /**
     * Called when an onboarding is completed.
     */
    public open fun onOnboardingCompleted() { }
    
    /**
     * Called when an interstitial screen is dismissed.
     */
    public open fun onInterstitialDismissed() { }
    
    /**
     * Called when restore purchases is completed.
     */
    public open fun onRestorePurchasesCompleted() { }
    
    /**
     * Called when the user premium status changed.
     */
    public open fun onPremiumChanged() { }
    
    /**
     * Called when an app open ad has been loaded.
     */
    public open fun onAppOpenAdLoaded() { }
    
    /**
     * Called when an app open ad failed on loading.
     */
    public open fun onAppOpenAdFail(errorMessage: String) { }
    
    /**
     * Called when an app open ad has been shown.
     */
    public open fun onAppOpenAdShown() { }
    
    /**
     * Called when an app open ad has been dismissed.
     */
    public open fun onAppOpenAdDismissed() { }
    
    /**
     * Called when an A/B test has been resolved.
     */
    public open fun onAbTestResolved(key: String, variation: String) { }

    /**
     * Call when a native ad is loaded
     */
    public open fun onNativeAdLoaded(view: ViewGroup) { }

    /**
     * Call when a native ad is failed loaded
     */
    public open fun onNativeAdLoadFailed(view: ViewGroup) { }

    /**
     * Call when a Consent is ready to be ask
     */
    public open fun onGdprConsentReadyTobeAsked() { }

}
