package rendaria;

import androidx.annotation.NonNull;

import com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network.DistantAssetPerformanceTrackingNetworkException;

import java.util.Map;

import org.json.JSONArray;

/**
 * Web service handler for performance tracking.
 */
public interface PerformanceTracker2 {

    /**
     * Send a performance report to the corresponding service.
     *
     * @param serverUrl            The server url the report must be sent.
     * @param headers              The header to be attached to the request.
     * @param performanceJSONArray The report document to be sent associated to this report.
     */
    void sendPerformanceReport(@NonNull String serverUrl,
                               @NonNull Map<String, String> headers,
                               @NonNull JSONArray performanceJSONArray) throws DistantAssetPerformanceTrackingNetworkException;

}
