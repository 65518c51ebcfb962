package com.ralvalor.sdk.eventkit;

import java.util.List;

/**
 * Persistent store for events built while the device was offline.
 */
interface EventRepository {
    void add(Event event);

    void addAll(List<Event> events);

    List<Event> getEvents();

    void clear();
}
