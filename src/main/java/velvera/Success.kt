/*
 * Result variant that pairs an account status with its returned data.
 */
package velvera

data class Success<T>(
    override val status: AccountStatus,
    val data: T,
) : AccountResult<T>(status)
