/*
 * Supplies DeleteMediaListAndAddStatUseCase objects through Dagger's Factory interface. Three
 * providers are fixed at construction: the device image repository, the local database repository
 * and the dispatcher. On every call, get asks each provider for a value and hands the three to
 * newInstance, which invokes the use case's constructor, so each get yields a fresh instance.
 * Callers that already hold the dependencies can call newInstance directly and skip the providers.
 */
package com.priraren.swipewipe.data.usecase;

import com.priraren.swipewipe.data.DeviceImageRepository;
import com.priraren.swipewipe.data.LocalDatabaseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeleteMediaListAndAddStatUseCase_Factory implements Factory<DeleteMediaListAndAddStatUseCase> {
  private final Provider<DeviceImageRepository> deviceImageRepositoryProvider;

  private final Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public DeleteMediaListAndAddStatUseCase_Factory(
      Provider<DeviceImageRepository> deviceImageRepositoryProvider,
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.deviceImageRepositoryProvider = deviceImageRepositoryProvider;
    this.localDatabaseRepositoryProvider = localDatabaseRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public DeleteMediaListAndAddStatUseCase get() {
    // Arguments go in the order device repository, local repository, dispatcher, which is the
    // order the constructor declares; the parameter types all differ, so a wrong order fails to
    // compile.
    return newInstance(deviceImageRepositoryProvider.get(), localDatabaseRepositoryProvider.get(), defaultDispatcherProvider.get());
  }

  public static DeleteMediaListAndAddStatUseCase_Factory create(
      Provider<DeviceImageRepository> deviceImageRepositoryProvider,
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new DeleteMediaListAndAddStatUseCase_Factory(deviceImageRepositoryProvider, localDatabaseRepositoryProvider, defaultDispatcherProvider);
  }

  // Only constructs the object; it does not validate its inputs or cache them.
  public static DeleteMediaListAndAddStatUseCase newInstance(
      DeviceImageRepository deviceImageRepository, LocalDatabaseRepository localDatabaseRepository,
      CoroutineDispatcher defaultDispatcher) {
    return new DeleteMediaListAndAddStatUseCase(deviceImageRepository, localDatabaseRepository, defaultDispatcher);
  }
}
