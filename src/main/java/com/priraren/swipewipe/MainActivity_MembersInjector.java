/*
 * Fills MainActivity's DeleteMediaListAndAddStatUseCase dependency. A Provider is stored at
 * construction, and each injectMembers call pulls one value from it and writes it into the
 * activity.
 */
package com.priraren.swipewipe;

import com.priraren.swipewipe.data.usecase.DeleteMediaListAndAddStatUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DeleteMediaListAndAddStatUseCase> deleteImageUseCaseProvider;

  public MainActivity_MembersInjector(
      Provider<DeleteMediaListAndAddStatUseCase> deleteImageUseCaseProvider) {
    this.deleteImageUseCaseProvider = deleteImageUseCaseProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<DeleteMediaListAndAddStatUseCase> deleteImageUseCaseProvider) {
    return new MainActivity_MembersInjector(deleteImageUseCaseProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Calls get() once per injection. Whether repeated calls share a use case depends on how the
    // provider is bound.
    injectDeleteImageUseCase(instance, deleteImageUseCaseProvider.get());
  }

  public static void injectDeleteImageUseCase(MainActivity instance,
      DeleteMediaListAndAddStatUseCase deleteImageUseCase) {
    // The field is assigned directly, so it must not be private and must be reachable from this
    // package.
    instance.deleteImageUseCase = deleteImageUseCase;
  }
}
