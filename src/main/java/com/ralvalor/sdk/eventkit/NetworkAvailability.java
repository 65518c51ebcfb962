/*
 * Network check implemented by ConnectivityMonitor and read by EventMetadataProvider.isOnline.
 */
package com.ralvalor.sdk.eventkit;

interface NetworkAvailability {
    boolean isNetworkAvailable();
}
