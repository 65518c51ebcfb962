/*
 * Immutable snapshot of an account's user state as parsed from the server's state response.
 */
package velvera

data class UserState(val userId: String, val email: Email?, val providers: List<Provider>, val status: String, val deletionCountDownDays: Int) {

    data class Email(val isVerified: Boolean, val email: String)

    data class Provider(val providerUserId: String, val provider: String, val createdAt: Long, val updateAt: Long?)
}
