/*
 * Builds HomeViewModel instances for Dagger from a Context, a SavedStateHandle and two use cases.
 * The factory holds one Provider for each dependency. get() pulls every provider and passes the
 * values to newInstance, which calls the HomeViewModel constructor. The provider for each
 * dependency is queried afresh on each get().
 */
package com.priraren.swipewipe.viewmodel;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.priraren.swipewipe.data.usecase.GetMonthlyMenuListUseCase;
import com.priraren.swipewipe.data.usecase.GetStatsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * The Context comes from a provider like every other dependency; which Context, application or
   * otherwise, depends on the binding behind it.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetMonthlyMenuListUseCase> getMonthlyMenuListUseCaseProvider;

  private final Provider<GetStatsUseCase> getStatsUseCaseProvider;

  public HomeViewModel_Factory(Provider<Context> contextProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetMonthlyMenuListUseCase> getMonthlyMenuListUseCaseProvider,
      Provider<GetStatsUseCase> getStatsUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getMonthlyMenuListUseCaseProvider = getMonthlyMenuListUseCaseProvider;
    this.getStatsUseCaseProvider = getStatsUseCaseProvider;
  }

  @Override
  public HomeViewModel get() {
    // Argument order here must follow newInstance's signature: context, saved state, monthly menu
    // use case, stats use case.
    return newInstance(contextProvider.get(), savedStateHandleProvider.get(), getMonthlyMenuListUseCaseProvider.get(), getStatsUseCaseProvider.get());
  }

  /**
   * Static equivalent of the constructor. It does no validation, so a null provider fails only
   * when get() runs.
   */
  public static HomeViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetMonthlyMenuListUseCase> getMonthlyMenuListUseCaseProvider,
      Provider<GetStatsUseCase> getStatsUseCaseProvider) {
    return new HomeViewModel_Factory(contextProvider, savedStateHandleProvider, getMonthlyMenuListUseCaseProvider, getStatsUseCaseProvider);
  }

  /**
   * Lets callers that already hold the four dependencies create the view model without providers.
   */
  public static HomeViewModel newInstance(Context context, SavedStateHandle savedStateHandle,
      GetMonthlyMenuListUseCase getMonthlyMenuListUseCase, GetStatsUseCase getStatsUseCase) {
    return new HomeViewModel(context, savedStateHandle, getMonthlyMenuListUseCase, getStatsUseCase);
  }
}
