/*
 * Posts event batches as JSON to the event endpoint with OkHttp. The constructor fixes the
 * endpoint from the config's gcpId, the production or debug host and the mobile service.
 * sendEvents wraps the batch as {"events":[...]}, and postJson adds app headers and enqueues the
 * call asynchronously. EventSendCallback handles the outcome on OkHttp's thread and puts the batch
 * back in the shared repository when the post fails, so a later flush sends it again.
 */
package com.ralvalor.sdk.eventkit;

import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.device_type.MobileService;
import com.ralvalor.sdk.basekit.log.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;

class OkHttpEventApi implements EventApi {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    public final String endpointUrl;
    public final OkHttpClient client;
    public final EventConfig config;
    public final EventRepository repository;

    public OkHttpEventApi(EventConfig eventConfig, EventRepository repository) {
        Precondition.checkNotNull(eventConfig);
        client = eventConfig.getOkHttpClient();
        config = eventConfig;
        this.repository = repository;

        String gcpId = eventConfig.getGcpId();
        String eventApiProductionUrl = "https://event.eventhost.example/%1$s/%2$s/insert";
        String eventApiDebugUrl = "https://dev.event.eventhost.example/%1$s/%2$s/insert";

        // The first placeholder takes gcpId and the second "hms" or "android"; for example, gcpId
        // p1 on HMS gives the path /p1/hms/insert.
        String urlTemplate = eventConfig.isProductionBuild() ? eventApiProductionUrl : eventApiDebugUrl;

        String launcher = eventConfig.getMobileService() == MobileService.HMS ? "hms" : "android";
        endpointUrl = String.format(urlTemplate, gcpId, launcher);
    }

    public final void postJson(String url, String jsonString, List<Event> events) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonString);
        Request.Builder requestBuilder = new Request.Builder().url(url).post(requestBody);
        EventConfig eventConfig = config;
        // Same HMS/android split as the endpoint path, sent as X-Device-Type.
        final String launcher = eventConfig.getMobileService() == MobileService.HMS ? "hms" : "android";
        Map<String, String> headersMap = new HashMap<>();
        String userAgent = eventConfig.getAppId() + '/' + eventConfig.getAppVersionName() + " okhttp/4.12.0";
        headersMap.put("User-Agent", userAgent);
        headersMap.put("X-App-Id", eventConfig.getAppId());
        headersMap.put("X-App-Key", eventConfig.getAppToken());
        headersMap.put("X-App-Version", eventConfig.getAppVersionName());
        headersMap.put("X-Device-Type", launcher);
        headersMap.put("X-Sdk-Version", eventConfig.getSdkVersionName());
        // X-Env comes from the same isProductionBuild flag that chose the host in the constructor.
        headersMap.put("X-Env", eventConfig.isProductionBuild() ? "prod" : "dev");

        for (Map.Entry<String, String> entry : headersMap.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        Request request = requestBuilder.build();
        // The callback keeps the url, the body and the events, so a rejected post can be logged in
        // full and its events requeued.
        EventSendCallback callback = new EventSendCallback(url, jsonString, events, repository);

        // enqueue returns at once; the result arrives later on an OkHttp thread, not on the
        // scheduler thread.
        client.newCall(request).enqueue(callback);
    }

    @Override
    public void sendEvents(List<Event> events) {
        try {
            String encodedEvents = Event.toJson(events);
            String eventsResponse = "{\"events\":" + encodedEvents + "}";
            postJson(endpointUrl, eventsResponse, events);
        } catch (JSONException e) {
            // On a serialization failure nothing is posted and the events are never handed to a
            // callback.
            Log.e("EventApiOkHttp", "Events to sent conversion to JSON failed", e);
        }
    }
}
