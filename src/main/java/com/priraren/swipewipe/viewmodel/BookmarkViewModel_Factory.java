/*
 * Builds BookmarkViewModel instances on demand for Dagger. The factory keeps one Provider for each
 * of the view model's three constructor dependencies. get() asks each provider for a value and
 * passes the results to newInstance, which calls the BookmarkViewModel constructor. Providers are
 * queried again on every get(), so whether two view models share a repository or use case depends
 * on how each provider is scoped.
 */
package com.priraren.swipewipe.viewmodel;

import com.priraren.swipewipe.data.DeviceImageRepository;
import com.priraren.swipewipe.data.usecase.BookmarkUseCase;
import com.priraren.swipewipe.data.usecase.GetBookmarkListFromDBUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookmarkViewModel_Factory implements Factory<BookmarkViewModel> {
  private final Provider<DeviceImageRepository> deviceImageRepositoryProvider;

  private final Provider<GetBookmarkListFromDBUseCase> getBookmarkListFromDBUseCaseProvider;

  private final Provider<BookmarkUseCase> bookmarkUseCaseProvider;

  /**
   * Stores the providers without checking them; a null provider only fails later, when get() calls
   * it.
   */
  public BookmarkViewModel_Factory(
      Provider<DeviceImageRepository> deviceImageRepositoryProvider,
      Provider<GetBookmarkListFromDBUseCase> getBookmarkListFromDBUseCaseProvider,
      Provider<BookmarkUseCase> bookmarkUseCaseProvider) {
    this.deviceImageRepositoryProvider = deviceImageRepositoryProvider;
    this.getBookmarkListFromDBUseCaseProvider = getBookmarkListFromDBUseCaseProvider;
    this.bookmarkUseCaseProvider = bookmarkUseCaseProvider;
  }

  @Override
  public BookmarkViewModel get() {
    // Resolves the repository first, then the bookmark-list use case, then the bookmark use case,
    // matching the constructor's parameter order.
    return newInstance(deviceImageRepositoryProvider.get(), getBookmarkListFromDBUseCaseProvider.get(), bookmarkUseCaseProvider.get());
  }

  public static BookmarkViewModel_Factory create(
      Provider<DeviceImageRepository> deviceImageRepositoryProvider,
      Provider<GetBookmarkListFromDBUseCase> getBookmarkListFromDBUseCaseProvider,
      Provider<BookmarkUseCase> bookmarkUseCaseProvider) {
    return new BookmarkViewModel_Factory(deviceImageRepositoryProvider, getBookmarkListFromDBUseCaseProvider, bookmarkUseCaseProvider);
  }

  /**
   * Static, so code that already holds the three dependencies can build the view model without any
   * providers.
   */
  public static BookmarkViewModel newInstance(DeviceImageRepository deviceImageRepository,
      GetBookmarkListFromDBUseCase getBookmarkListFromDBUseCase, BookmarkUseCase bookmarkUseCase) {
    return new BookmarkViewModel(deviceImageRepository, getBookmarkListFromDBUseCase, bookmarkUseCase);
  }
}
