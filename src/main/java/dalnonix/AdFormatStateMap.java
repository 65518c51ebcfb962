/*
 * Holds switch lookup tables that turn the ordinal of an AdFormat or of an AppLovin AdLoadState
 * into a fixed case number starting at 1, so a switch over those enums keeps working if their
 * ordinals shift. Each table is filled once in the static initializer and then only read.
 */
package dalnonix;

import com.applovin.mediation.MaxNetworkResponseInfo;

public abstract class AdFormatStateMap {
   public static final int[] $SwitchMap$dalnonix$AdFormat;
   public static final int[] $SwitchMap$com$applovin$mediation$MaxNetworkResponseInfo$AdLoadState;

   static {
      // Sized to the enum's current value count; any slot left at 0 matches no case.
      int[] formatOrdinals = new int[AdFormat.values().length];
      // A constant missing at run time raises NoSuchFieldError, which is swallowed, leaving that
      // slot 0 instead of failing class loading.
      try {
         formatOrdinals[AdFormat.APP_OPEN.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         formatOrdinals[AdFormat.BANNER.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         formatOrdinals[AdFormat.INTERSTITIAL.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         formatOrdinals[AdFormat.REWARDED.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         formatOrdinals[AdFormat.NATIVE.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$dalnonix$AdFormat = formatOrdinals;
      // Same scheme for the load state, e.g. AD_LOADED always maps to case 2 whatever its ordinal
      // is.
      int[] loadStateOrdinals = new int[MaxNetworkResponseInfo.AdLoadState.values().length];
      try {
         loadStateOrdinals[MaxNetworkResponseInfo.AdLoadState.AD_LOAD_NOT_ATTEMPTED.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         loadStateOrdinals[MaxNetworkResponseInfo.AdLoadState.AD_LOADED.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         loadStateOrdinals[MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$com$applovin$mediation$MaxNetworkResponseInfo$AdLoadState = loadStateOrdinals;
   }
}
