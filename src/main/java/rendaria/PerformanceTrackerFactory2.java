/*
 * Each call returns a new OkHttpPerformanceTrackingNetwork built on the OkHttpClient held by
 * DynamicScreen2.Companion, so tracking requests go through that client.
 */
package rendaria;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

public final class PerformanceTrackerFactory2 {


    /**
     * @return Produces the specific implementation of a PerformanceTracker
     */
    @NonNull
    public final PerformanceTracker2 createPerformanceTracker() {
        OkHttpClient client = DynamicScreen2.Companion.getHttpClient();
        return new OkHttpPerformanceTrackingNetwork(client);
    }
}
