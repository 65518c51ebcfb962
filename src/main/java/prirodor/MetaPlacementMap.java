package prirodor;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps its own copy of the given map, so later changes to the source are not seen.
 */
public final class MetaPlacementMap {
    public final HashMap placements;

    public MetaPlacementMap(Map placements) {
        super();
        Precondition.checkNotNull(placements);
        this.placements = new HashMap<>(placements);
    }
}
