/*
 * Builds GetMonthlyMenuListUseCase objects for Dagger. The use case depends on a local database
 * repository, a coroutine dispatcher and another use case, GetRecentMediaCountUseCase, each held
 * behind its own provider. On each get all three are resolved and passed to newInstance, which
 * calls the constructor. The nested use case therefore comes from its own Dagger binding rather
 * than being created here.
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
public final class GetMonthlyMenuListUseCase_Factory implements Factory<GetMonthlyMenuListUseCase> {
  private final Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  // Provider for the nested use case that this use case is composed with.
  private final Provider<GetRecentMediaCountUseCase> getRecentMediaCountUseCaseProvider;

  public GetMonthlyMenuListUseCase_Factory(
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<GetRecentMediaCountUseCase> getRecentMediaCountUseCaseProvider) {
    this.localDatabaseRepositoryProvider = localDatabaseRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
    this.getRecentMediaCountUseCaseProvider = getRecentMediaCountUseCaseProvider;
  }

  @Override
  public GetMonthlyMenuListUseCase get() {
    // The three providers are queried in field order: repository, dispatcher, nested use case.
    // Whether the nested use case is shared or new depends on its own binding.
    return newInstance(localDatabaseRepositoryProvider.get(), defaultDispatcherProvider.get(), getRecentMediaCountUseCaseProvider.get());
  }

  public static GetMonthlyMenuListUseCase_Factory create(
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider,
      Provider<GetRecentMediaCountUseCase> getRecentMediaCountUseCaseProvider) {
    return new GetMonthlyMenuListUseCase_Factory(localDatabaseRepositoryProvider, defaultDispatcherProvider, getRecentMediaCountUseCaseProvider);
  }

  public static GetMonthlyMenuListUseCase newInstance(
      LocalDatabaseRepository localDatabaseRepository, CoroutineDispatcher defaultDispatcher,
      GetRecentMediaCountUseCase getRecentMediaCountUseCase) {
    return new GetMonthlyMenuListUseCase(localDatabaseRepository, defaultDispatcher, getRecentMediaCountUseCase);
  }
}
