/*
 * Dagger factory for LocalDatabaseRepository that holds one provider per DAO. On get(), it
 * resolves all five and hands them to the constructor through newInstance. create() wraps a set of
 * providers into a factory, while newInstance() builds the repository directly from DAOs already
 * in hand.
 */
package com.priraren.swipewipe.data;

import com.priraren.swipewipe.data.dao.BookmarkDao;
import com.priraren.swipewipe.data.dao.ImageDao;
import com.priraren.swipewipe.data.dao.MonthlyCompletedDao;
import com.priraren.swipewipe.data.dao.MonthlyMenuDao;
import com.priraren.swipewipe.data.dao.StatsDao;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LocalDatabaseRepository_Factory implements Factory<LocalDatabaseRepository> {
  // No provider is asked for its DAO until get() runs, so building the factory does not touch the
  // database layer.
  private final Provider<ImageDao> imageDaoProvider;

  private final Provider<BookmarkDao> bookmarkDaoProvider;

  private final Provider<MonthlyMenuDao> monthlyMenuDaoProvider;

  private final Provider<MonthlyCompletedDao> monthlyCompletedDaoProvider;

  private final Provider<StatsDao> statsDaoProvider;

  public LocalDatabaseRepository_Factory(Provider<ImageDao> imageDaoProvider,
      Provider<BookmarkDao> bookmarkDaoProvider, Provider<MonthlyMenuDao> monthlyMenuDaoProvider,
      Provider<MonthlyCompletedDao> monthlyCompletedDaoProvider,
      Provider<StatsDao> statsDaoProvider) {
    this.imageDaoProvider = imageDaoProvider;
    this.bookmarkDaoProvider = bookmarkDaoProvider;
    this.monthlyMenuDaoProvider = monthlyMenuDaoProvider;
    this.monthlyCompletedDaoProvider = monthlyCompletedDaoProvider;
    this.statsDaoProvider = statsDaoProvider;
  }

  @Override
  public LocalDatabaseRepository get() {
    // Each provider is asked once per get() call, in the order image, bookmark, monthly menu,
    // monthly completed, stats, matching the constructor's parameters. Each call builds a new
    // repository.
    return newInstance(imageDaoProvider.get(), bookmarkDaoProvider.get(), monthlyMenuDaoProvider.get(), monthlyCompletedDaoProvider.get(), statsDaoProvider.get());
  }

  public static LocalDatabaseRepository_Factory create(Provider<ImageDao> imageDaoProvider,
      Provider<BookmarkDao> bookmarkDaoProvider, Provider<MonthlyMenuDao> monthlyMenuDaoProvider,
      Provider<MonthlyCompletedDao> monthlyCompletedDaoProvider,
      Provider<StatsDao> statsDaoProvider) {
    return new LocalDatabaseRepository_Factory(imageDaoProvider, bookmarkDaoProvider, monthlyMenuDaoProvider, monthlyCompletedDaoProvider, statsDaoProvider);
  }

  // Bypasses the providers entirely, so the repository is built with exactly the DAO instances
  // passed in.
  public static LocalDatabaseRepository newInstance(ImageDao imageDao, BookmarkDao bookmarkDao,
      MonthlyMenuDao monthlyMenuDao, MonthlyCompletedDao monthlyCompletedDao, StatsDao statsDao) {
    return new LocalDatabaseRepository(imageDao, bookmarkDao, monthlyMenuDao, monthlyCompletedDao, statsDao);
  }
}
