package com.ralvalor.sdk.eventkit;

import java.util.List;

/**
 * Persistent store for events built while the device was offline, and for batches whose post
 * failed. A failed post reaches it from the HTTP client's thread.
 */
interface EventRepository {
    void add(Event event);

    void addAll(List<Event> events);

    List<Event> getEvents();

    void clear();
}
