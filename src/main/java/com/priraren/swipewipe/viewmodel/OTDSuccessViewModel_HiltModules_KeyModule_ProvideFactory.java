/*
 * Serves the OTDSuccessViewModel key string through one shared, stateless factory.
 */
package com.priraren.swipewipe.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OTDSuccessViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static OTDSuccessViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws NullPointerException if the module method returns null, so null is never returned.
    return Preconditions.checkNotNullFromProvides(OTDSuccessViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initializes this holder once, on the first create call, which creates the single
   * instance lazily.
   */
  private static final class InstanceHolder {
    private static final OTDSuccessViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OTDSuccessViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
