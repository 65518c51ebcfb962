/*
 * Supplies the EditMediaViewModel class-name key as a Dagger Factory of String by delegating to
 * KeyModule.provide(). Each call to create() returns the same instance, built lazily through the
 * holder idiom.
 */
package com.priraren.swipewipe.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditMediaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EditMediaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module returns null, which keeps a null entry out of the contributed set.
    return Preconditions.checkNotNullFromProvides(EditMediaViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final EditMediaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditMediaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
