/*
 * Supplies one app-wide DeleteMediaListAndAddStatUseCase. It is built from the
 * DeviceImageRepository and LocalDatabaseRepository singletons that ImageModule and DatabaseModule
 * provide.
 */
package com.priraren.swipewipe.di

import com.priraren.swipewipe.data.DeviceImageRepository
import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.usecase.DeleteMediaListAndAddStatUseCase

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class DeleteMediaModule {

  /**
   * Both arguments are passed by position and must follow the use case's constructor order.
   */
  @Provides
  @Singleton
  fun provideDeleteMediaUseCase(
    imageRepository: DeviceImageRepository,
    localDatabaseRepository: LocalDatabaseRepository
  ): DeleteMediaListAndAddStatUseCase = DeleteMediaListAndAddStatUseCase(
    imageRepository,
    localDatabaseRepository
  )
}
