/*
 * Assembles the event pipeline from an EventConfig. It picks exactly one device identifier
 * provider by reflection, then wires a SharedPreferences-backed repository, an OkHttp event API, a
 * handler-based sequencer and a connectivity-aware metadata provider into an EventSender, which it
 * wraps in an EventLoggerImpl. It then starts AppsFlyer once per process and registers
 * interceptors for apps_flyer_id, vendor_id and a persistent local index. Finally it exposes the
 * logger and an AppsFlyer-backed ad revenue logger. All wiring happens in the constructor.
 */
package com.ralvalor.sdk.eventkit;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.appsflyer.AppsFlyerLib;
import com.ralvalor.sdk.basekit.BaseConfig;
import com.ralvalor.sdk.basekit.Precondition;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;

public class EventModule {

  public final AdRevenueLogger adRevenueLogger;
  public final EventConfig eventConfig;
  public final EventLoggerImpl eventLogger;
  public final EventSender eventSender;

  public String vendorId;


  /**
   * Instantiates a new EventModule. This constructor is deprecated, please use {@link
   * #EventModule(EventConfig)} instead.
   *
   * @param baseConfig the base config
   */
  @Deprecated
  public EventModule(BaseConfig baseConfig) {
    // Both deprecated constructors go through EventConfig.Builder, which uses the shared
    // OkHttpClient from NetworkPlumbing when no client is given.
    this(
        new EventConfig.Builder()
            .build(baseConfig));
  }

  /**
   * Instantiates a new EventModule. This constructor is deprecated, please use {@link
   * #EventModule(EventConfig)} instead.
   *
   * @param baseConfig the base config
   */
  @Deprecated
  public EventModule(BaseConfig baseConfig, OkHttpClient okHttpClient) {
    this(
        new EventConfig.Builder()
            .withHttpClient(okHttpClient)
            .build(baseConfig));
  }

  /**
   * Instantiates a new EventModule based on the event config.
   *
   * @param eventConfig the configuration information for the {@link EventModule}
   */
  public EventModule(EventConfig eventConfig) {
    Precondition.checkNotNull(eventConfig);
    DeviceIdentifierProvider deviceIdentifierProvider = null;
    Object gmsProvider = null;
    Object hmsProvider = null;
    try {
      // The provider is found by class name, so the artifact present on the classpath decides
      // which provider is used. A missing or non-instantiable class is expected here and ignored.
      Class container = Class.forName("com.ralvalor.sdk.eventkit.gms.GmsDeviceIdentifierProvider");
      gmsProvider = container.newInstance();
    } catch (ClassNotFoundException | IllegalAccessException | InstantiationException exception) {
      /* nothing to do */
    }
    try {
      Class container = Class.forName("com.ralvalor.sdk.eventkit.hms.HmsDeviceIdentifierProvider");
      hmsProvider = container.newInstance();
    } catch (ClassNotFoundException | IllegalAccessException | InstantiationException exception) {
      /* nothing to do */
    }
    // Exactly one provider must load. Finding none, or both, throws IllegalStateException before
    // any other setup runs.
    boolean invalidProviderCase = (gmsProvider == null) && (hmsProvider == null);
    invalidProviderCase |= (gmsProvider != null) && (hmsProvider != null);
    if (invalidProviderCase) {
      throw new IllegalStateException(
          "Your application should depends on eventkit-hms or eventkit-gms and not both at the same"
              + " time.");
    } else if (gmsProvider != null) {
      // The loaded class must implement DeviceIdentifierProvider, or this cast throws
      // ClassCastException.
      deviceIdentifierProvider = (DeviceIdentifierProvider) gmsProvider;
    } else {
      deviceIdentifierProvider = (DeviceIdentifierProvider) hmsProvider;
    }

    this.eventConfig = eventConfig;
    // The repository and the AttributionListener both receive this same preferences file.
    SharedPreferences sharedPreferences =
        eventConfig.getAppContext().getSharedPreferences("mwm_publishing_sdk_event", Context.MODE_PRIVATE);

    SharedPreferencesEventRepository eventRepository =
        new SharedPreferencesEventRepository(sharedPreferences);
    OkHttpEventApi eventApi =
        new OkHttpEventApi(eventConfig, eventRepository);
    HandlerScheduler eventSequencer = HandlerScheduler.create("event-sequencer");

    Context appContext = eventConfig.getAppContext();
    ConnectivityManager systemService =
        (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

    ConnectivityMonitor connectivityMonitor = new ConnectivityMonitor(systemService);

    EventMetadataProvider eventMetadataProvider =
        new EventMetadataProvider(this, connectivityMonitor, appContext);

    this.eventSender = new EventSenderImpl(eventApi, eventRepository, eventSequencer,
        eventMetadataProvider);
    this.eventLogger = new EventLoggerImpl(
        eventConfig.getApp(), this.eventSender, deviceIdentifierProvider);

    // AppsFlyer is initialized and started only once per process
    Application app = eventConfig.getApp();
    String installationId = eventConfig.getInstallationId();
    Precondition.checkNotNull(app);
    AppsFlyerLib appsFlyerLib = AppsFlyerHolder.appsFlyerLib;
    // AppsFlyerHolder.appsFlyerLib is static, so only the first EventModule in a process runs init
    // and start. Later modules reuse that instance, and their own listener, sender and
    // installation id are not handed to AppsFlyer.
    if (appsFlyerLib == null) {
      String devKey = ByteXorDecoder.decodeString();
      AttributionListener conversionListener =
          new AttributionListener(sharedPreferences, eventSender);
      AppsFlyerHolder.appsFlyerLib = AppsFlyerLib.getInstance();
      AppsFlyerHolder.appsFlyerLib.init(devKey, conversionListener, app);
      // The current advertising-identifier flag is applied before start. The default handler is
      // then added to LISTENERS so that later calls to disableAdvertisingIdentifiers notify it.
      AppsFlyerHolder.appsFlyerLib.setDisableAdvertisingIdentifiers(
          AdvertisingIdentifiers.isAdvertisingIdentifiersDisabled());
      AppsFlyerHolder.appsFlyerLib.setCustomerUserId(installationId);
      AppsFlyerHolder.appsFlyerLib.start(app);
      WeakReference<AdvertisingIdentifiers.AdvertisingListener> reference =
          new WeakReference<>(AppsFlyerHolder.defaultHandler);
      if (!AdvertisingIdentifiers.LISTENERS.contains(reference)) {
        AdvertisingIdentifiers.LISTENERS.add(reference);
      }
      appsFlyerLib = AppsFlyerHolder.appsFlyerLib;
    }
    // The AppsFlyer UID is read once here and becomes fixed in this module's apps_flyer_id
    // interceptor.
    String appsFlyerUID = appsFlyerLib.getAppsFlyerUID(eventConfig.getApp());

    this.adRevenueLogger = new AppsFlyerAdRevenueLogger(appsFlyerLib);
    // Each constant interceptor gets a key from Event's required set together with the value read
    // in this constructor.
    eventSender.addInterceptor(new EventInterceptorConst("apps_flyer_id", appsFlyerUID));
    // The field has no initializer, so it is null at this point and VendorIdProvider supplies it.
    // The interceptor keeps the value read here even if the public field changes later.
    if (vendorId == null) {
      vendorId = VendorIdProvider.getVendorId();
    }
    eventSender.addInterceptor(new EventInterceptorConst("vendor_id", vendorId));

    // The local index uses its own preferences file, separate from the event store.
    SharedPreferences localEventIndexSharedPref =
        eventConfig
            .getAppContext()
            .getSharedPreferences("mwm_eventkit_local_index_pref", Context.MODE_PRIVATE);
    PersistentEventIndex persistentEventIndex =
        new PersistentEventIndex(localEventIndexSharedPref);
    eventSender.addInterceptor(new LocalIndexInterceptor(persistentEventIndex));
  }

  /**
   * Adds an interceptor to the event sender.
   *
   * @param interceptor an {@link EventInterceptor}.
   */
  public void addEventInterceptor(EventInterceptor interceptor) {
    // Forwards to the EventSender built in the constructor, so it can be called at any time after
    // construction.
    eventSender.addInterceptor(interceptor);
  }

  /**
   * returns a logging facade for ad revenue events.
   *
   * @return an AdRevenueLogger
   */
  public AdRevenueLogger getAdRevenueLogger() {
    // Returns the AppsFlyerAdRevenueLogger built in the constructor; every call returns the same
    // object.
    return adRevenueLogger;
  }

  /**
   * returns the single logging instance.
   *
   * @return an EventLogger
   */
  public EventLogger getEventLogger() {
    // Returns the EventLoggerImpl built in the constructor; every call returns the same object.
    return eventLogger;
  }
}
