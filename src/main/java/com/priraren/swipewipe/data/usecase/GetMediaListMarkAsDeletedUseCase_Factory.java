/*
 * Hands out GetMediaListMarkAsDeletedUseCase objects for Dagger. The factory keeps providers for a
 * local database repository and a coroutine dispatcher. get draws one value from each and passes
 * them to newInstance, which constructs the use case, so each call produces a distinct object.
 * newInstance is also usable directly when the two dependencies are already available.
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
public final class GetMediaListMarkAsDeletedUseCase_Factory implements Factory<GetMediaListMarkAsDeletedUseCase> {
  private final Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public GetMediaListMarkAsDeletedUseCase_Factory(
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.localDatabaseRepositoryProvider = localDatabaseRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public GetMediaListMarkAsDeletedUseCase get() {
    // Each get call queries both providers anew, so the use case gets whatever instances they
    // supply right then.
    return newInstance(localDatabaseRepositoryProvider.get(), defaultDispatcherProvider.get());
  }

  public static GetMediaListMarkAsDeletedUseCase_Factory create(
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new GetMediaListMarkAsDeletedUseCase_Factory(localDatabaseRepositoryProvider, defaultDispatcherProvider);
  }

  public static GetMediaListMarkAsDeletedUseCase newInstance(
      LocalDatabaseRepository localDatabaseRepository, CoroutineDispatcher defaultDispatcher) {
    return new GetMediaListMarkAsDeletedUseCase(localDatabaseRepository, defaultDispatcher);
  }
}
