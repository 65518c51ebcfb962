package com.ralvalor.sdk.adskit.internal.event;

import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEvent;
import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;

/**
 * Internal bridge used to forward ads events to the installed {@link EventDelegate}.
 */
@SuppressWarnings("PMD.MethodNamingConventions")
public class InternalEventBridge {

    /**
     * Singleton instance of this class.
     */
    private static InternalEventBridge sInstance;

    /**
     * Delegate determining where the events will be forwarded.
     */
    private final EventDelegate delegate;

    /**
     * Constructor.
     *
     * @param delegate {@link EventDelegate} receiving the internal events.
     */
    private InternalEventBridge(final EventDelegate delegate) {
        // A null delegate is rejected here, so every report call on a constructed bridge reaches a
        // real delegate.
        Precondition.checkNotNull(delegate);
        this.delegate = delegate;
    }

    /**
     * Ensures that an internal bridge instance is installed.
     *
     * @throws IllegalStateException if no internal bridge is installed.
     */
    private static void ensureInternalBridgeInstalled() {
        // Every static report method runs this first, so reporting before install fails with
        // IllegalStateException instead of a NullPointerException on sInstance.
        if (sInstance == null) {
            throw new IllegalStateException("No internal bridge found.");
        }
    }

    /**
     * Installs an {@link EventDelegate}.
     *
     * <p>
     * Note: the internal bridge can be installed multiple times, but only
     * the latest {@link EventDelegate} provided will be used to receive events.
     * </p>
     *
     * @param eventDelegate {@link EventDelegate} receiving the internal events
     */
    public static void install(final EventDelegate eventDelegate) {
        // Checked before a new bridge is built, so a null argument leaves any previously installed
        // bridge in place.
        Precondition.checkNotNull(eventDelegate);
        // Each call replaces the whole instance. Events reported afterwards go only to this
        // delegate, and the previous one receives nothing more.
        InternalEventBridge.sInstance = new InternalEventBridge(eventDelegate);
    }

    /**
     * Reports an internal {@link AppOpenAdEvent} using the installed {@link EventDelegate}.
     *
     * @param event Internal {@link AppOpenAdEvent}.
     */
    public static void reportAppOpenAdEvent(final AppOpenAdEvent event) {
        InternalEventBridge.ensureInternalBridgeInstalled();
        // sInstance is read at call time, so a later install takes effect from the next report on.
        InternalEventBridge.sInstance.reportAppOpenAdEventInternal(event);
    }

    /**
     * Reports an internal {@link AppOpenAdEvent} using the installed {@link EventDelegate}.
     *
     * @param event Internal {@link AppOpenAdEvent}.
     */
    private void reportAppOpenAdEventInternal(final AppOpenAdEvent event) {
        // The event is passed to the delegate as given. This class does not inspect or null-check
        // it.
        delegate.reportAppOpenAdEvent(event);
    }

    /**
     * Reports an internal {@link BannerEvent} using the installed {@link EventDelegate}.
     *
     * @param event Internal {@link BannerEvent}.
     */
    public static void reportBannerEvent(final BannerEvent event) {
        // Each event type below follows the same pattern: check for an installed bridge, then
        // forward to its delegate.
        InternalEventBridge.ensureInternalBridgeInstalled();
        InternalEventBridge.sInstance.reportBannerEventInternal(event);
    }

    /**
     * Reports an internal {@link BannerEvent} using the installed {@link EventDelegate}.
     *
     * @param event Internal {@link BannerEvent}.
     */
    private void reportBannerEventInternal(final BannerEvent event) {
        delegate.reportBannerEvent(event);
    }

    /**
     * Reports an internal {@link InterstitialEvent} using the installed {@link EventDelegate}.
     *
     * @param event Internal {@link InterstitialEvent}.
     */
    public static void reportInterstitialEvent(final InterstitialEvent event) {
        InternalEventBridge.ensureInternalBridgeInstalled();
        InternalEventBridge.sInstance.reportInterstitialEventInternal(event);
    }

    /**
     * Reports an internal {@link InterstitialEvent} using the installed {@link EventDelegate}.
     *
     * @param event Internal {@link InterstitialEvent}.
     */
    private void reportInterstitialEventInternal(final InterstitialEvent event) {
        delegate.reportInterstitialEvent(event);
    }

    /**
     * Reports an internal {@link NativeAdEvent} using the installed {@link EventDelegate}.
     *
     * @param event Internal {@link NativeAdEvent}.
     */
    public static void reportNativeAdEvent(final NativeAdEvent event) {
        InternalEventBridge.ensureInternalBridgeInstalled();
        InternalEventBridge.sInstance.reportNativeAdEventInternal(event);
    }

    /**
     * Reports an internal {@link NativeAdEvent} using the installed {@link EventDelegate}.
     *
     * @param event Internal {@link NativeAdEvent}.
     */
    private void reportNativeAdEventInternal(final NativeAdEvent event) {
        delegate.reportNativeAdEvent(event);
    }

    /**
     * Reports an internal {@link RewardedVideoEvent} using the installed {@link EventDelegate}.
     *
     * @param event Internal {@link RewardedVideoEvent}.
     */
    public static void reportRewardedVideoEvent(final RewardedVideoEvent event) {
        InternalEventBridge.ensureInternalBridgeInstalled();
        InternalEventBridge.sInstance.reportRewardedVideoEventInternal(event);
    }

    /**
     * Reports an internal {@link RewardedVideoEvent} using the installed {@link EventDelegate}.
     *
     * @param event Internal {@link RewardedVideoEvent}.
     */
    private void reportRewardedVideoEventInternal(final RewardedVideoEvent event) {
        delegate.reportRewardedVideoEvent(event);
    }
}
