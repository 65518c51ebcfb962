/*
 * ActivityC implements this, so MainActivity is injected through the activity-level component.
 */
package com.priraren.swipewipe;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
