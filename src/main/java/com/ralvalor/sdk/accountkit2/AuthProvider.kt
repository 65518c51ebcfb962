/*
 * Models how a user is signed in: no provider, a third-party provider of a fixed type, or email.
 * The email case also lets callers update the password or request a reset, and each call returns
 * either success or a typed error.
 */
package com.ralvalor.sdk.accountkit2

sealed interface AuthProvider {
    /**
     * Singleton case that carries no provider data.
     */
    data object None : AuthProvider

    interface ThirdParty : AuthProvider {
        val providerId: String
        val type: Type

        /**
         * providerName holds the lowercase string for each type, separate from the enum constant's
         * own name.
         */
        enum class Type(val providerName: String) {
            APPLE("apple"),
            FACEBOOK("facebook"),
            GOOGLE("google"),
        }
    }

    interface Email : AuthProvider {
        val isVerified: Boolean
        val email: String

        fun updatePassword(
            oldPassword: String,
            newPassword: String
        ): UpdatePasswordResult

        fun requestResetPassword(email: String): RequestResetPasswordResult

        /**
         * Sealed, so a when over Success and Error is exhaustive; each Error pairs a category with
         * a message.
         */
        sealed interface UpdatePasswordResult {
            data object Success : UpdatePasswordResult
            data class Error(val type: Type, val message: String) : UpdatePasswordResult {
                enum class Type {
                    PasswordNotCompliant, AccessForbidden, PasswordNoLetter, PasswordNoSpecial, PasswordTooLong, PasswordTooShort, UserDeleted, RevokedConnection, InvalidCredentials, Unknown
                }
            }
        }

        sealed interface RequestResetPasswordResult {
            data object Success : RequestResetPasswordResult
            data class Error(val type: Type, val message: String) : RequestResetPasswordResult {
                enum class Type {
                    EmailNotValid,
                    EmailNotFound,
                    Unknown
                }
            }
        }
    }
}
