/*
 * Provides Dispatchers.Default as the unqualified CoroutineDispatcher binding, so any injected
 * constructor that asks for a CoroutineDispatcher receives it.
 */
package com.priraren.swipewipe.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
@InstallIn(SingletonComponent::class)
class CoroutineDispatcherModule {

  @Provides
  @Singleton
  fun provideDefaultCoroutineDispatcher(): CoroutineDispatcher = Dispatchers.Default
}
