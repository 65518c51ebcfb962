/*
 * Binds a single DeviceImageRepository built with the application context rather than an activity
 * context. DeleteMediaModule consumes it.
 */
package com.priraren.swipewipe.di

import android.content.Context

import com.priraren.swipewipe.data.DeviceImageRepository

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class ImageModule {
  @Singleton
  @Provides
  fun provideDeviceImageRepository(
    @ApplicationContext context: Context,
  ): DeviceImageRepository = DeviceImageRepository(
    context = context,
  )
}
