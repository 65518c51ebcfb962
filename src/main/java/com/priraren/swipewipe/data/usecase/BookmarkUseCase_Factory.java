/*
 * Builds BookmarkUseCase objects for Dagger's Factory contract. The constructor or create stores
 * two providers. Each get call pulls one LocalDatabaseRepository and one CoroutineDispatcher from
 * them and passes both to newInstance, which runs the BookmarkUseCase constructor. The two final
 * provider fields are the only state, so every get call returns a new use-case object.
 */
package com.priraren.swipewipe.data.usecase;

import com.priraren.swipewipe.data.LocalDatabaseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BookmarkUseCase_Factory implements Factory<BookmarkUseCase> {
  private final Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public BookmarkUseCase_Factory(Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.localDatabaseRepositoryProvider = localDatabaseRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public BookmarkUseCase get() {
    // The repository is fetched before the dispatcher, which matches the constructor's parameter
    // order.
    return newInstance(localDatabaseRepositoryProvider.get(), defaultDispatcherProvider.get());
  }

  public static BookmarkUseCase_Factory create(
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new BookmarkUseCase_Factory(localDatabaseRepositoryProvider, defaultDispatcherProvider);
  }

  public static BookmarkUseCase newInstance(LocalDatabaseRepository localDatabaseRepository,
      CoroutineDispatcher defaultDispatcher) {
    return new BookmarkUseCase(localDatabaseRepository, defaultDispatcher);
  }
}
