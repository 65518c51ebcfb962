/*
 * Lists the supported ad formats and exposes them as a Kotlin EnumEntries list built once in the
 * static initializer.
 */
package dalnonix;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AdFormat {
   APP_OPEN,
   BANNER,
   INTERSTITIAL,
   REWARDED,
   NATIVE;

   private static final EnumEntries entries;

   static {
      // The array follows declaration order, so entries positions agree with ordinal().
      AdFormat[] values = new AdFormat[]{APP_OPEN, BANNER, INTERSTITIAL, REWARDED, NATIVE};
      entries = EnumEntriesKt.enumEntries(values);
   }

   public static EnumEntries<AdFormat> getEntries() {
      return entries;
   }
}
