/*
 * Converts the dynamic screen's AuthenticationType into the AccountListener.Provider reported to
 * app listeners, as an extension function used by DynamicScreenAccountDelegate.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen

import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.sdk.appkits.helper.dynamicscreen.DynamicScreenHelper.AccountListener

object AuthenticationTypeMapper {

    /**
     * Any type outside these four throws IllegalStateException, so a caller fails before it
     * reports anything.
     */
    fun AuthenticationType.toProvider(): AccountListener.Provider = when (this) {
        AuthenticationType.MWM -> AccountListener.Provider.MAIL
        AuthenticationType.FACEBOOK -> AccountListener.Provider.FACEBOOK
        AuthenticationType.GOOGLE -> AccountListener.Provider.GOOGLE
        AuthenticationType.APPLE -> AccountListener.Provider.APPLE
        else -> throw IllegalStateException("AuthenticationType not supported: " + this)
    }

}
