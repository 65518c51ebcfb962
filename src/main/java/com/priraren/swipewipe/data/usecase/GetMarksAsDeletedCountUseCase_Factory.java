/*
 * Creates GetMarksAsDeletedCountUseCase objects for Dagger from a single LocalDatabaseRepository
 * provider. get fetches a repository and passes it to newInstance, which calls the constructor,
 * giving a new object on each call.
 */
package com.priraren.swipewipe.data.usecase;

import com.priraren.swipewipe.data.LocalDatabaseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetMarksAsDeletedCountUseCase_Factory implements Factory<GetMarksAsDeletedCountUseCase> {
  private final Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider;

  public GetMarksAsDeletedCountUseCase_Factory(
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider) {
    this.localDatabaseRepositoryProvider = localDatabaseRepositoryProvider;
  }

  @Override
  public GetMarksAsDeletedCountUseCase get() {
    // Unlike its sibling factories, this one supplies no CoroutineDispatcher, so the use case
    // receives only the repository.
    return newInstance(localDatabaseRepositoryProvider.get());
  }

  public static GetMarksAsDeletedCountUseCase_Factory create(
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider) {
    return new GetMarksAsDeletedCountUseCase_Factory(localDatabaseRepositoryProvider);
  }

  public static GetMarksAsDeletedCountUseCase newInstance(
      LocalDatabaseRepository localDatabaseRepository) {
    return new GetMarksAsDeletedCountUseCase(localDatabaseRepository);
  }
}
