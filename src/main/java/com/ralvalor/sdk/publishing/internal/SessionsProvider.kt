package com.ralvalor.sdk.publishing.internal

import com.ralvalor.sdk.sessionskit.SessionsKitManager

internal class SessionsProvider(
    private val baseConfigManager: BaseConfigManager,
) {
    /**
     * This is nullable, so every read must handle the state before a manager is assigned.
     */
    private var sessionsKitManager: SessionsKitManager? = null
}
