/*
 * Fills SplashActivity's PrepareMonthlyMenuListUseCase dependency. A Provider is kept from
 * construction, and each injectMembers call takes one value from it and assigns it to the
 * activity's field.
 */
package com.priraren.swipewipe;

import com.priraren.swipewipe.data.usecase.PrepareMonthlyMenuListUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<PrepareMonthlyMenuListUseCase> prepareUseCaseProvider;

  public SplashActivity_MembersInjector(
      Provider<PrepareMonthlyMenuListUseCase> prepareUseCaseProvider) {
    this.prepareUseCaseProvider = prepareUseCaseProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<PrepareMonthlyMenuListUseCase> prepareUseCaseProvider) {
    return new SplashActivity_MembersInjector(prepareUseCaseProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // Calls get() for every injection. Sharing across activities depends on the provider's
    // binding, not on this class.
    injectPrepareUseCase(instance, prepareUseCaseProvider.get());
  }

  public static void injectPrepareUseCase(SplashActivity instance,
      PrepareMonthlyMenuListUseCase prepareUseCase) {
    // This is a direct field write, so prepareUseCase must stay visible to this package.
    instance.prepareUseCase = prepareUseCase;
  }
}
