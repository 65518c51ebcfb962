/*
 * Produces GetOnThisDateMediaListUseCase objects through Dagger's Factory interface. It keeps a
 * DeviceImageRepository provider and a dispatcher provider. get reads from both and forwards the
 * values to newInstance, which constructs the use case. Since nothing is cached, each get call
 * returns a separate instance.
 */
package com.priraren.swipewipe.data.usecase;

import com.priraren.swipewipe.data.DeviceImageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetOnThisDateMediaListUseCase_Factory implements Factory<GetOnThisDateMediaListUseCase> {
  private final Provider<DeviceImageRepository> deviceImageRepositoryProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public GetOnThisDateMediaListUseCase_Factory(
      Provider<DeviceImageRepository> deviceImageRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.deviceImageRepositoryProvider = deviceImageRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public GetOnThisDateMediaListUseCase get() {
    // The argument order, repository then dispatcher, must match newInstance and the use case's
    // constructor.
    return newInstance(deviceImageRepositoryProvider.get(), defaultDispatcherProvider.get());
  }

  public static GetOnThisDateMediaListUseCase_Factory create(
      Provider<DeviceImageRepository> deviceImageRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new GetOnThisDateMediaListUseCase_Factory(deviceImageRepositoryProvider, defaultDispatcherProvider);
  }

  public static GetOnThisDateMediaListUseCase newInstance(
      DeviceImageRepository deviceImageRepository, CoroutineDispatcher defaultDispatcher) {
    return new GetOnThisDateMediaListUseCase(deviceImageRepository, defaultDispatcher);
  }
}
