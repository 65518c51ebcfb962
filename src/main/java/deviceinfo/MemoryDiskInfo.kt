package deviceinfo

/**
 * Total memory and total disk space, both in GiB.
 */
internal data class MemoryDiskInfo(
    val memory: Double,
    val diskSpace: Double,
)
