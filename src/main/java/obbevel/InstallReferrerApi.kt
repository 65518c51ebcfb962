package obbevel

/**
 * The backend that receives the install referrer.
 */
interface InstallReferrerApi
