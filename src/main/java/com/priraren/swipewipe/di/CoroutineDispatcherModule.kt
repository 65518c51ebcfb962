package com.priraren.swipewipe.di

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
class CoroutineDispatcherModule {

  /**
   * This binding is unqualified, so every injected CoroutineDispatcher resolves to
   * Dispatchers.Default.
   */
  @Provides
  @Singleton
  fun provideDefaultCoroutineDispatcher(): CoroutineDispatcher = Dispatchers.Default
}
