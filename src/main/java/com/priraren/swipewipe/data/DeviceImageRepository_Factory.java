/*
 * Dagger factory that builds a DeviceImageRepository, resolving the Context from its provider when
 * get() is called.
 */
package com.priraren.swipewipe.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceImageRepository_Factory implements Factory<DeviceImageRepository> {
  private final Provider<Context> contextProvider;

  public DeviceImageRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceImageRepository get() {
    // The Context is fetched again on each call, and each call constructs a new repository.
    return newInstance(contextProvider.get());
  }

  public static DeviceImageRepository_Factory create(Provider<Context> contextProvider) {
    return new DeviceImageRepository_Factory(contextProvider);
  }

  public static DeviceImageRepository newInstance(Context context) {
    return new DeviceImageRepository(context);
  }
}
