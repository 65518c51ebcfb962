package com.ralvalor.sdk.publishing.internal

/** The dynamic screen's configuration state, as the initialization log shows it. */
enum class DynamicScreenState {
    IDLE,
    INITIALIZING,
    INITIALIZED,
}
