/*
 * Every call builds a new DynamicConfigurationFileStorage from the shared DynamicScreen2 services,
 * the app's files directory and a parser from DynamicConfigParserFactory, and returns it as the
 * synchronization storage type.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationFileStorage
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile

class ConfigurationStorageFactory {

    fun create(): DynamicConfigurationSynchronizationStorageFile {
        return DynamicConfigurationFileStorage(
            DynamicScreen2.storageProvider,
            DynamicScreen2.context.filesDir,
            DynamicConfigParserFactory().create(),
            DynamicScreen2.dataSync,
            DynamicScreen2.dialogRouter,
        )
    }
}
