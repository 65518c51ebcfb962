package com.ralvalor.sdk.eventkit;

/**
 * Adds fields to every event before it is built.
 */
public interface EventInterceptor {
    void intercept(Event.Builder eventBuilder);
}
