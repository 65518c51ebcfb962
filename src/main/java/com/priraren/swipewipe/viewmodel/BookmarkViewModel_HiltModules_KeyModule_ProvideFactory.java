/*
 * Wraps KeyModule.provide() as a Dagger Factory of String that yields the BookmarkViewModel
 * class-name key. create() always returns one shared instance from a nested holder class, which
 * the JVM initializes lazily on first use.
 */
package com.priraren.swipewipe.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BookmarkViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BookmarkViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module method returns null, so a null key never
    // reaches the set.
    return Preconditions.checkNotNullFromProvides(BookmarkViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final BookmarkViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BookmarkViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
