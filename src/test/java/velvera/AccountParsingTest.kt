package velvera

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountParsingTest {

    @Test
    fun providerAnswersGiveEitherTokensOrAConflictWithItsCode() {
        val tokens = ThirdPartyAccessTokenResponse.parse(
            """{"access_token":"a","refresh_token":"r","token_type":"Bearer","user_id":"u","expiry":9,"expires_in":5}"""
        )
        assertFalse(tokens.conflict)
        assertEquals(StoredAccountToken("a", "r", 5, 9, "u", "Bearer"), tokens.toAccessTokenInfo())

        val conflict = ThirdPartyAccessTokenResponse.parse("""{"conflict":true,"connection_code":"c","user_id":"u","expiry":9,"expires_in":5}""")
        assertTrue(conflict.conflict)
        assertEquals("c" to "", conflict.connectionCode to conflict.accessToken)

        val redirect = ThirdPartyAccessTokenResponse.parseRedirectUrl(
            "account-auth-flow://done?access_token=a%2B&refresh_token=r&token_type=Bearer&user_id=u&expiry=9&expires_in=5"
        )
        assertEquals(listOf("a%2B", "r", "u"), listOf(redirect.accessToken, redirect.refreshToken, redirect.userId))
        assertEquals(9L to 5L, redirect.expiryMs to redirect.expiresInMs)
        val redirectConflict = ThirdPartyAccessTokenResponse.parseRedirectUrl("account-auth-flow://done?conflict=true&connection_code=c")
        assertTrue(redirectConflict.conflict)
        assertEquals("c", redirectConflict.connectionCode)
    }

    @Test
    fun storedUserStateInTheLegacyFormKeepsItsUserIdAndIsRewritten() {
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("state", Context.MODE_PRIVATE)
        val key = SharedPreferencesUserStateStorage.USER_STATE_KEY
        prefs.edit().putString(
            key,
            """{"user_id":"u1","status":"active","deletion_count_down_days":3,"email_info":{"email":"a@b.c","is_verified":true},""" +
                """"providers":[{"provider":"google","provider_user_id":"g","created_at":1,"update_at":2}]}"""
        ).commit()
        val storage = SharedPreferencesUserStateStorage(lazyOf(prefs))

        val state = storage.getSession()
        assertEquals("u1", state.identity.remoteId)
        assertEquals(AccountUserState.EmailInfo("a@b.c", true), state.emailInfo)
        assertEquals(listOf(AccountUserState.ThirdPartyProvider("google", "g", 1, 2)), state.providers)
        assertEquals(state.identity.sessionId, JSONObject(prefs.getString(key, null)!!).getJSONObject("identity").getString("session_id"))
        assertEquals(state, storage.getSession())

        // An unreadable state gives a fresh one with a new session id and no user id.
        prefs.edit().putString(key, "{}").commit()
        val fresh = storage.getSession()
        assertEquals(null to emptyList<AccountUserState.ThirdPartyProvider>(), fresh.identity.remoteId to fresh.providers)
        assertNotEquals(state.identity.sessionId, fresh.identity.sessionId)
    }
}
