package com.ralvalor.sdk.eventkit;

/**
 * Queues events for the event server and lets interceptors add fields to each of them.
 */
public interface EventSender {
    void sendEvent(String type, String value);

    void addInterceptor(EventInterceptor interceptor);
}
