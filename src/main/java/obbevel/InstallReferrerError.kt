/*
 * Holds an install referrer error message with a short toString.
 */
package obbevel

data class InstallReferrerError(val errorMessage: String) {

    override fun toString(): String = "Error(errorMessage=$errorMessage)"
}
