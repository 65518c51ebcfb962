package com.ralvalor.sdk.publishing.internal

/** The ads kit's initialization state, read from AdsKit by the ads manager. */
enum class AdsStatus {
    NOT_INITIALIZED,
    INITIALIZING,
    INITIALIZED,
}
