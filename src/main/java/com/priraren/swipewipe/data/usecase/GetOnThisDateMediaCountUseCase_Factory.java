/*
 * Creates GetOnThisDateMediaCountUseCase objects for Dagger. Providers for a DeviceImageRepository
 * and a coroutine dispatcher are stored once. get pulls one value from each and hands them to
 * newInstance, whose constructor call produces a new use case per invocation. The final provider
 * references are the factory's only state.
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
public final class GetOnThisDateMediaCountUseCase_Factory implements Factory<GetOnThisDateMediaCountUseCase> {
  private final Provider<DeviceImageRepository> deviceImageRepositoryProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public GetOnThisDateMediaCountUseCase_Factory(
      Provider<DeviceImageRepository> deviceImageRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.deviceImageRepositoryProvider = deviceImageRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public GetOnThisDateMediaCountUseCase get() {
    // Both dependencies are resolved on every call, with the repository first and the dispatcher
    // second.
    return newInstance(deviceImageRepositoryProvider.get(), defaultDispatcherProvider.get());
  }

  public static GetOnThisDateMediaCountUseCase_Factory create(
      Provider<DeviceImageRepository> deviceImageRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new GetOnThisDateMediaCountUseCase_Factory(deviceImageRepositoryProvider, defaultDispatcherProvider);
  }

  public static GetOnThisDateMediaCountUseCase newInstance(
      DeviceImageRepository deviceImageRepository, CoroutineDispatcher defaultDispatcher) {
    return new GetOnThisDateMediaCountUseCase(deviceImageRepository, defaultDispatcher);
  }
}
