/*
 * Builds MonthlyDetailViewModelV1 instances for Dagger from eight dependencies. These are a
 * SavedStateHandle plus use cases for loading a month's media from two sources, updating a media
 * model, setting the monthly checked state, counting items marked as deleted, and reading and
 * changing bookmarks. The factory stores one Provider per dependency. get() resolves all of them
 * and hands the values to newInstance, which calls the view model constructor. Because each get()
 * re-resolves every provider, sharing of use-case objects across view models is decided by
 * provider scoping outside this class.
 */
package com.priraren.swipewipe.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import com.priraren.swipewipe.data.usecase.BookmarkUseCase;
import com.priraren.swipewipe.data.usecase.GetBookmarkListFromDBUseCase;
import com.priraren.swipewipe.data.usecase.GetMarksAsDeletedCountUseCase;
import com.priraren.swipewipe.data.usecase.GetMonthlyMediaListFromDBUseCase;
import com.priraren.swipewipe.data.usecase.GetMonthlyMediaListUseCase;
import com.priraren.swipewipe.data.usecase.SetMonthlyCheckedUseCase;
import com.priraren.swipewipe.data.usecase.UpdateMediaModelUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MonthlyDetailViewModelV1_Factory implements Factory<MonthlyDetailViewModelV1> {
  /**
   * Must supply the SavedStateHandle of the view model under construction, because that handle
   * carries its saved state and navigation arguments.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Of the two monthly media list providers, this one is for the use case not labelled FromDB. The
   * other, below, is the database-backed one. The two are distinct types, so swapping them fails
   * to compile.
   */
  private final Provider<GetMonthlyMediaListUseCase> getMonthlyMediaListUseCaseProvider;

  private final Provider<UpdateMediaModelUseCase> updateMediaModelUseCaseProvider;

  private final Provider<GetMonthlyMediaListFromDBUseCase> getMonthlyMediaListFromDBUseCaseProvider;

  private final Provider<SetMonthlyCheckedUseCase> setMonthlyCheckedUseCaseProvider;

  private final Provider<GetMarksAsDeletedCountUseCase> getMarksAsDeletedCountUseCaseProvider;

  /**
   * The bookmark providers mirror those in the bookmark and edit-media factories, so all three
   * view models can receive the same use case types.
   */
  private final Provider<GetBookmarkListFromDBUseCase> getBookmarkListFromDBUseCaseProvider;

  private final Provider<BookmarkUseCase> bookmarkUseCaseProvider;

  /**
   * Only stores references. No provider is called until get(), so creating the factory is cheap
   * and has no side effects on the dependencies.
   */
  public MonthlyDetailViewModelV1_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetMonthlyMediaListUseCase> getMonthlyMediaListUseCaseProvider,
      Provider<UpdateMediaModelUseCase> updateMediaModelUseCaseProvider,
      Provider<GetMonthlyMediaListFromDBUseCase> getMonthlyMediaListFromDBUseCaseProvider,
      Provider<SetMonthlyCheckedUseCase> setMonthlyCheckedUseCaseProvider,
      Provider<GetMarksAsDeletedCountUseCase> getMarksAsDeletedCountUseCaseProvider,
      Provider<GetBookmarkListFromDBUseCase> getBookmarkListFromDBUseCaseProvider,
      Provider<BookmarkUseCase> bookmarkUseCaseProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getMonthlyMediaListUseCaseProvider = getMonthlyMediaListUseCaseProvider;
    this.updateMediaModelUseCaseProvider = updateMediaModelUseCaseProvider;
    this.getMonthlyMediaListFromDBUseCaseProvider = getMonthlyMediaListFromDBUseCaseProvider;
    this.setMonthlyCheckedUseCaseProvider = setMonthlyCheckedUseCaseProvider;
    this.getMarksAsDeletedCountUseCaseProvider = getMarksAsDeletedCountUseCaseProvider;
    this.getBookmarkListFromDBUseCaseProvider = getBookmarkListFromDBUseCaseProvider;
    this.bookmarkUseCaseProvider = bookmarkUseCaseProvider;
  }

  @Override
  public MonthlyDetailViewModelV1 get() {
    // Resolves the eight providers in constructor order, from saved state through the bookmark use
    // case. If one throws, the remaining providers are not called and no view model is built.
    return newInstance(savedStateHandleProvider.get(), getMonthlyMediaListUseCaseProvider.get(), updateMediaModelUseCaseProvider.get(), getMonthlyMediaListFromDBUseCaseProvider.get(), setMonthlyCheckedUseCaseProvider.get(), getMarksAsDeletedCountUseCaseProvider.get(), getBookmarkListFromDBUseCaseProvider.get(), bookmarkUseCaseProvider.get());
  }

  /**
   * Static, equivalent to the constructor. No argument is checked, so a null provider surfaces as
   * a NullPointerException only inside get().
   */
  public static MonthlyDetailViewModelV1_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetMonthlyMediaListUseCase> getMonthlyMediaListUseCaseProvider,
      Provider<UpdateMediaModelUseCase> updateMediaModelUseCaseProvider,
      Provider<GetMonthlyMediaListFromDBUseCase> getMonthlyMediaListFromDBUseCaseProvider,
      Provider<SetMonthlyCheckedUseCase> setMonthlyCheckedUseCaseProvider,
      Provider<GetMarksAsDeletedCountUseCase> getMarksAsDeletedCountUseCaseProvider,
      Provider<GetBookmarkListFromDBUseCase> getBookmarkListFromDBUseCaseProvider,
      Provider<BookmarkUseCase> bookmarkUseCaseProvider) {
    return new MonthlyDetailViewModelV1_Factory(savedStateHandleProvider, getMonthlyMediaListUseCaseProvider, updateMediaModelUseCaseProvider, getMonthlyMediaListFromDBUseCaseProvider, setMonthlyCheckedUseCaseProvider, getMarksAsDeletedCountUseCaseProvider, getBookmarkListFromDBUseCaseProvider, bookmarkUseCaseProvider);
  }

  /**
   * Static so tests or manual wiring can build the view model straight from eight ready
   * dependencies, bypassing every provider.
   */
  public static MonthlyDetailViewModelV1 newInstance(SavedStateHandle savedStateHandle,
      GetMonthlyMediaListUseCase getMonthlyMediaListUseCase,
      UpdateMediaModelUseCase updateMediaModelUseCase,
      GetMonthlyMediaListFromDBUseCase getMonthlyMediaListFromDBUseCase,
      SetMonthlyCheckedUseCase setMonthlyCheckedUseCase,
      GetMarksAsDeletedCountUseCase getMarksAsDeletedCountUseCase,
      GetBookmarkListFromDBUseCase getBookmarkListFromDBUseCase, BookmarkUseCase bookmarkUseCase) {
    return new MonthlyDetailViewModelV1(savedStateHandle, getMonthlyMediaListUseCase, updateMediaModelUseCase, getMonthlyMediaListFromDBUseCase, setMonthlyCheckedUseCase, getMarksAsDeletedCountUseCase, getBookmarkListFromDBUseCase, bookmarkUseCase);
  }
}
