package com.ralvalor.sdk.appkits_helper_adskit;

import android.content.Context;

import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEvent;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEventLayerAdMediation;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEventSdkShowSkipped;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdListener;
import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.banner.BannerListener;
import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData;
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdMediation;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdkShowSkipped;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdEventMediation;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdMediation;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdkTimeout;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.eventkit.AdRevenueLogger;
import com.ralvalor.sdk.eventkit.EventLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ads helper class that add AdsListener to the kit and create all link event with the Event Library.
 */
public final class AdsHelper {

  /**
   * Same as the three-argument version with no AdRevenueLogger, so impression data reaches only
   * eventLogger.
   */
  @Deprecated
  public static void attachAdsListeners(Context context, final EventLogger eventLogger) {
    AdsHelper.attachAdsListeners(context, eventLogger, null);
  }

  /**
   * Create all AdsListener to create the events.
   * @param context the application context
   * @param eventLogger the client logger where the events will be logged
   * @param adRevenueLogger the client logger where the ilrd data will be logged
   */
  public static void attachAdsListeners(final Context context, final EventLogger eventLogger,
                                        final AdRevenueLogger adRevenueLogger) {
    // Only adRevenueLogger may be null; with null, impression data is not sent for ad revenue.
    Precondition.checkNotNull(context);
    Precondition.checkNotNull(eventLogger);

    // Add app Open ad Listeners
    AdsKit.addAppOpenAdListener(new AppOpenAdListener() {
      @Override
      public void onAppOpenAdEventReceived(AppOpenAdEvent appOpenAdEvent) {
        int status = appOpenAdEvent.getStatus();
        switch (status) {
          // Status 1000 falls through on purpose: it logs AdSdkAppOpenSkipped and then
          // AdMediationRequested. The event must pass both helpers' type checks, or the second
          // helper throws.
          case 1000:
            AdsHelper.sendAppOpenAdMediationSkipped(eventLogger, appOpenAdEvent);
            // continue to send the AdMediationRequested event.
          case 2000:
            AdsHelper.sendAppOpenAdMediationRequested(eventLogger, appOpenAdEvent);
            break;
          // Both 2001 and 2002 log AdMediationTryToDisplay; every other status logs nothing.
          case 2001:
          case 2002:
            AdsHelper.sendAppOpenAdMediationTryToDisplay(eventLogger, appOpenAdEvent);
            break;
          default:
            // Nothing to do.
        }
      }
    });

    // Set event logger for the interstitial ads
    AdsKit.addInterstitialListener(new InterstitialListener() {
      @Override
      public void onInterstitialEventReceived(InterstitialEvent event) {

        // Each interstitial status maps to exactly one event and other statuses are ignored. A
        // helper throws IllegalStateException inside this callback if the event class does not
        // match its status.
        switch (event.getStatus()) {
          case 1000:
            AdsHelper.sendAdSdkInterstitialSkipped(eventLogger, event);
            break;
          case 2000:
            AdsHelper.sendInterstitialAdMediationRequested(eventLogger, event);
            break;
          case 2001:
            AdsHelper.sendInterstitialAdMediationTryToDisplay(eventLogger, event);
            break;
          default:
            // Nothing to do
        }
      }
    });

    // Set event logger for the banner ads
    AdsKit.addBannerListener(new BannerListener() {
      @Override
      public void onBannerEventReceived(BannerEvent event) {
        // Banner events are not logged.
        event.getStatus();
      }
    });

    AdsKit.addNativeAdListener(new NativeAdListener() {
      @Override
      public void onNativeAdEventReceived(NativeAdEvent nativeAdEvent) {
        // Only status 3001 is logged for native ads, as AdMediationRequested with type "NATIVE".
        switch (nativeAdEvent.getStatus()) {
          case 3001:
            sendNativeAdLoadMediationRequest(eventLogger, nativeAdEvent);
            break;
          default:
            // Nothing to do.
        }
      }
    });

    // Set event logger for the rewarded video
    AdsKit.addRewardedVideoListener(new RewardedVideoListener() {
      @Override
      public void onRewardedVideoEventReceived(RewardedVideoEvent event) {
        // Status 1001 logs the display timeout, 2000 AdMediationRequested and 2004
        // AdMediationTryToDisplay; the last two share one payload shape.
        switch (event.getStatus()) {
          case 1001:
            AdsHelper.sendRewardAdSdkRewardedVideoDisplayTimeout(eventLogger, event);
            break;
          case 2000:
            AdsHelper.sendRewardAdMediationRequested(eventLogger, event);
            break;
          case 2004:
            AdsHelper.sendRewardAdMediationTryToDisplay(eventLogger, event);
            break;
          default:
            // Nothing to do.
        }
      }
    });

    // Set event logger for the user consent
    AdsKit.addUserConsentListener(new UserConsentListener() {
      @Override
      public void onUserConsentEventReceived(UserConsentEvent event) {
        // med_id is read from the mediation current when the consent event arrives. If it cannot
        // be put, no consent event is logged at all.
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("med_id",
              AdsKit.getMediation().getMediationId());
        } catch (JSONException e) {
          // Nothing to do.
          return;
        }

        String parameterString = jsonObject.toString();
        EventLogger logger = null;
        EventType eventType = null;
        // All consent events share the single {"med_id"} payload built above. Unknown event types
        // return without logging.
        switch (event.getEventType()) {
          case 1:
            logger = eventLogger;
            eventType = EventType.UserConsentPopUpDisplay;
            break;
          case 2:
            logger = eventLogger;
            eventType = EventType.UserConsentPopUpClickYes;
            break;
          case 3:
            logger = eventLogger;
            eventType = EventType.UserConsentPopUpClickNo;
            break;
          // Type 4 falls through on purpose: it logs UserConsentPopUpSkippedAlreadyValidated, then
          // also UserConsentPopUpSkippedByMediation, so one event gives two log entries.
          case 4:
            eventLogger.logEvent(EventType.UserConsentPopUpSkippedAlreadyValidated.getServerKey(), parameterString);
            // continue to send the UserConsentPopUpSkippedByMediation event.
          case 5:
            logger = eventLogger;
            eventType = EventType.UserConsentPopUpSkippedByMediation;
            break;
          default:
            return;
        }

        if (logger != null) {
          logger.logEvent(eventType.getServerKey(), parameterString);
        }
      }
    });

    // Set event logger for the impression data
    AdsKit.addILRDListener(new ILRDListener() {
      @Override
      public void onImpressionData(ILRDEventImpressionData ilrdEventImpressionData) {
        // eventLogger always receives the impression first. If that call throws for an unsupported
        // mediation, adRevenueLogger is never reached.
        sendILRDImpressionData(eventLogger, ilrdEventImpressionData);

        if (adRevenueLogger != null) {
          sendILRDImpressionData(adRevenueLogger, ilrdEventImpressionData);
        }
      }
    });
  }

  /**
   * Only MAX impression data is handled. Any other ILRDEventImpressionData subtype, or an ad type
   * not listed below, throws IllegalStateException.
   */
  private static void sendILRDImpressionData(EventLogger eventLogger, ILRDEventImpressionData ilrdEventImpressionData) {
    if (ilrdEventImpressionData instanceof ILRDEventImpressionDataMediationMax) {
      ILRDEventImpressionDataMediationMax ilrdEventImpressionDataMax =
          ((ILRDEventImpressionDataMediationMax) ilrdEventImpressionData);

      String adTypeName;
      switch (ilrdEventImpressionDataMax.getAdType()) {
        case BANNER:
          adTypeName = "BANNER";
          break;
        case INTERSTITIAL:
          adTypeName = "INTERSTITIAL";
          break;
        case REWARDED:
          // REWARDED is sent as "REWARD", the same type string the rewarded video mediation events
          // use.
          adTypeName = "REWARD";
          break;
        case APP_OPEN:
          adTypeName = "APP_OPEN";
          break;
        case NATIVE:
          adTypeName = "NATIVE";
          break;
        default:
          throw new IllegalStateException("ILRDEventImpressionData.AdType not managed: " + ilrdEventImpressionDataMax.getAdType());
      }

      // Now we can send the ILRD event.
      JSONObject jsonObject = new JSONObject();
      // On a JSON error this impression is dropped and nothing is logged.
      try {
        jsonObject.put("med_id", AdsKit.getMediation().getMediationId());
        JSONObject maxContent = new JSONObject();
        maxContent.put("type", adTypeName);
        // The payload has the form {"med_id": ..., "max_content": {"type": "BANNER",
        // "revenue_precision": ..., "revenue": ...}}.
        maxContent.put("revenue_precision", ilrdEventImpressionDataMax.getRevenuePrecision());
        maxContent.put("revenue", ilrdEventImpressionDataMax.getRevenue());
        jsonObject.put("max_content", maxContent);
        eventLogger.logEvent(EventType.AdILRDImpressionData.getServerKey(), jsonObject.toString());
      } catch (JSONException e) {
        // Nothing to do.
      }
    } else {
      throw new IllegalStateException("sendILRDImpressionData not supported for this mediation: " +  ilrdEventImpressionData.getClass().getName());
    }
  }

  /**
   * Chosen over the EventLogger overload by the logger type. Ad types map one to one, the network
   * is always APPLOVINMAX, and the last two arguments are always null.
   */
  private static void sendILRDImpressionData(AdRevenueLogger adRevenueLogger, ILRDEventImpressionData ilrdEventImpressionData) {
    if (ilrdEventImpressionData instanceof ILRDEventImpressionDataMediationMax) {
      ILRDEventImpressionDataMediationMax ilrdEventImpressionDataMax =
          ((ILRDEventImpressionDataMediationMax) ilrdEventImpressionData);

      final AdRevenueLogger.AdType adType;
      switch (ilrdEventImpressionDataMax.getAdType()) {
        case BANNER:
          adType = AdRevenueLogger.AdType.BANNER;
          break;
        case INTERSTITIAL:
          adType = AdRevenueLogger.AdType.INTERSTITIAL;
          break;
        case REWARDED:
          adType = AdRevenueLogger.AdType.REWARDED;
          break;
        case APP_OPEN:
          adType = AdRevenueLogger.AdType.APP_OPEN;
          break;
        case NATIVE:
          adType = AdRevenueLogger.AdType.NATIVE;
          break;
        default:
          throw new IllegalStateException("ILRDEventImpressionData.AdType not managed: " + ilrdEventImpressionDataMax.getAdType());
      }

      // Now we can log ad revenue.
      adRevenueLogger.logAdRevenue(ilrdEventImpressionDataMax.getAdSource(),
          ilrdEventImpressionDataMax.getAdUnitName(),
          adType, AdRevenueLogger.MediationNetwork.APPLOVINMAX,
          ilrdEventImpressionDataMax.getRevenue(), ilrdEventImpressionDataMax.getAdCurrency(), null, null);
    } else {
      throw new IllegalStateException("sendILRDImpressionData not supported for this mediation: " +  ilrdEventImpressionData.getClass().getName());
    }
  }

  /**
   * Send the event AdSdkInterstitialSkipped
   * @param eventLogger the event logger where the event is send
   * @param interstitialEvent the interstitial event with the sdk show skipped status
   *
   */
  private static void sendAdSdkInterstitialSkipped(EventLogger eventLogger, InterstitialEvent interstitialEvent) {
    // Called only for status 1000; any class other than InterstitialEventLayerSdkShowSkipped
    // throws.
    if (interstitialEvent instanceof InterstitialEventLayerSdkShowSkipped) {
      InterstitialEventLayerSdkShowSkipped event = (InterstitialEventLayerSdkShowSkipped) interstitialEvent;

      EventAdSdkInterstitialSkipped eventAdSdkInterstitialSkipped =
          new EventAdSdkInterstitialSkipped(event.getMetaPlacement(), event.getReason());
      eventLogger.logEvent(EventType.AdSdkInterstitialSkipped.getServerKey(), eventAdSdkInterstitialSkipped.toJson());
    } else {
      throw new IllegalStateException("An InterstitialEvent with this status should be of type InterstitialEventLayerSdkShowSkipped");
    }
  }

  /**
   * Send the event AdMediationRequested
   * @param eventLogger the event logger where the event is send
   * @param interstitialEvent the interstitial event that has reached requested
   */
  private static void sendInterstitialAdMediationRequested(EventLogger eventLogger, InterstitialEvent interstitialEvent) {
    if (interstitialEvent instanceof InterstitialEventLayerAdMediation) {
      InterstitialEventLayerAdMediation event = (InterstitialEventLayerAdMediation) interstitialEvent;

      EventAdMediationRequested eventAdMediationRequested =
          new EventAdMediationRequested(interstitialEvent.getMetaPlacement(),
              "INTERSTITIAL", event.getAdMediationId(), event.getAdMediationPlacement());
      eventLogger.logEvent(EventType.AdMediationRequested.getServerKey(), eventAdMediationRequested.toJson());
    } else {
      throw new IllegalStateException("An InterstitialEvent with this status should be of type InterstitialEventLayerAdMediation");
    }
  }

  /**
   * Send the event AdMediationTryToDisplay
   * @param eventLogger the event logger where the event is send
   * @param interstitialEvent the interstitial event that we want to send the AdMediationTryToDisplay
   */
  private static void sendInterstitialAdMediationTryToDisplay(EventLogger eventLogger, InterstitialEvent interstitialEvent) {
    // This payload matches the requested event; only the server key passed to logEvent differs.
    if (interstitialEvent instanceof InterstitialEventLayerAdMediation) {
      InterstitialEventLayerAdMediation event = (InterstitialEventLayerAdMediation) interstitialEvent;

      EventAdMediationRequested eventAdMediationTryToDisplay =
          new EventAdMediationRequested(interstitialEvent.getMetaPlacement(),
              "INTERSTITIAL", event.getAdMediationId(), event.getAdMediationPlacement());
      eventLogger.logEvent(EventType.AdMediationTryToDisplay.getServerKey(), eventAdMediationTryToDisplay.toJson());
    } else {
      throw new IllegalStateException("An InterstitialEvent with this status should be of type InterstitialEventLayerAdMediation");
    }
  }

  /**
   * Send the event AdMediationRequested
   * @param eventLogger the event logger where the event is send
   * @param nativeAdEvent the native ad event that has reached requested
   */
  private static void sendNativeAdLoadMediationRequest(EventLogger eventLogger,
                                                       NativeAdEvent nativeAdEvent) {
    // Any class other than NativeAdEventMediation throws. The mediation id comes from
    // getMediationId here, not getAdMediationId.
    if (nativeAdEvent instanceof NativeAdEventMediation) {
      NativeAdEventMediation event = (NativeAdEventMediation) nativeAdEvent;

      EventAdMediationRequested eventAdMediationRequested =
          new EventAdMediationRequested(event.getAdMediationPlacement(),
              "NATIVE", event.getMediationId(), event.getAdMediationPlacement());
      eventLogger.logEvent(EventType.AdMediationRequested.getServerKey(), eventAdMediationRequested.toJson());
    } else {
      throw new IllegalStateException("An NativeAdEvent with this status should be of type NativeAdEventMediation");
    }
  }

  /**
   * Send the event AdMediationRequested.
   * @param eventLogger the logger used to send the data
   * @param rewardedVideoEvent the event that reached AdMediationRequested
   */
  private static void sendRewardAdMediationRequested(EventLogger eventLogger, RewardedVideoEvent rewardedVideoEvent) {
    if (rewardedVideoEvent instanceof RewardedVideoEventLayerAdMediation) {
      RewardedVideoEventLayerAdMediation event = (RewardedVideoEventLayerAdMediation) rewardedVideoEvent;
      EventAdMediationRequested eventAdMediationRequested =
          new EventAdMediationRequested(event.getMetaPlacement(),
              "REWARD", event.getAdMediationId(), event.getAdMediationPlacement());
      eventLogger.logEvent(EventType.AdMediationRequested.getServerKey(), eventAdMediationRequested.toJson());
    } else {
      throw new IllegalStateException("An RewardedVideoEvent with this status should be of type RewardedVideoEventLayerAdMediation");
    }
  }

  /**
   * Send the event AdMediationTryToDisplay.
   * @param eventLogger the logger used to send the data
   * @param rewardedVideoEvent the event that reached AdMediationTryToDisplay
   */
  private static void sendRewardAdMediationTryToDisplay(EventLogger eventLogger, RewardedVideoEvent rewardedVideoEvent) {
    // The payload is built like the requested event, but it is logged under the
    // AdMediationTryToDisplay key.
    if (rewardedVideoEvent instanceof RewardedVideoEventLayerAdMediation) {
      RewardedVideoEventLayerAdMediation event = (RewardedVideoEventLayerAdMediation) rewardedVideoEvent;
      EventAdMediationRequested eventAdMediationRequested =
          new EventAdMediationRequested(event.getMetaPlacement(),
              "REWARD", event.getAdMediationId(), event.getAdMediationPlacement());
      eventLogger.logEvent(EventType.AdMediationTryToDisplay.getServerKey(), eventAdMediationRequested.toJson());
    } else {
      throw new IllegalStateException("An RewardedVideoEvent with this status should be of type RewardedVideoEventLayerAdMediation");
    }
  }

  /**
   * Send the event AdSdkRewardedVideoDisplayTimeout.
   * @param eventLogger the logger used to send the data
   * @param rewardedVideoEvent the event that reached the sdk display timeout
   */
  private static void sendRewardAdSdkRewardedVideoDisplayTimeout(EventLogger eventLogger, RewardedVideoEvent rewardedVideoEvent) {
    // Called only for status 1001; the timeout duration is passed through as the event gives it.
    if (rewardedVideoEvent instanceof RewardedVideoEventLayerSdkTimeout) {
      RewardedVideoEventLayerSdkTimeout event = (RewardedVideoEventLayerSdkTimeout) rewardedVideoEvent;
      EventAdSdkRewardedVideoDisplayTimeout eventAdSdkRewardedVideoDisplayTimeout =
          new EventAdSdkRewardedVideoDisplayTimeout(event.getMetaPlacement(), event.getTimeoutDuration());
      eventLogger.logEvent(EventType.AdSdkRewardedVideoDisplayTimeout.getServerKey(), eventAdSdkRewardedVideoDisplayTimeout.toJson());
    } else {
      throw new IllegalStateException("An RewardedVideoEvent with this status should be of type RewardedVideoEventLayerSdkTimeout");
    }
  }

  /**
   * Call when the event AdMediationRequested occured
   * @param eventLogger the event logger where the event is send
   * @param appOpenAdEvent the event used to know when we have to send the event
   */
  private static void sendAppOpenAdMediationRequested(EventLogger eventLogger, AppOpenAdEvent appOpenAdEvent) {
    if (appOpenAdEvent instanceof AppOpenAdEventLayerAdMediation) {
      AppOpenAdEventLayerAdMediation event = (AppOpenAdEventLayerAdMediation) appOpenAdEvent;

      EventAdMediationRequested eventAdMediationRequested =
          new EventAdMediationRequested(event.getMetaPlacement(),
              "APP_OPEN", event.getAdMediationId(), event.getAdMediationPlacement());
      eventLogger.logEvent(EventType.AdMediationRequested.getServerKey(), eventAdMediationRequested.toJson());
    } else {
      throw new IllegalStateException("An AppOpenAdEvent with this status should be of type AppOpenAdEventLayerAdMediation");
    }
  }

  /**
   * Call when the event AdSdkAppOpenSkipped occured
   * @param eventLogger the event logger where the event is send
   * @param appOpenAdEvent the event used to know when we have to send the event
   */
  private static void sendAppOpenAdMediationSkipped(EventLogger eventLogger, AppOpenAdEvent appOpenAdEvent) {
    // Reached for status 1000 before the requested event is sent. Any class other than
    // AppOpenAdEventSdkShowSkipped throws.
    if (appOpenAdEvent instanceof AppOpenAdEventSdkShowSkipped) {
      AppOpenAdEventSdkShowSkipped event = (AppOpenAdEventSdkShowSkipped) appOpenAdEvent;

      EventAdSdkAppOpenAdSkipped eventAdSdkAppOpenAdSkipped =
          new EventAdSdkAppOpenAdSkipped(event.getMetaPlacement(), event.getReason());
      eventLogger.logEvent(EventType.AdSdkAppOpenSkipped.getServerKey(), eventAdSdkAppOpenAdSkipped.toJson());
    } else {
      throw new IllegalStateException("An AppOpenAdEvent with this status should be of type AppOpenAdEventSdkShowSkipped");
    }
  }

  /**
   * Call when the event AdMediationTryToDisplay occured
   * @param eventLogger the event logger where the event is send
   * @param appOpenAdEvent the event used to know when we have to send the event
   */
  private static void sendAppOpenAdMediationTryToDisplay(EventLogger eventLogger, AppOpenAdEvent appOpenAdEvent) {
    // Handles statuses 2001 and 2002. The payload matches the requested event and only the server
    // key differs.
    if (appOpenAdEvent instanceof AppOpenAdEventLayerAdMediation) {
      AppOpenAdEventLayerAdMediation event = (AppOpenAdEventLayerAdMediation) appOpenAdEvent;

      EventAdMediationRequested eventAdMediationRequested =
          new EventAdMediationRequested(event.getMetaPlacement(),
              "APP_OPEN", event.getAdMediationId(), event.getAdMediationPlacement());
      eventLogger.logEvent(EventType.AdMediationTryToDisplay.getServerKey(), eventAdMediationRequested.toJson());
    } else {
      throw new IllegalStateException("An AppOpenAdEvent with this status should be of type AppOpenAdEventLayerAdMediation");
    }
  }
}
