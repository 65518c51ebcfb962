/*
 * Key and value are fixed at construction and exposed as public final fields; intercept writes
 * them onto each builder it receives.
 */
package com.ralvalor.sdk.eventkit;

/**
 * Puts the same string field on every event.
 */
class EventInterceptorConst implements EventInterceptor {

    public final String key;
    public final String value;

    public EventInterceptorConst(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void intercept(Event.Builder eventBuilder) {
        eventBuilder.put(key, value);
    }
}
