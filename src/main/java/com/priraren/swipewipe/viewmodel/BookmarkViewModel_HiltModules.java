/*
 * Registers BookmarkViewModel with Hilt through two Dagger modules. BindsModule adds the view
 * model to a String-keyed map of ViewModel. KeyModule adds the same fully qualified class name to
 * a String set. The literal in @StringKey and the one returned by provide() must stay identical,
 * or the set entry no longer names any map entry.
 */
package com.priraren.swipewipe.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class BookmarkViewModel_HiltModules {
  private BookmarkViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.priraren.swipewipe.viewmodel.BookmarkViewModel")
    public abstract ViewModel binds(BookmarkViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.priraren.swipewipe.viewmodel.BookmarkViewModel";
    }
  }
}
