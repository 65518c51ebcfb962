/*
 * Switch lookup table from the ordinal of AppLovin's consent dialog state to case numbers 1 to 3,
 * built once when the class loads.
 */
package dalnonix;

import com.applovin.sdk.AppLovinSdkConfiguration;

public abstract class ConsentStateMap {
   public static final int[] $SwitchMap$com$applovin$sdk$AppLovinSdkConfiguration$ConsentDialogState;

   static {
      int[] ordinals = new int[AppLovinSdkConfiguration.ConsentDialogState.values().length];
      // A constant absent at run time raises NoSuchFieldError, which is ignored so its slot stays
      // 0 and matches no case.
      try {
         ordinals[AppLovinSdkConfiguration.ConsentDialogState.UNKNOWN.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         ordinals[AppLovinSdkConfiguration.ConsentDialogState.APPLIES.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$com$applovin$sdk$AppLovinSdkConfiguration$ConsentDialogState = ordinals;
   }
}
