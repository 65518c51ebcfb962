/*
 * SingletonC implements this, so SwipeApp is injected by the root component.
 */
package com.priraren.swipewipe;

public interface SwipeApp_GeneratedInjector {
  void injectSwipeApp(SwipeApp swipeApp);
}
