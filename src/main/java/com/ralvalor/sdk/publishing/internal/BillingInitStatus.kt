package com.ralvalor.sdk.publishing.internal

/** The billing kit's initialization state, as the initialization log shows it. */
enum class BillingInitStatus {
    IDLE,
    INITIALIZING,
}
