/*
 * Contract for starting and stopping emitters, each keyed by a session kind string.
 */
package com.ralvalor.sdk.sessionskit

interface SessionsKitManager {

    fun startEmitter(sessionKind: String)

    fun stopEmitter(sessionKind: String)
}
