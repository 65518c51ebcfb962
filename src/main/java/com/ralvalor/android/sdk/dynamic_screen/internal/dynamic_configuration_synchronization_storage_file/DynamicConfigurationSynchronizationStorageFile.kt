package com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file

import rendaria.DynamicConfiguration
import java.io.File

/**
 * Dynamic configuration storage helper.
 *
 * This interface handles all of the zip and internal storage interactions linked to the dynamic
 * configuration.
 *
 * One instance manages the storage of a single dynamic configuration.
 */
interface DynamicConfigurationSynchronizationStorageFile {

    /**
     * @return the [DynamicConfiguration] last loaded using [loadConfiguration], or null if none
     *     is available.
     */
    fun getCurrentConfiguration(): DynamicConfiguration?

    /**
     * @return The file reference where the dynamic configuration (and its assets) are expected to
     *     be.
     */
    fun getZipFile(): File

    /**
     * Tries to load the dynamic configuration from the local configuration files.
     *
     * @return [SynchronizationResult] that carries the dynamic configuration, or indicates a
     *     detailed failure.
     */
    fun loadConfiguration(): SynchronizationResult

    /**
     * Deletes the current configuration.
     */
    fun clear()

    /**
     * Extracts the zip file into the file storage.
     *
     * Zip file is expected to be available at [getZipFile].
     *
     * @return true if the file has been extracted, false otherwise.
     */
    fun unzipConfiguration(): Boolean

    /**
     * Outcome of loadConfiguration. Load failures are returned as values rather than thrown.
     */
    sealed class SynchronizationResult {

        data class Success(val dynamicConfiguration: DynamicConfiguration) : SynchronizationResult()

        data class Failure(val exception: DynamicConfigurationLoadException) :
            SynchronizationResult()
    }

    /**
     * Failure always carries a subclass of this. The two below are the cases produced on load.
     */
    abstract class DynamicConfigurationLoadException(
        message: String? = null,
        cause: Throwable? = null,
    ) : Exception(message, cause)

    /**
     * The extracted configuration folder is absent, for example before any unzip or after clear.
     */
    class DynamicConfigurationFolderDoesNotExistException :
        DynamicConfigurationLoadException()

    /**
     * Wraps any exception thrown while reading or parsing the JSON. The original is kept as cause
     * and its message is reused.
     */
    class DynamicConfigurationParsingException(
        message: String? = null,
        cause: Throwable? = null,
    ) : DynamicConfigurationLoadException(message, cause)
}
