/*
 * Builds EditMediaViewModel instances for Dagger from six injected dependencies, one of them a
 * SavedStateHandle. The constructor, or the equivalent static create(), keeps one Provider per
 * dependency. get() resolves every provider and forwards the values to newInstance, which invokes
 * the view model's constructor with the arguments in the same order. Providers are asked again on
 * each get(), so whether dependencies are shared between view models follows from each provider's
 * scope, not from this class.
 */
package com.priraren.swipewipe.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.priraren.swipewipe.data.DeviceImageRepository;
import com.priraren.swipewipe.data.usecase.BookmarkUseCase;
import com.priraren.swipewipe.data.usecase.GetBookmarkListFromDBUseCase;
import com.priraren.swipewipe.data.usecase.GetMediaByIdAndMonthIdUseCase;
import com.priraren.swipewipe.data.usecase.UpdateMediaModelUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditMediaViewModel_Factory implements Factory<EditMediaViewModel> {
  /**
   * SavedStateHandle is the androidx.lifecycle holder of a view model's saved state and arguments,
   * so its provider must supply the handle belonging to the view model being created.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<UpdateMediaModelUseCase> updateMediaModelUseCaseProvider;

  private final Provider<GetMediaByIdAndMonthIdUseCase> getMediaByIdAndMonthIdUseCaseProvider;

  private final Provider<GetBookmarkListFromDBUseCase> getBookmarkListFromDBUseCaseProvider;

  private final Provider<BookmarkUseCase> bookmarkUseCaseProvider;

  private final Provider<DeviceImageRepository> deviceImageRepositoryProvider;

  /**
   * Assignment only; no provider is called here, so building the factory never triggers creation
   * of any dependency.
   */
  public EditMediaViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<UpdateMediaModelUseCase> updateMediaModelUseCaseProvider,
      Provider<GetMediaByIdAndMonthIdUseCase> getMediaByIdAndMonthIdUseCaseProvider,
      Provider<GetBookmarkListFromDBUseCase> getBookmarkListFromDBUseCaseProvider,
      Provider<BookmarkUseCase> bookmarkUseCaseProvider,
      Provider<DeviceImageRepository> deviceImageRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.updateMediaModelUseCaseProvider = updateMediaModelUseCaseProvider;
    this.getMediaByIdAndMonthIdUseCaseProvider = getMediaByIdAndMonthIdUseCaseProvider;
    this.getBookmarkListFromDBUseCaseProvider = getBookmarkListFromDBUseCaseProvider;
    this.bookmarkUseCaseProvider = bookmarkUseCaseProvider;
    this.deviceImageRepositoryProvider = deviceImageRepositoryProvider;
  }

  @Override
  public EditMediaViewModel get() {
    // Resolves all six providers on each call, in constructor order. If any provider throws, the
    // exception escapes before the EditMediaViewModel constructor runs, and no partial view model
    // is created.
    return newInstance(savedStateHandleProvider.get(), updateMediaModelUseCaseProvider.get(), getMediaByIdAndMonthIdUseCaseProvider.get(), getBookmarkListFromDBUseCaseProvider.get(), bookmarkUseCaseProvider.get(), deviceImageRepositoryProvider.get());
  }

  /**
   * Performs no null checks; passing a null provider only surfaces as a NullPointerException when
   * get() dereferences it.
   */
  public static EditMediaViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<UpdateMediaModelUseCase> updateMediaModelUseCaseProvider,
      Provider<GetMediaByIdAndMonthIdUseCase> getMediaByIdAndMonthIdUseCaseProvider,
      Provider<GetBookmarkListFromDBUseCase> getBookmarkListFromDBUseCaseProvider,
      Provider<BookmarkUseCase> bookmarkUseCaseProvider,
      Provider<DeviceImageRepository> deviceImageRepositoryProvider) {
    return new EditMediaViewModel_Factory(savedStateHandleProvider, updateMediaModelUseCaseProvider, getMediaByIdAndMonthIdUseCaseProvider, getBookmarkListFromDBUseCaseProvider, bookmarkUseCaseProvider, deviceImageRepositoryProvider);
  }

  /**
   * Static, so code holding the six dependencies can build the view model directly without
   * providers.
   */
  public static EditMediaViewModel newInstance(SavedStateHandle savedStateHandle,
      UpdateMediaModelUseCase updateMediaModelUseCase,
      GetMediaByIdAndMonthIdUseCase getMediaByIdAndMonthIdUseCase,
      GetBookmarkListFromDBUseCase getBookmarkListFromDBUseCase, BookmarkUseCase bookmarkUseCase,
      DeviceImageRepository deviceImageRepository) {
    return new EditMediaViewModel(savedStateHandle, updateMediaModelUseCase, getMediaByIdAndMonthIdUseCase, getBookmarkListFromDBUseCase, bookmarkUseCase, deviceImageRepository);
  }
}
