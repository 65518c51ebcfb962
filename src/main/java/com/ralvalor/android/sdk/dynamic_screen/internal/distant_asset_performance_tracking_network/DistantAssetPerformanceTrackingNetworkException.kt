package com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network

/**
 * A performance report could not be sent: the request failed or the server refused it.
 */
class DistantAssetPerformanceTrackingNetworkException(message: String, cause: Throwable? = null) : Exception(message, cause)
