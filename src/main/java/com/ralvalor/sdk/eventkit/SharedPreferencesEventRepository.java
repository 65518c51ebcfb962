/*
 * Keeps events in an in-memory list that is loaded once from the "events" preference and rewritten
 * there as one JSON string after every change. Every public method is synchronized on the
 * repository and loads lazily first. EventSenderImpl's flush takes that same monitor around
 * getEvents and clear. The list is capped at 300, dropping events from the front.
 */
package com.ralvalor.sdk.eventkit;

import android.content.SharedPreferences;

import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

class SharedPreferencesEventRepository implements EventRepository {
    public final ArrayList<Event> events;
    public final SharedPreferences preferences;
    public final int maxEvents;
    /**
     * Set after the first load attempt even when it fails, so a corrupt stored value is read once
     * and then overwritten by the next save.
     */
    public boolean loaded = false;

    public SharedPreferencesEventRepository(SharedPreferences preferences) {
        Precondition.checkNotNull(preferences);
        this.preferences = preferences;
        this.maxEvents = 300;
        events = new ArrayList<>();
    }

    @Override
    public synchronized List<Event> getEvents() {
        loadFromPreferences();
        // Returns a copy, so callers may change it without touching the stored list.
        return new ArrayList<>(events);
    }

    @Override
    public synchronized void add(Event event) {
        loadFromPreferences();
        // At the cap, the first event in the list is dropped before the new one is added.
        if (events.size() >= maxEvents) {
            events.remove(0);
        }
        events.add(event);
        saveToPreferences();
    }

    @Override
    public synchronized void addAll(List<Event> toAdd) {
        loadFromPreferences();
        events.addAll(toAdd);
        // Trims from the front: for example, 290 stored plus a 20-event batch makes 310, so the
        // first 10 in list order are removed.
        if (events.size() > maxEvents) {
            events.subList(0, events.size() - maxEvents).clear();
        }
        saveToPreferences();
    }

    public final void loadFromPreferences() {
        if (loaded)
            return;
        String serializedEvents = preferences.getString("events", null);
        if (serializedEvents != null) {
            try {
                List<Event> loadedEvents = Event.fromJson(serializedEvents);
                events.addAll(loadedEvents);
            } catch (JSONException e) {
                Log.e("EventRepositoryImpl", "Events load from repository failed", e);
            }
        }
        loaded = true;
    }

    public final void saveToPreferences() {
        try {
            String json = Event.toJson(events);
            // apply() updates the preferences in memory at once and writes them to disk in the
            // background.
            preferences.edit().putString("events", json).apply();
        } catch (JSONException e) {
            Log.e("EventRepositoryImpl", "Events save to repository failed", e);
        }
    }

    @Override
    public synchronized void clear() {
        loadFromPreferences();
        events.clear();
        saveToPreferences();
    }
}
