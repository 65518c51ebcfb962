/*
 * ActivityC implements this, so SplashActivity is injected by the same activity-level component as
 * MainActivity.
 */
package com.priraren.swipewipe;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
