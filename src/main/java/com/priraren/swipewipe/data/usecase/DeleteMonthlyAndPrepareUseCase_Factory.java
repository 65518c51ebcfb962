/*
 * Produces DeleteMonthlyAndPrepareUseCase objects for Dagger from three providers held in final
 * fields. get resolves a local database repository, a device image repository and a dispatcher on
 * each call. It passes them to newInstance, which runs the constructor, so two get calls give two
 * distinct use-case objects. create is a static shortcut to the constructor and takes the same
 * provider order.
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
public final class DeleteMonthlyAndPrepareUseCase_Factory implements Factory<DeleteMonthlyAndPrepareUseCase> {
  private final Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider;

  private final Provider<DeviceImageRepository> deviceImageRepositoryProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public DeleteMonthlyAndPrepareUseCase_Factory(
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<DeviceImageRepository> deviceImageRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.localDatabaseRepositoryProvider = localDatabaseRepositoryProvider;
    this.deviceImageRepositoryProvider = deviceImageRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public DeleteMonthlyAndPrepareUseCase get() {
    // Here the local repository comes first and the device repository second, the reverse of
    // DeleteMediaListAndAddStatUseCase's factory; keep newInstance's parameter order in step with
    // the constructor when editing either.
    return newInstance(localDatabaseRepositoryProvider.get(), deviceImageRepositoryProvider.get(), defaultDispatcherProvider.get());
  }

  public static DeleteMonthlyAndPrepareUseCase_Factory create(
      Provider<LocalDatabaseRepository> localDatabaseRepositoryProvider,
      Provider<DeviceImageRepository> deviceImageRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new DeleteMonthlyAndPrepareUseCase_Factory(localDatabaseRepositoryProvider, deviceImageRepositoryProvider, defaultDispatcherProvider);
  }

  public static DeleteMonthlyAndPrepareUseCase newInstance(
      LocalDatabaseRepository localDatabaseRepository, DeviceImageRepository deviceImageRepository,
      CoroutineDispatcher defaultDispatcher) {
    return new DeleteMonthlyAndPrepareUseCase(localDatabaseRepository, deviceImageRepository, defaultDispatcher);
  }
}
