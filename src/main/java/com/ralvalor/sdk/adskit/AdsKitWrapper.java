/*
 * Declares the contract of the ad SDK facade: setup from a placement, an AdsConfig and a
 * ConsentManager, consent handling, debugger screens, and access to separate wrappers for banners,
 * interstitials, rewarded videos, app open ads and custom native ads. Each format wrapper reports
 * its events through its own nested Listener interface. Initialization progress goes to
 * InitializationCallback and can be read back with getInitializationStatus. Impression-level
 * revenue listeners are registered apart from the format wrappers, through addILRDListener and
 * removeILRDListener.
 */
package com.ralvalor.sdk.adskit;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.sdk.adskit.consent.ConsentManager;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.internal.banner.Banner;
import com.ralvalor.sdk.adskit.nativead.CustomNativeAdViewBinder;
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacer;
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacerParameters;

import java.util.Set;

public interface AdsKitWrapper {

    /**
     * The callback's onInitializationStatusChanged carries no arguments, so a listener has to call
     * getInitializationStatus to learn the new state.
     */
    void initialize(String placement, AdsConfig param, ConsentManager consentManager, InitializationCallback listener);

    boolean shouldAskUserConsent();

    ConsentManager getConsentManager();

    void skipConsentCheckStep();

    void setUserConsent(boolean b);

    void showConsentActivity(Activity activity);

    void showCreativeDebugger();

    void showMediationDebugger();

    /**
     * Takes the app's own adapter together with its RecyclerView and returns the placer object
     * that handles native ads for that list.
     */
    NativeAdsRecyclerViewPlacer installNativeAdsRecyclerViewPlacer(String placement, NativeAdsRecyclerViewPlacerParameters parameters, RecyclerView recyclerView, RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter, Activity activity);

    AdsKit.InitializationStatus getInitializationStatus();

    CustomNativeAdWrapper createCustomNativeAdWrapper(String placementId);

    void setMuted(boolean b);

    BannerManagerWrapper getBannerManagerWrapper();

    InterstitialManagerWrapper getInterstitialManagerWrapper();

    RewardedVideoManagerWrapper getRewardedVideoManagerWrapper();

    void addILRDListener(ILRDListener listener);

    void removeILRDListener(ILRDListener listener);

    AppOpenAdManagerWrapper getAppOpenAdManagerWrapper();


    /**
     * Obtained per placement from createCustomNativeAdWrapper; the ad is loaded into a container
     * the caller supplies, and the binder maps the ad's parts onto views.
     */
    interface CustomNativeAdWrapper {

        void loadNativeAd(ViewGroup container, CustomNativeAdViewBinder adViewBinder);

        void setListener(Listener listener);

        void removeListener(Listener listener);

        void destroyNativeAd();

        interface Listener {

            void onNativeAdLoaded(String placementId);

            void onNativeAdLoadFailed();

            void onNativeAdExpired();

            void onNativeAdClicked();

        }

    }

    interface BannerManagerWrapper {

        Banner createBannerContainerView(Context context, String placementId, String size, int position);

        /**
         * The height depends only on the Context; it takes no placement id or size.
         */
        int getBannerHeightPx(Context context);

    }

    interface InterstitialManagerWrapper {

        boolean isInterstitialLoaded(String placementId);

        boolean loadInterstitial(Activity activity, String placementId, String screenName, String dialogName);

        boolean showInterstitial(Activity activity, String placementId, final String screenName);

        boolean loadingPlacementsContainsKey(String placementId);

        void setListener(Listener listener);

        /**
         * Activity lifecycle hooks for the host to forward; the rewarded video wrapper declares
         * the same pair.
         */
        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);

        interface Listener {

            void onInterstitialLoadChanged(String placementId, boolean isLoaded);

            void onInterstitialShown(String placementId);

            void onInterstitialFailed();

            void onInterstitialDismissed(String placementId);

            void onInterstitialClicked();

        }

    }

    interface RewardedVideoManagerWrapper {

        boolean hasRewardedVideo(String placementId);

        /**
         * Unlike loadInterstitial this takes no Activity, so the rewarded wrapper receives an
         * Activity only through its lifecycle hooks.
         */
        boolean loadRewardedVideo(String placementId, String screenName);

        boolean showRewardedVideo(String placementId, final String screenName);

        void setListener(Listener listener);

        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);

        interface Listener {

            void onRewardedVideoLoadSuccess(String placementId);

            void onRewardedVideoLoadFailure(String placementId, int errorCode);

            void onRewardedVideoStarted(final String placementId);

            /**
             * Receives a set of placement ids rather than a single id, so one callback can report
             * several completed placements.
             */
            void onRewardedVideoCompleted(Set<String> completedPlacements);

        }

    }

    /**
     * Keyed by ad unit id instead of placement id, and registers listeners with addListener
     * instead of setListener.
     */
    interface AppOpenAdManagerWrapper {
        void loadAppOpenAd(String adUnitId);

        void showAppOpenAd(String adUnitId);

        boolean isAppOpenAdReady(String adUnitId);

        void addListener(Listener listener);

        void removeListener(Listener listener);


        interface Listener {
            void onAppOpenAdLoaded(String adUnitId);

            void onAppOpenAdFailed(String adUnitId, String errorMessage);

            void onAppOpenAdShown(String adUnitId);

            void onAppOpenAdDismissed(String adUnitId);
        }
    }


    interface InitializationCallback {

        void onInitializationStatusChanged();

    }

}
