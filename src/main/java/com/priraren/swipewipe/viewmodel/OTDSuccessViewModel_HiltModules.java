/*
 * Registers OTDSuccessViewModel under its fully qualified class name. KeyModule adds that name to
 * a string set, and BindsModule maps the same name to the view model in a string-keyed ViewModel
 * map.
 */
package com.priraren.swipewipe.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class OTDSuccessViewModel_HiltModules {
  private OTDSuccessViewModel_HiltModules() {}

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "com.priraren.swipewipe.viewmodel.OTDSuccessViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * Keep this key equal to the string KeyModule returns.
     */
    @Binds
    @IntoMap
    @StringKey("com.priraren.swipewipe.viewmodel.OTDSuccessViewModel")
    public abstract ViewModel binds(OTDSuccessViewModel vm);
  }
}
