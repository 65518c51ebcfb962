/*
 * Bridges the dynamic screen's login and registration requests to the account kit, for
 * email/password and for Facebook, Google and Apple. Each handle method first tells
 * accountListener that the operation has started. It then posts the real work to one background
 * HandlerThread, so requests run one after another in posting order off the caller's thread. The
 * worker functions turn a result into an error message or null and pass it to notifyLoginResult or
 * notifyRegisterResult, which post delivery to the main looper. Delivery reports completion to
 * accountListener, logs an auth event, then calls the completion and shows a Toast on failure.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.widget.Toast
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.sdk.accountkit2.AccountManager
import com.ralvalor.sdk.accountkit2.User
import com.ralvalor.sdk.accountkit2.helper.facebook.FacebookSignInHelper
import com.ralvalor.sdk.accountkit2.helper.google.GoogleSignInHelper
import com.ralvalor.sdk.appkits.helper.dynamicscreen.AuthenticationTypeMapper.toProvider
import com.ralvalor.sdk.eventkit.EventLogger
import galleza.AbortConflictReference1
import galleza.AbortConflictReference2
import galleza.AbortConflictReference3
import galleza.AuthEventLogger
import galleza.AuthEventType
import galleza.AuthenticationProviderMapper
import galleza.ContinueConflictReference1
import galleza.ContinueConflictReference2
import galleza.ContinueConflictReference3

class DynamicScreenAccountDelegate(
    private val context: Context,
    private val accountManager: AccountManager,
    private val facebookSignInHelper: FacebookSignInHelper,
    private val googleSignInHelper: GoogleSignInHelper,
    eventLogger: EventLogger,
    private val accountListener: DynamicScreenHelper.AccountListener
) : AccountDelegate {

    /**
     * Wraps the given EventLogger; it is used only at delivery, to log one LOGIN or REGISTER event
     * with its success flag.
     */
    private val eventTracker = AuthEventLogger(eventLogger)
    /**
     * One dedicated thread is created and started for each delegate instance; its looper runs
     * every login and register task posted below.
     */
    private val backgroundHandler = Handler(HandlerThread("ds-account-delegate").apply {
        start()
    }.looper)
    /**
     * All completions, accountListener.onCompleted calls and Toasts run on the main looper through
     * this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun handleLogin(
        activity: Activity,
        authenticationType: AuthenticationType,
        loginCompletion: AccountDelegate.LoginCompletion
    ) {
        // toProvider runs on the caller's thread, so an unsupported type throws here, before
        // anything is posted.
        accountListener.onStarted(DynamicScreenHelper.AccountListener.Type.LOGIN, authenticationType.toProvider())
        // The completion is captured in the posted task and is used only once the result has come
        // back.
        backgroundHandler.post { loginWithProvider(authenticationType, this, loginCompletion) }
    }

    override fun handleLogin(
        activity: Activity,
        email: String,
        password: String,
        loginCompletion: AccountDelegate.LoginCompletion
    ) {
        accountListener.onStarted(DynamicScreenHelper.AccountListener.Type.LOGIN, DynamicScreenHelper.AccountListener.Provider.MAIL)
        backgroundHandler.post { loginWithMail(this, email, password, loginCompletion) }
    }

    override fun handleRegister(
        activity: Activity,
        authenticationType: AuthenticationType,
        flag: Boolean,
        registerCompletion: AccountDelegate.RegisterCompletion
    ) {
        accountListener.onStarted(DynamicScreenHelper.AccountListener.Type.REGISTER, authenticationType.toProvider())
        backgroundHandler.post { registerWithProvider(authenticationType, this, registerCompletion) }
    }

    override fun handleRegister(
        activity: Activity,
        email: String,
        password: String?,
        flag: Boolean,
        registerCompletion: AccountDelegate.RegisterCompletion
    ) {
        accountListener.onStarted(DynamicScreenHelper.AccountListener.Type.REGISTER, DynamicScreenHelper.AccountListener.Provider.MAIL)
        // password may be null here; registerWithMail reports that as a failed registration.
        backgroundHandler.post { registerWithMail(this, email, password, registerCompletion) }
    }

    override fun handleForgetPassword(
        activity: Activity,
        email: String,
        forgetPasswordCompletion: AccountDelegate.ForgetPasswordCompletion
    ) { /* Not implemented */ }

    /**
     * The worker and delivery functions live here and receive the delegate explicitly, reaching
     * its private managers, helpers, handlers and listener through it.
     */
    companion object {

        /**
         * Runs on the background thread. An Error result passes its message on and Success passes
         * null, and that null is what notifyRegisterResult treats as success.
         */
        private fun registerWithMail(
            dynamicScreenAccountDelegate: DynamicScreenAccountDelegate,
            email: String,
            password: String?,
            registerCompletion: AccountDelegate.RegisterCompletion
        ) {
            if (password == null) {
                dynamicScreenAccountDelegate.notifyRegisterResult(
                    registerCompletion,
                    AuthenticationType.MWM,
                    "Password is required"
                )
                return
            }
            // The user is fetched from the account manager again for each request rather than held
            // in a field.
            val user = dynamicScreenAccountDelegate.accountManager.getUser()
            when (val result: User.SignUpResult = user.signUp(email, password)) {
                is User.SignUpResult.Error -> dynamicScreenAccountDelegate.notifyRegisterResult(
                    registerCompletion,
                    AuthenticationType.MWM,
                    result.message
                )
                User.SignUpResult.Success -> dynamicScreenAccountDelegate.notifyRegisterResult(
                    registerCompletion,
                    AuthenticationType.MWM,
                    null
                )
            }
        }

        /**
         * Has the same shape as registerWithMail, but calls signIn and reports through the login
         * notifier.
         */
        private fun loginWithMail(
            dynamicScreenAccountDelegate: DynamicScreenAccountDelegate,
            email: String,
            password: String,
            loginCompletion: AccountDelegate.LoginCompletion
        ) {
            val user = dynamicScreenAccountDelegate.accountManager.getUser()
            when (val result = user.signIn(email, password)) {
                is User.SignInResult.Error -> dynamicScreenAccountDelegate.notifyLoginResult(
                    loginCompletion,
                    AuthenticationType.MWM,
                    result.message
                )
                User.SignInResult.Success -> dynamicScreenAccountDelegate.notifyLoginResult(
                    loginCompletion,
                    AuthenticationType.MWM,
                    null
                )
            }
        }

        /**
         * Runs on the background thread, where each provider call returns its result directly.
         * Only an Error result produces a failure; any other result counts as success.
         */
        private fun loginWithProvider(
            authenticationType: AuthenticationType,
            dynamicScreenAccountDelegate: DynamicScreenAccountDelegate,
            loginCompletion: AccountDelegate.LoginCompletion
        ) {
            val result: User.SignWithThirdPartyResult? = when (authenticationType) {
                AuthenticationType.MWM -> null
                // Login passes the Continue… objects built from this delegate, while
                // registerWithProvider passes the matching Abort… ones. Apart from that and the
                // notifier, the two flows are the same.
                AuthenticationType.FACEBOOK -> dynamicScreenAccountDelegate.facebookSignInHelper.signIn(ContinueConflictReference1(dynamicScreenAccountDelegate))
                AuthenticationType.GOOGLE -> dynamicScreenAccountDelegate.googleSignInHelper.signIn(
                    ContinueConflictReference3(dynamicScreenAccountDelegate)
                )
                // Apple sign-in goes through the account manager's user directly instead of a
                // separate helper.
                AuthenticationType.APPLE -> dynamicScreenAccountDelegate.accountManager.getUser().signInWithApple(
                    ContinueConflictReference2(dynamicScreenAccountDelegate)
                )
            }
            if (result is User.SignWithThirdPartyResult.Error) {
                dynamicScreenAccountDelegate.notifyLoginResult(loginCompletion, authenticationType,  result.message)
            } else {
                dynamicScreenAccountDelegate.notifyLoginResult(loginCompletion, authenticationType, null)
            }
        }

        /**
         * Mirrors loginWithProvider but reports through notifyRegisterResult.
         */
        private fun registerWithProvider(
            authenticationType: AuthenticationType,
            dynamicScreenAccountDelegate: DynamicScreenAccountDelegate,
            registerCompletion: AccountDelegate.RegisterCompletion
        ) {
            val result: User.SignWithThirdPartyResult? = when (authenticationType) {
                AuthenticationType.MWM -> null
                AuthenticationType.FACEBOOK -> dynamicScreenAccountDelegate.facebookSignInHelper.signIn(AbortConflictReference1(dynamicScreenAccountDelegate))
                AuthenticationType.GOOGLE -> dynamicScreenAccountDelegate.googleSignInHelper.signIn(
                    AbortConflictReference3(dynamicScreenAccountDelegate)
                )
                AuthenticationType.APPLE -> dynamicScreenAccountDelegate.accountManager.getUser().signInWithApple(
                    AbortConflictReference2(dynamicScreenAccountDelegate)
                )
            }

            if (result is User.SignWithThirdPartyResult.Error) {
                dynamicScreenAccountDelegate.notifyRegisterResult(registerCompletion, authenticationType, result.message)
            } else {
                dynamicScreenAccountDelegate.notifyRegisterResult(registerCompletion, authenticationType, null)
            }
        }

        /**
         * Runs on the main looper and does three things in this order:
         * accountListener.onCompleted, then the REGISTER event logged with the success flag, then
         * the completion.
         */
        private fun deliverRegisterResult(
            dynamicScreenAccountDelegate: DynamicScreenAccountDelegate,
            authenticationType: AuthenticationType,
            success: Boolean,
            completion: AccountDelegate.RegisterCompletion,
            errorMessage: String?
        ) {
            dynamicScreenAccountDelegate.accountListener.onCompleted(DynamicScreenHelper.AccountListener.Type.REGISTER, authenticationType.toProvider())
            dynamicScreenAccountDelegate.eventTracker.logAuthEvent(
                AuthEventType.REGISTER,
                AuthenticationProviderMapper.toProvider(authenticationType),
                success
            )

            if (success) {
                completion.succeeded()
            } else {
                // errorMessage is non-null here because success was computed as errorMessage ==
                // null. For example, a missing password shows "Password is required" before
                // failed() is called.
                Toast.makeText(dynamicScreenAccountDelegate.context, errorMessage, Toast.LENGTH_LONG).show()
                completion.failed()
            }
        }

        /**
         * Takes the same steps as deliverRegisterResult, with the LOGIN listener type and LOGIN
         * event.
         */
        private fun deliverLoginResult(
            dynamicScreenAccountDelegate: DynamicScreenAccountDelegate,
            authenticationType: AuthenticationType,
            success: Boolean,
            completion: AccountDelegate.LoginCompletion,
            errorMessage: String?
        ) {
            dynamicScreenAccountDelegate.accountListener.onCompleted(DynamicScreenHelper.AccountListener.Type.LOGIN, authenticationType.toProvider())
            dynamicScreenAccountDelegate.eventTracker.logAuthEvent(
                AuthEventType.LOGIN,
                AuthenticationProviderMapper.toProvider(authenticationType),
                success
            )

            if (success) {
                completion.succeeded()
            } else {
                Toast.makeText(dynamicScreenAccountDelegate.context, errorMessage, Toast.LENGTH_LONG).show()
                completion.failed()
            }
        }
    }

    /**
     * Called from the background thread. success is fixed before posting, so the delivered call
     * sees a matching flag and message.
     */
    private fun notifyLoginResult(
        completion: AccountDelegate.LoginCompletion,
        authenticationType: AuthenticationType,
        errorMessage: String?
    ) {

        // Example: if signIn returns Error with message "bad password", success is false and that
        // text becomes the Toast.
        val success = errorMessage == null
        mainHandler.post { deliverLoginResult(this, authenticationType, success, completion, errorMessage) }
    }

    /**
     * The register counterpart of notifyLoginResult; it posts deliverRegisterResult to the main
     * looper.
     */
    private fun notifyRegisterResult(
        completion: AccountDelegate.RegisterCompletion,
        authenticationType: AuthenticationType,
        errorMessage: String?
    ) {
        val success = errorMessage == null
        mainHandler.post { deliverRegisterResult(this, authenticationType, success, completion, errorMessage) }
    }
}
