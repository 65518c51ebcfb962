/*
 * Builds PreviewViewModel instances for dependency injection from four providers: a saved-state
 * handle, a preview media list use case and two deletion use cases. The providers are stored once
 * at construction. Each get call resolves all four and hands them to newInstance, which calls the
 * view model constructor. newInstance can also be called directly with values that are already
 * resolved, bypassing the providers.
 */
package com.priraren.swipewipe.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.priraren.swipewipe.data.usecase.DeleteMediaListAndAddStatUseCase;
import com.priraren.swipewipe.data.usecase.DeleteMonthlyAndPrepareUseCase;
import com.priraren.swipewipe.data.usecase.GetPreviewMediaListUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreviewViewModel_Factory implements Factory<PreviewViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetPreviewMediaListUseCase> getPreviewMediaListUseCaseProvider;

  /**
   * Provider for DeleteMediaListAndAddStatUseCase, which becomes the view model's third
   * constructor argument.
   */
  private final Provider<DeleteMediaListAndAddStatUseCase> deletedUseCaseProvider;

  /**
   * Provider for DeleteMonthlyAndPrepareUseCase, passed as the fourth and last argument.
   */
  private final Provider<DeleteMonthlyAndPrepareUseCase> deleteMonthlyUseCaseProvider;

  public PreviewViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetPreviewMediaListUseCase> getPreviewMediaListUseCaseProvider,
      Provider<DeleteMediaListAndAddStatUseCase> deletedUseCaseProvider,
      Provider<DeleteMonthlyAndPrepareUseCase> deleteMonthlyUseCaseProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getPreviewMediaListUseCaseProvider = getPreviewMediaListUseCaseProvider;
    this.deletedUseCaseProvider = deletedUseCaseProvider;
    this.deleteMonthlyUseCaseProvider = deleteMonthlyUseCaseProvider;
  }

  /**
   * Resolves the providers in field order on each call and returns a fresh view model, so nothing
   * is cached between calls.
   */
  @Override
  public PreviewViewModel get() {
    return newInstance(savedStateHandleProvider.get(), getPreviewMediaListUseCaseProvider.get(), deletedUseCaseProvider.get(), deleteMonthlyUseCaseProvider.get());
  }

  public static PreviewViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetPreviewMediaListUseCase> getPreviewMediaListUseCaseProvider,
      Provider<DeleteMediaListAndAddStatUseCase> deletedUseCaseProvider,
      Provider<DeleteMonthlyAndPrepareUseCase> deleteMonthlyUseCaseProvider) {
    return new PreviewViewModel_Factory(savedStateHandleProvider, getPreviewMediaListUseCaseProvider, deletedUseCaseProvider, deleteMonthlyUseCaseProvider);
  }

  /**
   * Values pass through by position, so the parameter order must match the PreviewViewModel
   * constructor.
   */
  public static PreviewViewModel newInstance(SavedStateHandle savedStateHandle,
      GetPreviewMediaListUseCase getPreviewMediaListUseCase,
      DeleteMediaListAndAddStatUseCase deletedUseCase,
      DeleteMonthlyAndPrepareUseCase deleteMonthlyUseCase) {
    return new PreviewViewModel(savedStateHandle, getPreviewMediaListUseCase, deletedUseCase, deleteMonthlyUseCase);
  }
}
