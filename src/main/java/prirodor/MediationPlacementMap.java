/*
 * Stores a timeout and a map from meta placements to mediation placements, plus a reverse index
 * built at construction so a mediation placement can be turned back into its meta placement.
 */
package prirodor;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class MediationPlacementMap {
   public final int timeout;
   public final Map<String, String> placements;
   public final HashMap reversePlacements;

   public MediationPlacementMap(int timeout, Map<String, String> placements) {
      Precondition.checkNotNull(placements);
      this.timeout = timeout;
      // The map is kept by reference, so later changes show in placements but not in the reverse
      // index built below.
      this.placements = placements;
      this.reversePlacements = new HashMap();
      Iterator iterator = placements.entrySet().iterator();

      // Index meta placements by their mediation placement
      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         String metaPlacement = (String)entry.getKey();
         // If two meta placements share one mediation placement, the later one in iteration order
         // overwrites the earlier.
         this.reversePlacements.put((String)entry.getValue(), metaPlacement);
      }

   }

   public final String getMetaPlacement(String mediationPlacement) {
      String metaPlacement = (String)this.reversePlacements.get(mediationPlacement);
      // Unknown placements throw instead of returning null; e.g. with {"a":"x"},
      // getMetaPlacement("x") gives "a" and "y" throws.
      if (metaPlacement == null) {
         throw new IllegalArgumentException("No meta placement for mediation placement: " + mediationPlacement);
      } else {
         return metaPlacement;
      }
   }
}
