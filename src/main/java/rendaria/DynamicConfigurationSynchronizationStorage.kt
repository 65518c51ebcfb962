package rendaria

/**
 * Keeps when the configuration was last synchronized, across starts.
 */
interface DynamicConfigurationSynchronizationStorage {

    fun getLatestTimestamp(): Long

    fun setLatestTimestamp(timestamp: Long)

    fun reset()
}
