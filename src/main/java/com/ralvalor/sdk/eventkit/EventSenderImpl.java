/*
 * Builds each event from metadata and interceptors and batches it for posting through EventApi.
 * sendEvent moves the work onto the scheduler's thread, where enqueueEvent and the single
 * flushTask instance both use pendingEvents. Offline events go to the repository. Online events
 * are collected and flushed when 20 are pending or the oldest is 3 seconds old; otherwise a flush
 * is scheduled at most 1.5 seconds ahead, and each new event restarts that wait. A flush drains
 * the repository and the pending list into one post, so stored offline events go out with the next
 * online batch.
 */
package com.ralvalor.sdk.eventkit;

import android.os.Build;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends events to the event server
 *
 */
@SuppressWarnings("WeakerAccess")
class EventSenderImpl implements EventSender {
    private static final int MAX_EVENT_PER_BATCH = 20;
    private static final long FLUSH_RETRY_MILLIS = 1500;
    /**
     * Cap, in elapsedRealtime milliseconds, on how long the oldest pending event waits; the
     * scheduled delay shrinks as that event ages.
     */
    private static final long DEBOUNCE_FLUSHING_MILLIS = 3000;
    public final EventApi eventApi;
    public final EventRepository repository;
    public final Scheduler scheduler;
    public final EventDataProvider metadataProvider;
    /**
     * Guarded by its own monitor, since addInterceptor may run on any thread while enqueueEvent
     * iterates over the list.
     */
    public final ArrayList<EventInterceptor> interceptors;
    /**
     * Reached through sendEvent only on the scheduler thread, in enqueueEvent and flushTask, so it
     * has no lock.
     */
    public final ArrayList<Event> pendingEvents;
    public final Runnable flushTask;
    /**
     * elapsedRealtime of the oldest event in pendingEvents; it is reset when an event is added to
     * an empty list.
     */
    public long firstEventTimeMillis;

    public EventSenderImpl(
            OkHttpEventApi eventApi,
            SharedPreferencesEventRepository repository,
            HandlerScheduler scheduler,
            EventMetadataProvider metadataProvider
    ) {
        this.interceptors = new ArrayList<>();
        this.pendingEvents = new ArrayList<>();
        this.firstEventTimeMillis = 0;
        Precondition.checkNotNull(eventApi);
        Precondition.checkNotNull(repository);
        Precondition.checkNotNull(scheduler);
        Precondition.checkNotNull(metadataProvider);
        this.eventApi = eventApi;
        this.repository = repository;
        this.scheduler = scheduler;
        this.metadataProvider = metadataProvider;
        // Built once and kept, so scheduler.cancel can remove earlier postings of this exact
        // Runnable.
        this.flushTask = createFlushTask();
    }

    public final Runnable createFlushTask() {
        return () -> {
            // When offline the flush does nothing: pending events stay in memory and stored events
            // stay in the repository until a later flush.
            if (!metadataProvider.isOnline()) {
                return;
            }

            List<Event> eventsToSend;
            // One lock over both calls: a failed post's events put back in between are not cleared.
            synchronized (repository) {
                eventsToSend = repository.getEvents();
                repository.clear();
            }
            // getEvents returns a copy, so pending events can be appended to it; stored events
            // come first, then pending ones.
            eventsToSend.addAll(pendingEvents);
            pendingEvents.clear();
            // The whole list goes in one post; the 20-event limit counts only pending events, not
            // those drained from the repository.
            eventApi.sendEvents(eventsToSend);
        };
    }

    @Override
    public void sendEvent(final String type, final String value) {
        String typeMessage = "Null event type: " + type;
        if (type == null) {
            throw new NullPointerException("Object can not be null. " + typeMessage);
        }
        String valueMessage = "Null value for event type: " + type;
        if (value == null) {
            throw new NullPointerException("Object can not be null. " + valueMessage);
        }
        // Runs inline when already on the scheduler thread, otherwise it is posted; either way
        // enqueueEvent runs there, and events posted from one thread keep their order.
        if (scheduler.isOnCurrentThread()) {
            enqueueEvent(type, value);
        } else {
            scheduler.post(() -> enqueueEvent(type, value));
        }
    }

    public final void enqueueEvent(String type, String value) {
        String installationId = metadataProvider.getInstallationId();
        String appVersion = metadataProvider.getAppVersionName();
        long timestamp = metadataProvider.getTimestampMillis();
        String screenDensity = metadataProvider.getScreenDensity();
        boolean online = metadataProvider.isOnline();
        Map<String, String> configs = metadataProvider.getConfigs();

        Event.Builder eventBuilder = new Event.Builder()
                .put("installation_id", installationId)
                .put("emitting_app_version", appVersion)
                .put("event_type", type)
                .put("value", value)
                .put("local_ts_millis", timestamp)
                .put("online", online);
        // Configs become a JSON array of key/value objects stored on the event as a string, e.g.
        // [{"key":"store_distribution","value":"google"},...].
        JSONArray configJsonArray = new JSONArray();
        for (String key : configs.keySet()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("key", key);
                jsonObject.put("value", configs.get(key));
                configJsonArray.put(jsonObject);
            } catch (JSONException jsonException) {
                // Rare should never append.
            }
        }
        String configsValue = configJsonArray.toString();
        eventBuilder = eventBuilder.put("configs", configsValue)
                .put("os_version", String.valueOf(Build.VERSION.SDK_INT))
                .put("os_name", "Android " + Build.VERSION.RELEASE)
                .put("screen_density", screenDensity);

        // Interceptors run after all built-in fields are set, under the list's lock, so they can
        // add fields such as local_event_index.
        synchronized (interceptors) {
            // Note, interceptors can be added concurrently
            for (EventInterceptor interceptor : interceptors) {
                interceptor.intercept(eventBuilder);
            }
        }
        Event event = eventBuilder.build();

        // Online is read again after the event is built, so its "online" field and this branch can
        // disagree if connectivity changed in between.
        if (!metadataProvider.isOnline()) {
            repository.add(event);
            return;
        }

        long now = metadataProvider.getElapsedRealtime();
        if (pendingEvents.size() == 0) {
            firstEventTimeMillis = now;
        }
        pendingEvents.add(event);
        // Any earlier delayed flush is cancelled, so each event restarts the wait.
        scheduler.cancel(flushTask);
        // Worked timing: an event at t=0 schedules a flush for t=1500. An event at t=1000
        // reschedules it 1500 later, for t=2500. An event at t=2000 (aged 2000) reschedules it
        // min(1500, 1000) = 1000 later, for t=3000. Any event at t≥3000 flushes at once.
        long aged = now - firstEventTimeMillis;
        boolean flushingDebounceOver = aged >= DEBOUNCE_FLUSHING_MILLIS;
        if (pendingEvents.size() >= MAX_EVENT_PER_BATCH || flushingDebounceOver) {
            flushTask.run();
        } else {
            long delay = Math.min(FLUSH_RETRY_MILLIS, DEBOUNCE_FLUSHING_MILLIS - aged);
            scheduler.postDelayed(flushTask, delay);
        }
    }

    @Override
    public void addInterceptor(EventInterceptor interceptor) {
        synchronized (interceptors) {
            // Note, interceptors can be added concurrently
            if (interceptors.contains(interceptor))
                return;
            interceptors.add(interceptor);
        }
    }

    /**
     * What enqueueEvent and flushTask read for each event; EventMetadataProvider implements it.
     */
    public interface EventDataProvider {
        long getElapsedRealtime();

        long getTimestampMillis();

        boolean isOnline();

        String getAppVersionName();

        String getInstallationId();

        String getScreenDensity();

        Map<String, String> getConfigs();
    }
}
