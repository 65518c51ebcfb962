package com.ralvalor.sdk.publishing.internal

/** Where the automatic refresh of the signed-in user's state stands. */
enum class UserStateAutoRefreshStatus {
    IDLE,
    REFRESHING,
    REFRESHED,
}
