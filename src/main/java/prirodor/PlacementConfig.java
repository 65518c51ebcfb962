/*
 * Pairs an integer limit with a placement map. The map is copied on the way in and again by
 * copyPlacements, so neither the caller's map nor a returned map shares state with this object.
 */
package prirodor;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.HashMap;
import java.util.Map;

public final class PlacementConfig {
    public final int limit;

    public final HashMap<String, String> placements;

    public PlacementConfig(int limit, Map<String, String> placements) {
        super();
        Precondition.checkNotNull(placements);
        this.placements = new HashMap<>(placements);
        this.limit = limit;
    }

    public final HashMap<String, String> copyPlacements() {
        return new HashMap<>(this.placements);
    }
}
