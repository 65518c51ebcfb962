package com.ralvalor.sdk.publishing.internal

/** The account kit's state, as the initialization log shows it. */
enum class AccountStatus {
    INITIALIZING,
    INITIALIZED,
}
