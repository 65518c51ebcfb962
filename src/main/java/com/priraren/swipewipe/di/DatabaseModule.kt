/*
 * Wires the app database into Hilt. AppDatabase is created once in the singleton component. Each
 * DAO is read from that instance. The five DAOs are then bundled into one LocalDatabaseRepository
 * that other code uses to reach the tables.
 */
package com.priraren.swipewipe.di

import android.content.Context

import com.priraren.swipewipe.data.AppDatabase
import com.priraren.swipewipe.data.LocalDatabaseRepository
import com.priraren.swipewipe.data.dao.BookmarkDao
import com.priraren.swipewipe.data.dao.ImageDao
import com.priraren.swipewipe.data.dao.MonthlyCompletedDao
import com.priraren.swipewipe.data.dao.MonthlyMenuDao
import com.priraren.swipewipe.data.dao.StatsDao

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class DatabaseModule {

  /**
   * Singleton scope makes Hilt call getInstance only once for the application context.
   */
  @Provides
  @Singleton
  fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase = AppDatabase.getInstance(context)

  /**
   * The DAO providers are unscoped, so each injection asks the database again; all of them come
   * from the one AppDatabase instance.
   */
  @Provides
  fun provideImageDao(appDatabase: AppDatabase): ImageDao = appDatabase.imageDao()

  @Provides
  fun provideBookmarkDao(appDatabase: AppDatabase): BookmarkDao = appDatabase.bookmarkDao()

  @Provides
  fun provideMonthlyMenuDao(appDatabase: AppDatabase): MonthlyMenuDao = appDatabase.monthlyMenuDao()

  @Provides
  fun provideMonthlyCompletedDao(appDatabase: AppDatabase): MonthlyCompletedDao = appDatabase.monthlyCompletedDao()

  @Provides
  fun provideStatsDao(appDatabase: AppDatabase): StatsDao = appDatabase.statsDao()

  /**
   * Scoped as a singleton so every consumer shares one repository. The DAOs are passed by
   * position, so their order must follow LocalDatabaseRepository's constructor.
   */
  @Provides
  @Singleton
  fun provideDatabaseRepository(
    imageDao: ImageDao,
    bookmarkDao: BookmarkDao,
    monthlyMenuDao: MonthlyMenuDao,
    monthlyCompletedDao: MonthlyCompletedDao,
    statsDao: StatsDao
  ): LocalDatabaseRepository = LocalDatabaseRepository(imageDao, bookmarkDao, monthlyMenuDao, monthlyCompletedDao, statsDao)
}
