package obbevel

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/**
 * Defaults of the install referrer request.
 */
object InstallReferrerDefaults {

    fun mediaType(): MediaType = "application/json; charset=utf-8".toMediaType()
}
