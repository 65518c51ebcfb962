package obbevel

/**
 * Outcome of sending the install referrer to the backend.
 */
sealed interface InstallReferrerResult

object InstallReferrerSuccess : InstallReferrerResult

object InstallReferrerFailure : InstallReferrerResult
