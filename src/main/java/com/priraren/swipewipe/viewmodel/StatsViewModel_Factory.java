/*
 * Builds StatsViewModel instances for dependency injection from four providers: a saved-state
 * handle, the device image repository, a GetTotalMediaCountFromDeviceUseCase and a stats use case.
 * The providers are stored at construction. Each get call resolves all four and hands them to
 * newInstance, which calls the view model constructor. Here the repository is the second argument,
 * whereas the OTD success factory passes it last.
 */
package com.priraren.swipewipe.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.priraren.swipewipe.data.DeviceImageRepository;
import com.priraren.swipewipe.data.usecase.GetStatsUseCase;
import com.priraren.swipewipe.data.usecase.GetTotalMediaCountFromDeviceUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatsViewModel_Factory implements Factory<StatsViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<DeviceImageRepository> deviceImageRepositoryProvider;

  /**
   * Provider for GetTotalMediaCountFromDeviceUseCase, which becomes the third constructor
   * argument.
   */
  private final Provider<GetTotalMediaCountFromDeviceUseCase> getTotalMediaCountFromDeviceUseCaseProvider;

  private final Provider<GetStatsUseCase> getStatsUseCaseProvider;

  public StatsViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeviceImageRepository> deviceImageRepositoryProvider,
      Provider<GetTotalMediaCountFromDeviceUseCase> getTotalMediaCountFromDeviceUseCaseProvider,
      Provider<GetStatsUseCase> getStatsUseCaseProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.deviceImageRepositoryProvider = deviceImageRepositoryProvider;
    this.getTotalMediaCountFromDeviceUseCaseProvider = getTotalMediaCountFromDeviceUseCaseProvider;
    this.getStatsUseCaseProvider = getStatsUseCaseProvider;
  }

  /**
   * Resolves every provider again on each call and builds a new view model, so no instance is kept
   * between calls.
   */
  @Override
  public StatsViewModel get() {
    return newInstance(savedStateHandleProvider.get(), deviceImageRepositoryProvider.get(), getTotalMediaCountFromDeviceUseCaseProvider.get(), getStatsUseCaseProvider.get());
  }

  public static StatsViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeviceImageRepository> deviceImageRepositoryProvider,
      Provider<GetTotalMediaCountFromDeviceUseCase> getTotalMediaCountFromDeviceUseCaseProvider,
      Provider<GetStatsUseCase> getStatsUseCaseProvider) {
    return new StatsViewModel_Factory(savedStateHandleProvider, deviceImageRepositoryProvider, getTotalMediaCountFromDeviceUseCaseProvider, getStatsUseCaseProvider);
  }

  /**
   * Values pass through by position, so the parameter order must match the StatsViewModel
   * constructor.
   */
  public static StatsViewModel newInstance(SavedStateHandle savedStateHandle,
      DeviceImageRepository deviceImageRepository,
      GetTotalMediaCountFromDeviceUseCase getTotalMediaCountFromDeviceUseCase,
      GetStatsUseCase getStatsUseCase) {
    return new StatsViewModel(savedStateHandle, deviceImageRepository, getTotalMediaCountFromDeviceUseCase, getStatsUseCase);
  }
}
