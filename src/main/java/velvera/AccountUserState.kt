package velvera

import com.ralvalor.sdk.accountkit2.Identity
import java.util.UUID

/**
 * Fresh instances from create hold empty placeholders; a known user id is kept only in the identity.
 */
data class AccountUserState(
    val identity: Identity,
    val status: String,
    val deletionCountDownDays: Int,
    val emailInfo: EmailInfo?,
    val providers: List<ThirdPartyProvider>,
) {
    data class EmailInfo(
        val email: String,
        val verified: Boolean,
    )

    data class ThirdPartyProvider(
        val provider: String,
        val providerUserId: String,
        val createdAt: Long,
        val updateAt: Long,
    )

    companion object {
        // A fresh state gets a random identity id and no providers.
        fun create(userId: String? = null): AccountUserState {
            val identityValue = Identity(
                UUID.randomUUID().toString(),
                userId,
            )
            // The status starts empty and the countdown at 0, and emailInfo stays null.
            return AccountUserState(
                identity = identityValue,
                status = "",
                deletionCountDownDays = 0,
                emailInfo = null,
                providers = emptyList(),
            )
        }

        fun fromUserId(userId: String): AccountUserState = create(userId)
    }
}
