/*
 * A callable that settles a third-party sign-in conflict by aborting it and keeping whoever is
 * currently signed in.
 */
package galleza

import com.ralvalor.sdk.accountkit2.SignWithThirdPartyConflictResolver
import com.ralvalor.sdk.appkits.helper.dynamicscreen.DynamicScreenAccountDelegate

class AbortConflictReference2(private val receiver: DynamicScreenAccountDelegate) : (SignWithThirdPartyConflictResolver) -> Unit {
    override fun invoke(resolver: SignWithThirdPartyConflictResolver) {
        resolver.abortAndKeepCurrentUser()
    }
}
