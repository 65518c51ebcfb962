package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.sessionskit.SessionsKitManager

internal class SessionsProvider(
    val baseConfigManager: BaseConfigManager,
) {
    /**
     * Assigned by initialize; reading it before then throws.
     */
    lateinit var sessionsKitManager: SessionsKitManager
}
