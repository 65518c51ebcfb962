package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity

/**
 * Called by the SDK each time a screen needs an account operation: login, register (by email or
 * through a third party) and password reset. Each operation reports once to its completion.
 */
interface AccountDelegate {

    interface LoginCompletion {

        fun succeeded()

        fun failed()
    }

    interface RegisterCompletion {

        fun succeeded()

        fun failed()
    }

    interface ForgetPasswordCompletion {

        fun succeeded()

        fun failed()
    }

    fun handleLogin(activity: Activity, authenticationType: AuthenticationType, loginCompletion: LoginCompletion)

    fun handleLogin(activity: Activity, email: String, password: String, loginCompletion: LoginCompletion)

    fun handleRegister(
        activity: Activity,
        authenticationType: AuthenticationType,
        termsAccepted: Boolean,
        registerCompletion: RegisterCompletion
    )

    fun handleRegister(
        activity: Activity,
        email: String,
        password: String?,
        termsAccepted: Boolean,
        registerCompletion: RegisterCompletion
    )

    fun handleForgetPassword(activity: Activity, email: String, forgetPasswordCompletion: ForgetPasswordCompletion)
}
