/*
 * Returns a new random, version 4 UUID string as the key on every call.
 */
package rendaria

import java.util.UUID

class UuidGenerator : KeyProvider {
    override fun getKey(): String = UUID.randomUUID().toString()
}
