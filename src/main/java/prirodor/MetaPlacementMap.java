/*
 * Copies a placement map into a new HashMap after a non-null check, so later changes to the
 * caller's map do not show here.
 */
package prirodor;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.HashMap;
import java.util.Map;

public final class MetaPlacementMap {
    public final HashMap<String, String> placements;

    public MetaPlacementMap(Map<String, String> placements) {
        super();
        Precondition.checkNotNull(placements);
        this.placements = new HashMap<>(placements);
    }
}
