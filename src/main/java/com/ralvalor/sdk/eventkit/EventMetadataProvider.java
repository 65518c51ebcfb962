/*
 * Supplies the metadata that EventSenderImpl.enqueueEvent reads for every event: installation id
 * and app version from the module's event config, store and mobile-service configs, a screen-size
 * string resource, two clocks and the network state. isOnline decides both the event's "online"
 * field and whether the sender stores or queues the event.
 */
package com.ralvalor.sdk.eventkit;

import android.content.Context;
import android.os.SystemClock;

import com.ralvalor.sdk.basekit.device_type.MobileService;

import java.util.HashMap;
import java.util.Map;

class EventMetadataProvider implements EventSenderImpl.EventDataProvider {
    public final EventModule module;
    public final NetworkAvailability networkChecker;
    public final Context context;

    public EventMetadataProvider(EventModule module, ConnectivityMonitor networkChecker, Context context) {
        this.module = module;
        this.networkChecker = networkChecker;
        this.context = context;
    }

    @Override
    public String getInstallationId() {
        return module.eventConfig.getInstallationId();
    }

    @Override
    public String getAppVersionName() {
        return module.eventConfig.getAppVersionName();
    }

    @Override
    public Map<String, String> getConfigs() {
        Map<String, String> configs = new HashMap<>();
        String distributionString;
        // Only GOOGLE and HUAWEI are handled; any other store distribution throws, which fails
        // every event being enqueued.
        switch (module.eventConfig.storeDistribution) {
            case GOOGLE:
                distributionString = "google";
                break;
            case HUAWEI:
                distributionString = "huawei";
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + module.eventConfig.storeDistribution);
        }
        configs.put("store_distribution", distributionString);
        MobileService mobileService = module.eventConfig.getMobileService();
        // HMS maps to "huawei"; any other value, null included, maps to "google".
        String mobileServiceString = mobileService == MobileService.HMS ? "huawei" : "google";
        configs.put("mobile_services", mobileServiceString);
        return configs;
    }

    @Override
    public String getScreenDensity() {
        // Returns a string resource, not a computed density.
        return context.getResources().getString(R.string.event_kit_smallest_width);
    }

    @Override
    public long getElapsedRealtime() {
        // Monotonic time since boot, used by the sender for batch timing, so wall-clock changes do
        // not shift the debounce window.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public boolean isOnline() {
        return networkChecker.isNetworkAvailable();
    }

    @Override
    public long getTimestampMillis() {
        // Wall-clock time, stored on the event as local_ts_millis.
        return System.currentTimeMillis();
    }

}
