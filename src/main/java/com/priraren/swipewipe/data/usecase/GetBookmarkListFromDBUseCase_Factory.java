/*
 * Creates GetBookmarkListFromDBUseCase objects for Dagger. Two providers, for the local database
 * repository and the coroutine dispatcher, are stored once. get then reads one value from each and
 * forwards them to newInstance, which calls the use case's constructor. Nothing is cached in the
 * factory, so each get call builds a separate use-case object from whatever the providers return
 * at that moment.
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
public final class GetBookmarkListFromDBUseCase_Factory implements Factory<GetBookmarkListFromDBUseCase> {
  private final Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public GetBookmarkListFromDBUseCase_Factory(
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.localDatabaseRepositoryProvider = localDatabaseRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public GetBookmarkListFromDBUseCase get() {
    // Provider lookups happen at call time, not at factory construction.
    return newInstance(localDatabaseRepositoryProvider.get(), defaultDispatcherProvider.get());
  }

  public static GetBookmarkListFromDBUseCase_Factory create(
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new GetBookmarkListFromDBUseCase_Factory(localDatabaseRepositoryProvider, defaultDispatcherProvider);
  }

  public static GetBookmarkListFromDBUseCase newInstance(
      LocalDatabaseRepository localDatabaseRepository, CoroutineDispatcher defaultDispatcher) {
    return new GetBookmarkListFromDBUseCase(localDatabaseRepository, defaultDispatcher);
  }
}
