package com.ralvalor.sdk.eventkit;

import java.util.List;

/**
 * Delivers one batch of events to the event server.
 */
interface EventApi {
    void sendEvents(List<Event> events);
}
