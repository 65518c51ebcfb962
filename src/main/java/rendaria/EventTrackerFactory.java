package rendaria;

import androidx.annotation.NonNull;

public final class EventTrackerFactory {


    /**
     * @return Produces the specific implementation of a EventTracker
     */
    @NonNull
    public final EventTracker createEventTracker() {
        // The tracking module is fetched once, when the tracker is created, not per event.
        return new DynamicConfigurationPerformanceTracker(DynamicScreen2.Companion.getPlacementRegistry().createManifest(), new PerformanceTrackingSenderFactory().create());
    }
}
