/*
 * Lists four authentication kinds as plain constants with no behaviour.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

enum class AuthenticationType {
    APPLE,
    FACEBOOK,
    GOOGLE,
    MWM
}
