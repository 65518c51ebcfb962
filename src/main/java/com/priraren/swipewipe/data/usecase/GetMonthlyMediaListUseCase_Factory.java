/*
 * Supplies GetMonthlyMediaListUseCase objects for Dagger. Unlike the database-backed use cases,
 * this one is built from a DeviceImageRepository provider plus a dispatcher provider. get resolves
 * both on each call and passes them to newInstance, which runs the constructor and returns a fresh
 * instance.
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
public final class GetMonthlyMediaListUseCase_Factory implements Factory<GetMonthlyMediaListUseCase> {
  private final Provider<DeviceImageRepository> deviceImageRepositoryProvider;

  private final Provider<CoroutineDispatcher> defaultDispatcherProvider;

  public GetMonthlyMediaListUseCase_Factory(
      Provider<DeviceImageRepository> deviceImageRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    this.deviceImageRepositoryProvider = deviceImageRepositoryProvider;
    this.defaultDispatcherProvider = defaultDispatcherProvider;
  }

  @Override
  public GetMonthlyMediaListUseCase get() {
    // The device repository is fetched before the dispatcher, which matches the constructor's
    // parameter order.
    return newInstance(deviceImageRepositoryProvider.get(), defaultDispatcherProvider.get());
  }

  public static GetMonthlyMediaListUseCase_Factory create(
      Provider<DeviceImageRepository> deviceImageRepositoryProvider,
      Provider<CoroutineDispatcher> defaultDispatcherProvider) {
    return new GetMonthlyMediaListUseCase_Factory(deviceImageRepositoryProvider, defaultDispatcherProvider);
  }

  // Direct construction path that bypasses the providers entirely.
  public static GetMonthlyMediaListUseCase newInstance(
      DeviceImageRepository deviceImageRepository, CoroutineDispatcher defaultDispatcher) {
    return new GetMonthlyMediaListUseCase(deviceImageRepository, defaultDispatcher);
  }
}
