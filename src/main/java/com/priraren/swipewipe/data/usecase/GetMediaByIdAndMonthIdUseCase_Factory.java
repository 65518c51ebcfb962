/*
 * Builds GetMediaByIdAndMonthIdUseCase objects under Dagger's Factory interface. The stored
 * providers supply a local database repository and a coroutine dispatcher. On each get both are
 * resolved and passed, in that order, to newInstance, which runs the constructor and returns a new
 * object. The factory holds only the two final provider references, so sharing one factory across
 * callers shares no use-case state.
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
public final class GetMediaByIdAndMonthIdUseCase_Factory implements Factory<GetMediaByIdAndMonthIdUseCase> {
  private final Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public GetMediaByIdAndMonthIdUseCase_Factory(
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.localDatabaseRepositoryProvider = localDatabaseRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public GetMediaByIdAndMonthIdUseCase get() {
    // The repository is resolved first, then the dispatcher; both are resolved again on every
    // call.
    return newInstance(localDatabaseRepositoryProvider.get(), defaultDispatcherProvider.get());
  }

  public static GetMediaByIdAndMonthIdUseCase_Factory create(
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new GetMediaByIdAndMonthIdUseCase_Factory(localDatabaseRepositoryProvider, defaultDispatcherProvider);
  }

  public static GetMediaByIdAndMonthIdUseCase newInstance(
      LocalDatabaseRepository localDatabaseRepository, CoroutineDispatcher defaultDispatcher) {
    return new GetMediaByIdAndMonthIdUseCase(localDatabaseRepository, defaultDispatcher);
  }
}
