/*
 * Builds SuccessViewModel instances for dependency injection from two providers, a saved-state
 * handle and a stats use case. get resolves both on every call and passes them to newInstance,
 * which calls the constructor. newInstance can also be used directly with values that are already
 * resolved.
 */
package com.priraren.swipewipe.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.priraren.swipewipe.data.usecase.GetStatsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SuccessViewModel_Factory implements Factory<SuccessViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetStatsUseCase> getStatsUseCaseProvider;

  public SuccessViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetStatsUseCase> getStatsUseCaseProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getStatsUseCaseProvider = getStatsUseCaseProvider;
  }

  /**
   * Each call builds a new view model, so nothing is cached between calls.
   */
  @Override
  public SuccessViewModel get() {
    return newInstance(savedStateHandleProvider.get(), getStatsUseCaseProvider.get());
  }

  public static SuccessViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetStatsUseCase> getStatsUseCaseProvider) {
    return new SuccessViewModel_Factory(savedStateHandleProvider, getStatsUseCaseProvider);
  }

  /**
   * Arguments pass through by position in constructor order.
   */
  public static SuccessViewModel newInstance(SavedStateHandle savedStateHandle,
      GetStatsUseCase getStatsUseCase) {
    return new SuccessViewModel(savedStateHandle, getStatsUseCase);
  }
}
