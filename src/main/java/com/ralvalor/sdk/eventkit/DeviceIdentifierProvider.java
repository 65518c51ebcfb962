package com.ralvalor.sdk.eventkit;

import android.content.Context;

/**
 * Gives the device's advertising identifier, or null when there is none. Called off the main
 * thread.
 */
public interface DeviceIdentifierProvider {
    String getId(Context context);
}
