package com.ralvalor.sdk.publishing

/** Where the SDK's initialization stands, as [Mwm.getInitializationStatus] tells it. */
enum class InitializationStatus {
    IDLE,
    INITIALIZING,
    INITIALIZED,
}
