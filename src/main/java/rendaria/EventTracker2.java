/*
 * Declares event-tracking calls keyed by category and action that carry a number, a label with a
 * number, or a list of strings.
 */
package rendaria;

import java.util.List;

public interface EventTracker2 {

    void trackEvent(String category, String action, long value);

    void trackEventWithValue(String category, String action, String label, long value);

    void trackEventWithList(String category, String action, List<String> values);
}
