package rendaria;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reports events.
 */
public interface EventTracker {

    /**
     * Reports the event.
     *
     * @param event The event to be reported.
     */
    void logEvent(@NonNull String event);

    /**
     * Reports the event with the optional value and duration value.
     *
     * @param event    The event to be reported.
     * @param value    The value associated to the event.
     * @param duration The duration associated to the event.
     */
    void logEvent(@NonNull String event, @Nullable String value, long duration);

    /**
     * Reports the event with the screen id, value and duration value.
     *
     * @param screenId The screen id where this event occurred.
     * @param event    The event to be reported.
     * @param value    The value associated to the event.
     * @param duration The duration associated to the event.
     */
    void logEvent(@NonNull String screenId, @NonNull String event, @Nullable String value, long duration);
}
