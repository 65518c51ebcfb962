/*
 * Registers MonthlyDetailViewModelV1 with Hilt through two Dagger modules. BindsModule contributes
 * the instance to a String-keyed ViewModel map, and KeyModule contributes the class name to a
 * String set. The name includes the V1 suffix, and both literals must match exactly for the key to
 * name the bound class.
 */
package com.priraren.swipewipe.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MonthlyDetailViewModelV1_HiltModules {
  private MonthlyDetailViewModelV1_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.priraren.swipewipe.viewmodel.MonthlyDetailViewModelV1")
    public abstract ViewModel binds(MonthlyDetailViewModelV1 vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.priraren.swipewipe.viewmodel.MonthlyDetailViewModelV1";
    }
  }
}
