/*
 * Provides a static facade over a single ad-mediation wrapper, chosen at runtime by probing the
 * classpath for exactly one known wrapper class. init builds the one instance: it installs an
 * event delegate that routes banner, interstitial, rewarded video, native and app-open events to
 * the matching manager, starts wrapper initialization, then creates or reuses the per-format
 * managers from their holders. Most public static methods first check that init ran, and load and
 * show calls also require the wrapper to report INITIALIZED_5. They then translate a meta
 * placement from the config into a mediation placement before calling the wrapper. Interstitial
 * loads and shows are keyed per activity instance, and shows are refused during a cooldown after
 * the last dismissal.
 */
package com.ralvalor.sdk.adskit;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEvent;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdListener;
import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.banner.BannerListener;
import com.ralvalor.sdk.adskit.consent.ConsentManager;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.internal.appopenad.AppOpenAdModule;
import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.event.EventDelegate;
import com.ralvalor.sdk.adskit.internal.nativead.NativeAdManager;
import com.ralvalor.sdk.adskit.internal.nativead.NativeAdModule;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.adskit.internal.rewardedvideo.LoadingRewardedVideoActivity;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdMediation;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdkShowSkipped;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacer;
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacerParameters;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

import prirodor.ActivityLifecycleRegistry;
import prirodor.AppOpenAdManager;
import prirodor.BannerManager;
import prirodor.BannerManagerContract;
import prirodor.BannerManagerHolder;
import prirodor.InterstitialConfig;
import prirodor.InterstitialManager;
import prirodor.InterstitialManagerContract;
import prirodor.InterstitialManagerHolder;
import prirodor.MediationPlacementMap;
import prirodor.Marker;
import prirodor.MetaPlacementMap;
import prirodor.NoOpAppOpenAdManager;
import prirodor.PlacementConfig;
import prirodor.RewardedVideoManager;
import prirodor.RewardedVideoManagerHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main entry point to initialize and manage Ads.
 */
public class AdsKit {
    public static final String LOGCAT_TAG = "AdsKit";

    /**
     * Static instance: AdsKit is a sort of singleton
     */
    private static AdsKit sInstance = null;
    /**
     * Listeners notified on each initialization status change reported by the wrapper; the add
     * method keeps entries unique, and notification iterates over a copy.
     */
    private final List<InitialisationListener> initialisationListeners = new ArrayList<>();
    /**
     * Taken from the base config at construction; used for lifecycle registration, the rewarded
     * video and native modules, and starting the rewarded video activity.
     */
    private final Application application;

    /**
     * Each constant pairs an id with a wrapper class name. The id is reported in interstitial
     * mediation events, and the presence of the wrapper class on the classpath selects that
     * mediation.
     */
    public enum Mediation {
        HUAWEI("huawei", "com.ralvalor.sdk.adskit.AdsKitHuawei"),
        MAX("max", "com.ralvalor.sdk.adskit.AdsKitMax");

        final String mediationId;
        final String wrapperFullClassName;

        Mediation(String mediationId, String wrapperFullClassName) {
            this.mediationId = mediationId;
            this.wrapperFullClassName = wrapperFullClassName;
        }

        /**
         * This id is the value placed in the interstitial load and show events dispatched below.
         */
        public String getMediationId() {
            return mediationId;
        }
    }

    /**
     * @see #init(AdsConfig, ConsentManager)
     */
    public static void init(AdsConfig adsConfig) {
        // Same as the two-argument form, with the consent manager passed on to the wrapper as
        // null.
        init(adsConfig, null);
    }

    public static void init(AdsConfig adsConfig, ConsentManager presetConsentManager) {
        Precondition.checkNotNull(adsConfig);
        // Only the first call builds the instance. Later calls still reject a null config, but
        // otherwise ignore their arguments, including a different consent manager.
        if (sInstance == null) {
            AdsKitWrapper adsKitWrapper = instantiateAdsKitWrapper();
            sInstance = new AdsKit(adsKitWrapper, adsConfig, presetConsentManager);
        }
    }

    private static AdsKitWrapper instantiateAdsKitWrapper() {
        // getMediation already throws when no wrapper class loads, so the null check below is only
        // a guard.
        Mediation mediation = getMediation();
        String wrapperFullClassName = mediation.wrapperFullClassName;
        Class<?> clazz = classForNameOrNull(wrapperFullClassName);
        if (clazz == null) {
            throw new IllegalStateException("Internal adsKit issue. getMediation() should have thrown");
        }

        return instantiateAdsKitWrapper(clazz);
    }

    private static AdsKitWrapper instantiateAdsKitWrapper(Class<?> clazz) {
        try {
            // The wrapper class needs a public no-argument constructor. Any reflective failure,
            // including an exception thrown by that constructor, is rethrown as an
            // IllegalStateException wrapping the cause.
            Constructor<?> constructor = clazz.getConstructor();

            return (AdsKitWrapper) constructor.newInstance();
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Mediation getMediation() {
        // Probes every constant with Class.forName, and exactly one must load. For example, if
        // only the Max wrapper class is present, HUAWEI yields null and MAX is returned; if both
        // load, the MAX match finds HUAWEI already set and throws.
        Mediation foundMediation = null;
        for (Mediation mediationToCheck : Mediation.values()) {
            String wrapperFullClassName = mediationToCheck.wrapperFullClassName;
            Class<?> clazz = classForNameOrNull(wrapperFullClassName);
            if (clazz != null) {
                if (foundMediation != null) {
                    throw new IllegalStateException("Your application cannot depends several implementation of ads-kit: Max or HMS (Huawei)");
                } else {
                    foundMediation = mediationToCheck;
                }
            }
        }

        // Zero matches also throws, so a returned value is never null.
        if (foundMediation == null) {
            throw new IllegalStateException("No mediation supported. Check your dependencies. You should depend on one mediation: Max or HMS (Huawei)");
        }

        return foundMediation;
    }

    /**
     * Class.forName initializes the class it loads, so probing also runs that class's static
     * initializers; a missing class becomes null instead of an exception.
     */
    private static Class<?> classForNameOrNull(String fullClassName) {
        Class<?> clazz;
        try {
            clazz = Class.forName(fullClassName);
        } catch (ClassNotFoundException e) {
            clazz = null;
        }

        return clazz;
    }

    /**
     * Wrapper for the detected mediation. It supplies initialization status, consent, ILRD
     * listeners and the per-format sub-wrappers passed to the managers.
     */
    private final AdsKitWrapper adsKitWrapper;

    /**
     * The manager fields are typed by their contracts or Marker, but this class casts them back to
     * BannerManager, InterstitialManager and RewardedVideoManager to reach their listener lists,
     * config and wrapper.
     */
    private final BannerManagerContract bannerManager;
    private final InterstitialManagerContract interstitialManager;
    private final Marker rewardedVideoManager;
    private final NativeAdManager nativeAdsManager;
    /**
     * Set to NoOpAppOpenAdManager when no app-open config is supplied, so app-open calls still
     * have a manager to go to.
     */
    private final AppOpenAdManager appOpenAdManager;

    private AdsKit(AdsKitWrapper adsKitWrapper, AdsConfig adsConfig, ConsentManager presetConsentManager) {
        Precondition.checkNotNull(adsKitWrapper);
        Precondition.checkNotNull(adsConfig);

        // Read first because the lifecycle registry, the modules and the null checks below all use
        // it.
        this.application = adsConfig.getBaseConfig().getApp();
        this.adsKitWrapper = adsKitWrapper;

        // The delegate reads the manager fields only when an event is reported, which is why it
        // can be built before those fields are assigned later in this constructor. Banner events
        // go directly to every registered BannerListener; the other formats are handed to their
        // manager.
        EventDelegate eventDelegate = new EventDelegate() {
            @Override
            public void reportBannerEvent(BannerEvent bannerEvent) {
                for (BannerListener listener : ((BannerManager) AdsKit.this.bannerManager).banners) {
                    listener.onBannerEventReceived(bannerEvent);
                }
            }

            @Override
            public void reportAppOpenAdEvent(AppOpenAdEvent appOpenAdEvent) {
                AdsKit.this.appOpenAdManager.notifyEvent(appOpenAdEvent);
            }

            @Override
            public void reportInterstitialEvent(InterstitialEvent interstitialEvent) {
                ((InterstitialManager) AdsKit.this.interstitialManager).dispatchEvent(interstitialEvent);
            }

            @Override
            public void reportNativeAdEvent(NativeAdEvent nativeAdEvent) {
                AdsKit.this.nativeAdsManager.notifyNativeAdListeners(nativeAdEvent);
            }

            @Override
            public void reportRewardedVideoEvent(RewardedVideoEvent rewardedVideoEvent) {
                ((RewardedVideoManager) AdsKit.this.rewardedVideoManager).dispatchEvent(rewardedVideoEvent);
            }
        };
        // Installed before the wrapper starts initializing, so the bridge already has a delegate
        // when initialization begins.
        InternalEventBridge.install(eventDelegate);

        // The wrapper receives one map value picked from the config, the full config and the
        // optional consent manager. Its callback forwards each status change to the initialisation
        // listeners.
        adsKitWrapper.initialize(getFirstMediationPlacement(adsConfig), adsConfig, presetConsentManager, new AdsKitWrapper.InitializationCallback() {
            @Override
            public void onInitializationStatusChanged() {
                // Iterating over a copy lets a listener add or remove listeners inside onChanged
                // without a ConcurrentModificationException on the shared list.
                for (InitialisationListener listener : new ArrayList<>(initialisationListeners)) {
                    listener.onChanged();
                }
            }
        });

        // One registry is shared by the interstitial and rewarded video managers created below.
        ActivityLifecycleRegistry activityLifecycleRegistry = ActivityLifecycleRegistry.install(application);

        AdsKitWrapper.BannerManagerWrapper bannerManagerWrapper = adsKitWrapper.getBannerManagerWrapper();
        MetaPlacementMap bannerConfig = adsConfig.getBannerConfig();
        Precondition.checkNotNull(application);
        Precondition.checkNotNull(bannerManagerWrapper);
        // The holder keeps one BannerManager for the process. If one already exists, it is reused
        // and this config and wrapper are not applied to it.
        if (BannerManagerHolder.instance == null) {
            BannerManagerHolder.instance = new BannerManager(bannerConfig, bannerManagerWrapper);
        }
        BannerManager bannerManager = BannerManagerHolder.instance;
        if (bannerManager == null) {
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }
        this.bannerManager = bannerManager;

        AdsKitWrapper.InterstitialManagerWrapper interstitialManagerWrapper = adsKitWrapper.getInterstitialManagerWrapper();
        InterstitialConfig interstitialConfig = adsConfig.getInterstitialConfig();
        Precondition.checkNotNull(application);
        Precondition.checkNotNull(activityLifecycleRegistry);
        // Same reuse rule as banners: an existing InterstitialManager keeps the wrapper, registry
        // and config it was created with.
        if (InterstitialManagerHolder.instance == null) {
            InterstitialManagerHolder.instance = new InterstitialManager(interstitialManagerWrapper,
                    activityLifecycleRegistry,
                    interstitialConfig);
        }
        InterstitialManager interstitialManager = InterstitialManagerHolder.instance;
        if (interstitialManager == null) {
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }
        this.interstitialManager = interstitialManager;

        // Unlike banners and interstitials, this holder is filled through its own initialize
        // method; its instance is then read back and checked.
        RewardedVideoManagerHolder.initialize(
                application,
                adsKitWrapper.getRewardedVideoManagerWrapper(),
                activityLifecycleRegistry,
                adsConfig.getRewardedVideoConfig()
        );
        RewardedVideoManager rewardedVideoManager = RewardedVideoManagerHolder.instance;
        if (rewardedVideoManager == null) {
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }
        this.rewardedVideoManager = rewardedVideoManager;

        // Native ads are set up from the application and the native config only; the wrapper is
        // not passed to this module here.
        NativeAdModule.init(application, adsConfig.getNativeAdsConfig());
        this.nativeAdsManager = NativeAdModule.provideNativeAdsManager();

        PlacementConfig appOpenConfig = adsConfig.getAppOpenAdConfig();
        // A missing app-open config selects the no-op manager instead of initializing
        // AppOpenAdModule.
        if (appOpenConfig != null) {
            AppOpenAdModule.init(adsKitWrapper.getAppOpenAdManagerWrapper(), appOpenConfig);
            this.appOpenAdManager = AppOpenAdModule.provideAppOpenAdManager();
        } else {
            this.appOpenAdManager = new NoOpAppOpenAdManager();
        }
    }

    /**
     * Called first by most public methods; it throws IllegalStateException until init has built
     * the instance.
     */
    private static void ensureInitCalled() {
        if (sInstance == null) throw new IllegalStateException("AdsKit.init never called.");
    }

    /**
     * Compares the numeric values of the current and required statuses, so any stage at or past
     * the required one passes. For example, current INITIALIZING_MEDIATION_4 against required
     * INITIALIZED_5 gives 4 < 5, which throws with the tip in the message. A requirement of
     * INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2 passes for values 2 through 5.
     */
    private static void ensureReachInitializationStatus(String tip, InitializationStatus initializationStatusToReach) {
        InitializationStatus currentInitializationStatus = getInitializationStatus();
        if (currentInitializationStatus.value < initializationStatusToReach.value) {
            String errorMessage = "Wrong initializationStatus. currentInitializationStatus: " + currentInitializationStatus + ". initializationStatusToReach: " + initializationStatusToReach + ". " + tip;
            throw new IllegalStateException(errorMessage);
        }
    }

    //region listener

    public static void addInitialisationListener(InitialisationListener listener) {
        sInstance.addInitialisationListenerInternal(listener);
    }

    private void addInitialisationListenerInternal(InitialisationListener listener) {
        // Adding the same listener twice is ignored, so each listener gets one onChanged per
        // status change.
        if (initialisationListeners.contains(listener)) return;
        initialisationListeners.add(listener);
    }

    public static void removeInitialisationListener(InitialisationListener listener) {
        sInstance.removeInitialisationListenerInternal(listener);
    }

    private void removeInitialisationListenerInternal(InitialisationListener listener) {
        // Removing a listener that was never added has no effect.
        initialisationListeners.remove(listener);
    }

    public static void addAppOpenAdListener(AppOpenAdListener appOpenAdListener) {
        ensureInitCalled();
        // Delegated to whichever app-open manager was chosen at construction, the no-op one
        // included.
        sInstance.appOpenAdManager.addListener(appOpenAdListener);
    }

    public static void removeAppOpenAdListener(AppOpenAdListener appOpenAdListener) {
        ensureInitCalled();
        sInstance.appOpenAdManager.removeListener(appOpenAdListener);
    }

    public static void addBannerListener(BannerListener bannerListener) {
        ensureInitCalled();
        // Banner listeners live directly in the manager's banners list, which the event delegate
        // iterates for each banner event. A null listener is rejected and a duplicate is skipped.
        BannerManager bannerManager = (BannerManager) sInstance.bannerManager;
        Precondition.checkNotNull(bannerListener);
        if (!bannerManager.banners.contains(bannerListener)) {
            bannerManager.banners.add(bannerListener);
        }
    }

    public static void removeBannerListener(BannerListener bannerListener) {
        ensureInitCalled();
        ((BannerManager) sInstance.bannerManager).banners.remove(bannerListener);
    }

    public static void addILRDListener(ILRDListener ilrdListener) {
        ensureInitCalled();
        // ILRD listeners are held by the wrapper itself rather than by a format manager.
        sInstance.adsKitWrapper.addILRDListener(ilrdListener);
    }

    public static void removeILRDListener(ILRDListener ilrdListener) {
        ensureInitCalled();
        sInstance.adsKitWrapper.removeILRDListener(ilrdListener);
    }

    public static void addInterstitialListener(InterstitialListener interstitialListener) {
        ensureInitCalled();
        sInstance.addInterstitialListenerInternal(interstitialListener);
    }

    private void addInterstitialListenerInternal(InterstitialListener interstitialListener) {
        // Duplicates are detected with an equals-based contains check before adding to the
        // manager's list.
        InterstitialManager interstitialManager = (InterstitialManager) this.interstitialManager;
        if (!interstitialManager.listeners.contains(interstitialListener)) {
            interstitialManager.listeners.add(interstitialListener);
        }
    }

    public static void removeInterstitialListener(InterstitialListener interstitialListener) {
        ensureInitCalled();
        sInstance.removeInterstitialListenerInternal(interstitialListener);
    }

    private void removeInterstitialListenerInternal(InterstitialListener interstitialListener) {
        ((InterstitialManager) interstitialManager).listeners.remove(interstitialListener);
    }

    public static void addNativeAdListener(NativeAdListener nativeAdListener) {
        ensureInitCalled();
        // The native ads manager keeps these listeners and also receives native events from the
        // delegate.
        sInstance.nativeAdsManager.addNativeAdListener(nativeAdListener);
    }

    public static void removeNativeAdListener(NativeAdListener nativeAdListener) {
        ensureInitCalled();
        sInstance.nativeAdsManager.removeNativeAdListener(nativeAdListener);
    }

    public static void addRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        ensureInitCalled();
        RewardedVideoManager rewardedVideoManager = (RewardedVideoManager) sInstance.rewardedVideoManager;
        Precondition.checkNotNull(rewardedVideoListener);
        // This is the list the rewarded video manager dispatches events to. Null is rejected, and
        // a listener already present is not added again.
        if (!rewardedVideoManager.listeners.contains(rewardedVideoListener)) {
            rewardedVideoManager.listeners.add(rewardedVideoListener);
        }
    }

    public static void removeRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        ensureInitCalled();
        RewardedVideoManager rewardedVideoManager = (RewardedVideoManager) sInstance.rewardedVideoManager;
        rewardedVideoManager.listeners.remove(rewardedVideoListener);
    }

    public static void addUserConsentListener(UserConsentListener userConsentListener) {
        ensureInitCalled();
        // Consent listeners go to the consent manager obtained from the wrapper, not to a list
        // kept here.
        sInstance.adsKitWrapper
                .getConsentManager()
                .addUserConsentListener(userConsentListener);
    }

    public static void removeUserConsentListener(UserConsentListener userConsentListener) {
        ensureInitCalled();
        sInstance.adsKitWrapper
                .getConsentManager()
                .removeUserConsentListener(userConsentListener);
    }

    //endregion

    //region public method

    public static AdsKitWrapper.CustomNativeAdWrapper createCustomNativeAdWrapper(String placementName) {
        ensureInitCalled();
        // Returns whatever the wrapper builds for this placement name; no initialization status is
        // required first.
        return sInstance.adsKitWrapper.createCustomNativeAdWrapper(placementName);
    }

    public static InitializationStatus getInitializationStatus() {
        ensureInitCalled();
        // Read from the wrapper on every call; the status guard above relies on this value.
        return sInstance.adsKitWrapper.getInitializationStatus();
    }

    /**
     * Retrieves the banner height in pixels.
     */
    public static int getBannerHeightPx(Activity activity) {
        ensureInitCalled();
        return sInstance.getBannerHeightPxInternal(activity);
    }

    private int getBannerHeightPxInternal(Activity activity) {
        // The height comes from the banner sub-wrapper held by the banner manager. It needs init
        // but no particular initialization status.
        return ((BannerManager) bannerManager).wrapper.getBannerHeightPx(activity);
    }

    /**
     * Install a placer on a RecyclerView in order to place native ads among its items.
     *
     * @param metaPlacement                    the metaPlacement from which we want to load native ads.
     * @param nativeAdsRecyclerViewPlacerParameters adjust the behaviour of the placer
     * @param remoteRecyclerView               The recyclerView in which native ads are placed
     * @param remoteAdapter                    The adapter of our recyclerView
     * @param activity                         The current activity
     */
    public static NativeAdsRecyclerViewPlacer installNativeAdsPlacer(
            String metaPlacement,
            NativeAdsRecyclerViewPlacerParameters nativeAdsRecyclerViewPlacerParameters,
            RecyclerView remoteRecyclerView,
            RecyclerView.Adapter<? extends RecyclerView.ViewHolder> remoteAdapter,
            Activity activity) {
        ensureInitCalled();

        // The wrapper builds and installs the placer; this method only checks that init ran.
        return sInstance.adsKitWrapper.installNativeAdsRecyclerViewPlacer(metaPlacement, nativeAdsRecyclerViewPlacerParameters, remoteRecyclerView, remoteAdapter, activity);
    }

    /**
     * Checks if an app open ad is ready for the metaPlacement.
     *
     * @param metaPlacement the metaPlacement from which we want to load app open ads.
     */
    public static boolean isAppOpenAdReady(String metaPlacement) {
        ensureInitCalled();
        // Before INITIALIZED_5, app-open calls throw instead of returning false.
        ensureReachInitializationStatus("isAppOpenAdReady(" + metaPlacement + ") failed", InitializationStatus.INITIALIZED_5);
        return sInstance.appOpenAdManager.isAppOpenAdReady(metaPlacement);
    }

    public static boolean isInterstitialLoaded(Activity activity, String metaPlacement) {
        ensureInitCalled();
        return sInstance.isInterstitialLoadedInternal(activity, metaPlacement);
    }

    private boolean isInterstitialLoadedInternal(Activity activity, String metaPlacement) {
        InterstitialManager interstitialManager = (InterstitialManager) this.interstitialManager;
        InterstitialConfig interstitialConfig = interstitialManager.config;
        // A manager without interstitial config answers false instead of failing.
        if (interstitialConfig == null) {
            return false;
        }
        // A meta placement missing from the config throws IllegalStateException rather than
        // returning false.
        if (new HashMap<>(interstitialConfig.placements).get(metaPlacement) == null) {
            throw new IllegalStateException("Current metaPlacement is not defined in ad config file:" + metaPlacement);
        }
        // Uses the same per-activity key that loadInterstitial builds. For example, placement
        // "home" loaded from an activity whose hashCode is 42 is stored as "home 42", so asking
        // from another activity instance checks a different key.
        String loadingPlacementKey = metaPlacement + " " + activity.hashCode();
        return interstitialManager.wrapper.isInterstitialLoaded(loadingPlacementKey);
    }

    public static boolean isRewardedVideoLoaded(String metaPlacement) {
        ensureInitCalled();
        return sInstance.isRewardedVideoLoadedInternal(metaPlacement);
    }

    private boolean isRewardedVideoLoadedInternal(String metaPlacement) {
        RewardedVideoManager rewardedVideoManager = (RewardedVideoManager) this.rewardedVideoManager;
        // When the manager reports rewarded video as unavailable, the answer is false without
        // looking at the placement.
        if (!rewardedVideoManager.isAvailable()) {
            return false;
        }
        // Unlike interstitials, rewarded video is not keyed per activity: the mediation placement
        // itself is checked, and an unknown meta placement throws IllegalArgumentException.
        String mediationPlacement = rewardedVideoManager.config.placements.get(metaPlacement);
        if (mediationPlacement == null) {
            throw new IllegalArgumentException("No mediation placement for meta placement: " + metaPlacement);
        }
        return rewardedVideoManager.wrapper.hasRewardedVideo(mediationPlacement);
    }

    /**
     * Loads the app open ad for the placement.
     * Should be called in advance to provide an ad.
     */
    public static void loadAppOpenAd(String metaPlacement) {
        ensureInitCalled();
        ensureReachInitializationStatus("loadAppOpenAd(" + metaPlacement + ") failed", InitializationStatus.INITIALIZED_5);
        sInstance.appOpenAdManager.loadAppOpenAd(metaPlacement);
    }

    public static boolean loadInterstitial(Activity activity, String metaPlacement) {
        ensureInitCalled();
        ensureReachInitializationStatus("loadInterstitial(" + metaPlacement + ") failed", InitializationStatus.INITIALIZED_5);
        return sInstance.loadInterstitialInternal(activity, metaPlacement);
    }

    private boolean loadInterstitialInternal(Activity activity, String metaPlacement) {
        InterstitialManager interstitialManager = (InterstitialManager) this.interstitialManager;
        InterstitialConfig interstitialConfig = interstitialManager.config;
        // Without interstitial config, the load is logged and refused with false; an unknown meta
        // placement, by contrast, throws.
        if (interstitialConfig == null) {
            Log.e("InterstitialManager", "loadInterstitial failed on placement:" + metaPlacement
                    + ". Interstitial not available. Are you sure AdsKit is initialized with InterstitialConfig");
            return false;
        }
        if (!new HashMap<>(interstitialConfig.placements).containsKey(metaPlacement)) {
            throw new IllegalArgumentException("Unsupported meta placement. Found: " + metaPlacement);
        }
        String mediationPlacement = new HashMap<>(interstitialManager.config.placements).get(metaPlacement);
        // The key combines the meta placement with the activity's hash code. The same placement
        // can therefore load separately for different activity instances, while a second load for
        // the same pair is refused while the first is still pending.
        String loadingPlacementKey = metaPlacement + " " + activity.hashCode();
        if (interstitialManager.wrapper.loadingPlacementsContainsKey(loadingPlacementKey)) {
            Log.e("InterstitialManager", "loadInterstitial failed on placement:" + metaPlacement
                    + ". Already loading on the loadingPlacementKey:" + loadingPlacementKey);
            return false;
        }
        // This event, carrying code 2000 and the detected mediation id, is dispatched before the
        // wrapper is asked to load, so it is sent even when the wrapper then returns false.
        interstitialManager.dispatchEvent(new InterstitialEventLayerAdMediation(2000, metaPlacement,
                getMediation().getMediationId(), mediationPlacement));
        return interstitialManager.wrapper.loadInterstitial(activity, metaPlacement, mediationPlacement, loadingPlacementKey);
    }

    public static boolean loadRewardedVideo(String metaPlacement) {
        ensureInitCalled();
        ensureReachInitializationStatus("loadRewardedVideo(" + metaPlacement + ") failed", InitializationStatus.INITIALIZED_5);
        return sInstance.loadRewardedVideoInternal(metaPlacement);
    }

    private boolean loadRewardedVideoInternal(String metaPlacement) {
        RewardedVideoManager rewardedVideoManager = (RewardedVideoManager) this.rewardedVideoManager;
        // Placement validation and loading are left to the rewarded video manager.
        return rewardedVideoManager.loadRewardedVideo(metaPlacement);
    }

    public static void setMuted(boolean muted) {
        // Goes straight to the wrapper with no init or status check.
        sInstance.setMutedInternal(muted);
    }

    private void setMutedInternal(boolean muted) {
        adsKitWrapper.setMuted(muted);
    }

    public static void showAppOpenAd(String metaPlacement) {
        ensureInitCalled();
        ensureReachInitializationStatus("showAppOpenAd(" + metaPlacement + ") failed", InitializationStatus.INITIALIZED_5);
        sInstance.appOpenAdManager.showAppOpenAd(metaPlacement);
    }

    public static boolean showConsentActivity(Activity parentActivity) {
        ensureInitCalled();
        // Consent handling needs only INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2 or later, so it
        // works before mediation initialization completes.
        ensureReachInitializationStatus("showConsentActivity() failed", InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2);

        // Returns false without showing anything when the wrapper says consent need not be asked.
        // True means the consent activity was started from the given parent.
        if (!sInstance.adsKitWrapper.shouldAskUserConsent()) {
            return false;
        }
        sInstance.adsKitWrapper.showConsentActivity(parentActivity);
        return true;
    }

    public static boolean showInterstitial(Activity activity, String metaPlacement) {
        ensureInitCalled();
        ensureReachInitializationStatus("showInterstitial(" + metaPlacement + ") failed", InitializationStatus.INITIALIZED_5);
        return sInstance.showInterstitialInternal(activity, metaPlacement);
    }

    private boolean showInterstitialInternal(Activity activity, String metaPlacement) {
        InterstitialManager interstitialManager = (InterstitialManager) this.interstitialManager;
        InterstitialConfig interstitialConfig = interstitialManager.config;
        // Refused when there is no config or while the manager's isShown flag is set, so a second
        // show is turned down during an ongoing one.
        if (interstitialConfig == null || interstitialManager.isShown) {
            return false;
        }
        // Skip the show when the previous one is too recent
        if (System.currentTimeMillis() - interstitialManager.lastDismissedMillis < interstitialManager.cooldownMillis) {
            // For example, with lastDismissedMillis 10,000, cooldownMillis 30,000 and a current
            // time of 25,000, the gap of 15,000 is below the cooldown. A skipped event is
            // dispatched and false is returned.
            interstitialManager.dispatchEvent(InterstitialEventLayerSdkShowSkipped.forNotEnoughTimeElapsedReason(metaPlacement));
            return false;
        }
        // The placement lookup comes after the cooldown check, so an unknown placement during the
        // cooldown returns false rather than throwing.
        String mediationPlacement = new HashMap<>(interstitialManager.config.placements).get(metaPlacement);
        if (mediationPlacement == null) {
            throw new IllegalStateException("Current placement is not defined in ad config file:" + metaPlacement);
        }
        String loadingPlacementKey = metaPlacement + " " + activity.hashCode();
        // Shown using the same per-activity key the load used. The event with code 2001 is
        // dispatched only when the wrapper reports success.
        if (interstitialManager.wrapper.showInterstitial(activity, loadingPlacementKey, mediationPlacement)) {
            interstitialManager.dispatchEvent(new InterstitialEventLayerAdMediation(2001, metaPlacement,
                    getMediation().getMediationId(), mediationPlacement));
            return true;
        }
        return false;
    }

    public static void showMediationDebugger() {
        sInstance.showMediationDebuggerInternal();
    }

    private void showMediationDebuggerInternal() {
        // Like setMuted, this skips the init check and delegates directly to the wrapper.
        adsKitWrapper.showMediationDebugger();
    }

    /**
     * Shows a rewarded video for the placement through LoadingRewardedVideoActivity.
     */
    public static void showRewardedVideo(String metaPlacement) {
        ensureInitCalled();
        ensureReachInitializationStatus("showRewardedVideo(" + metaPlacement + ") failed", InitializationStatus.INITIALIZED_5);
        sInstance.showRewardedVideoInternal(metaPlacement);
    }

    private void showRewardedVideoInternal(String metaPlacement) {
        // The video is shown through an activity started from the application context. This method
        // neither checks that a video is loaded nor returns a result.
        LoadingRewardedVideoActivity.startActivity(application, metaPlacement);
    }

    public static void skipConsentCheckStep() {
        ensureInitCalled();
        // Also allowed from status 2 onwards; the wrapper handles what skipping the consent check
        // does to initialization.
        ensureReachInitializationStatus("skipConsentCheckStep() failed", InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2);

        sInstance.adsKitWrapper.skipConsentCheckStep();
    }

    //endregion

    //region private method

    private String getFirstMediationPlacement(AdsConfig adsConfig) {
        // Configs are tried in the order interstitial, rewarded video, banner, native. The first
        // non-null config wins even if later ones exist, and the result is a map value, not a key.
        InterstitialConfig interstitialConfig = adsConfig.getInterstitialConfig();
        if (interstitialConfig != null)
            return extractFirstElement(new HashMap<>(interstitialConfig.placements));

        MediationPlacementMap rewardedVideoConfig = adsConfig.getRewardedVideoConfig();
        if (rewardedVideoConfig != null)
            return extractFirstElement(new HashMap<>(rewardedVideoConfig.placements));

        MetaPlacementMap bannerConfig = adsConfig.getBannerConfig();
        if (bannerConfig != null)
            return extractFirstElement(new HashMap<>(bannerConfig.placements));

        NativeAdsConfig nativeAdsConfig = adsConfig.getNativeAdsConfig();
        if (nativeAdsConfig != null)
            return extractFirstElement(nativeAdsConfig.getMetaToMediationPlacement());

        // Reached only when all four configs are null.
        throw new IllegalStateException("There is no metaPlacement in config " + AdsConfig.class.getSimpleName() + " which can be used.");
    }

    private static String extractFirstElement(Map<String, String> map) {
        // Takes whichever key the map iterates first, which for a HashMap need not match the
        // config's order. An empty map makes next() throw NoSuchElementException.
        String key1 = map.keySet().iterator().next();
        return map.get(key1);
    }

    //endregion

    //region nested class

    public enum InitializationStatus {
        /**
         * Values 0 to 5 order the stages. ensureReachInitializationStatus compares value rather
         * than ordinal, so the checks depend on these numbers, not on declaration order.
         */
        IDLE_0(0),
        INITIALIZING_GDPR_1(1),
        INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2(2),
        INITIALIZING_GDPR_DISPLAYING_3(3),
        INITIALIZING_MEDIATION_4(4),
        INITIALIZED_5(5);

        final int value;

        InitializationStatus(int value) {
            this.value = value;
        }
    }

    /**
     * Carries no status, so a listener reads the new stage through getInitializationStatus.
     */
    public interface InitialisationListener {
        void onChanged();
    }

    //endregion
}
