/*
 * Constructs GetMonthlyMediaListFromDBUseCase objects for Dagger. Providers for the local database
 * repository and the coroutine dispatcher are captured at construction or through create. Each get
 * resolves both and forwards them to newInstance, whose constructor call yields a new use case
 * every time. Apart from the two provider fields, the factory holds no state.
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
public final class GetMonthlyMediaListFromDBUseCase_Factory implements Factory<GetMonthlyMediaListFromDBUseCase> {
  private final Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public GetMonthlyMediaListFromDBUseCase_Factory(
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.localDatabaseRepositoryProvider = localDatabaseRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public GetMonthlyMediaListFromDBUseCase get() {
    // Argument order, repository then dispatcher, mirrors newInstance and the use case's
    // constructor.
    return newInstance(localDatabaseRepositoryProvider.get(), defaultDispatcherProvider.get());
  }

  public static GetMonthlyMediaListFromDBUseCase_Factory create(
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new GetMonthlyMediaListFromDBUseCase_Factory(localDatabaseRepositoryProvider, defaultDispatcherProvider);
  }

  public static GetMonthlyMediaListFromDBUseCase newInstance(
      LocalDatabaseRepository localDatabaseRepository, CoroutineDispatcher defaultDispatcher) {
    return new GetMonthlyMediaListFromDBUseCase(localDatabaseRepository, defaultDispatcher);
  }
}
