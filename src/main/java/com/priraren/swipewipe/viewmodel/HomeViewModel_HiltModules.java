/*
 * Hooks HomeViewModel into Hilt with two Dagger modules. BindsModule adds it to a String-keyed
 * ViewModel map, and KeyModule adds its fully qualified name to a String set. The two literals
 * must be kept identical.
 */
package com.priraren.swipewipe.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.priraren.swipewipe.viewmodel.HomeViewModel")
    public abstract ViewModel binds(HomeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.priraren.swipewipe.viewmodel.HomeViewModel";
    }
  }
}
