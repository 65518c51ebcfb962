/*
 * Builds OTDSuccessViewModel instances for dependency injection from three providers: a
 * saved-state handle, a stats use case and a device image repository. The constructor or the
 * static create method stores the providers. Each call to get resolves them and passes the results
 * to newInstance, which calls the view model constructor. Callers that already hold resolved
 * values can call newInstance directly and skip the providers.
 */
package com.priraren.swipewipe.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.priraren.swipewipe.data.DeviceImageRepository;
import com.priraren.swipewipe.data.usecase.GetStatsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OTDSuccessViewModel_Factory implements Factory<OTDSuccessViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetStatsUseCase> getStatsUseCaseProvider;

  private final Provider<DeviceImageRepository> deviceImageRepositoryProvider;

  public OTDSuccessViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetStatsUseCase> getStatsUseCaseProvider,
      Provider<DeviceImageRepository> deviceImageRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getStatsUseCaseProvider = getStatsUseCaseProvider;
    this.deviceImageRepositoryProvider = deviceImageRepositoryProvider;
  }

  /**
   * Every call resolves the three providers again, in constructor-argument order, and constructs a
   * new view model, so no instance is cached here.
   */
  @Override
  public OTDSuccessViewModel get() {
    return newInstance(savedStateHandleProvider.get(), getStatsUseCaseProvider.get(), deviceImageRepositoryProvider.get());
  }

  public static OTDSuccessViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetStatsUseCase> getStatsUseCaseProvider,
      Provider<DeviceImageRepository> deviceImageRepositoryProvider) {
    return new OTDSuccessViewModel_Factory(savedStateHandleProvider, getStatsUseCaseProvider, deviceImageRepositoryProvider);
  }

  /**
   * Values are passed through by position, so this argument order must match the
   * OTDSuccessViewModel constructor.
   */
  public static OTDSuccessViewModel newInstance(SavedStateHandle savedStateHandle,
      GetStatsUseCase getStatsUseCase, DeviceImageRepository deviceImageRepository) {
    return new OTDSuccessViewModel(savedStateHandle, getStatsUseCase, deviceImageRepository);
  }
}
