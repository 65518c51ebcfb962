/*
 * Sealed base of request outcomes; every variant, such as ApiError, carries an AccountStatus.
 */
package velvera

sealed class AccountResult<T>(open val status: AccountStatus)
