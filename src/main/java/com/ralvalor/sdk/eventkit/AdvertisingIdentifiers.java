/*
 * Holds one process-wide flag that says whether advertising identifiers are disabled, and pushes
 * each change to listeners held by weak reference. disableAdvertisingIdentifiers updates the flag,
 * walks LISTENERS, drops entries whose listener has been garbage-collected, and notifies the rest.
 * isAdvertisingIdentifiersDisabled reads the flag.
 */
package com.ralvalor.sdk.eventkit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/** Advertising identifiers holder. Contains boolean value for advertising identifiers. */
public class AdvertisingIdentifiers {

  public static final ArrayList<WeakReference<AdvertisingListener>> LISTENERS =
      new ArrayList<>();

  public static boolean advertisingIdentifiersDisabled = false;

  /**
   * Disable or enable advertising identifiers.
   */
  public static void disableAdvertisingIdentifiers(boolean disable) {
    // Setting the value it already has returns early, so listeners hear only real changes.
    if (advertisingIdentifiersDisabled == disable) {
      return;
    }
    advertisingIdentifiersDisabled = disable;
    for (Iterator<WeakReference<AdvertisingListener>> iterator = LISTENERS.iterator();
        iterator.hasNext(); ) {
      AdvertisingListener advertisingListener = iterator.next().get();
      // A cleared weak reference is removed through the iterator, which lets the loop remove it
      // without a ConcurrentModificationException.
      if (advertisingListener == null) {
        iterator.remove();
        continue;
      }
      advertisingListener.onAdvertisingIdentifiersChanged(disable);
    }
  }

  /** @return {@code true} if advertising identifiers is disabled */
  public static boolean isAdvertisingIdentifiersDisabled() {
    return advertisingIdentifiersDisabled;
  }

  public interface AdvertisingListener {
    void onAdvertisingIdentifiersChanged(boolean advertisingIdentifiersDisabled);
  }
}
