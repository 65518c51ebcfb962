/*
 * Builds an AppManifestManager by taking the context and five providers from the DynamicScreen2
 * holder and passing them to AppManifestProvider, together with the capabilities and requirements
 * given to this factory. Each createProvider call makes a new provider, which converts the
 * capabilities and requirements again.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.Capability
import com.ralvalor.android.sdk.dynamic_screen.main.Requirement

/**
 * Wiring all dependencies on internal class [AppManifestProvider].
 *
 * @param capabilities set of [capabilities][Capability]
 * @param placementKeyToRequirements requirements by placement key
 */
internal class AppManifestProviderFactory(
    private val capabilities: Set<Capability>,
    private val placementKeyToRequirements: Map<String, Set<Requirement>>
) {
    fun createProvider(): AppManifestManager {
        // These fields are read when createProvider runs, not when the factory is built, so the
        // provider gets whatever DynamicScreen2 holds at that moment.
        val context = DynamicScreen2.context
        val deviceLanguageManager = DynamicScreen2.navigationController
        val deviceSmallestWidthManager = DynamicScreen2.viewRenderer
        val installationIdManager = DynamicScreen2.deviceInfo
        val sdkVersionManager = DynamicScreen2.dataSync

        // Each local is passed to the parameter of the matching type, whatever its holder field is
        // called.
        return AppManifestProvider(
            context = context,
            deviceLanguageManager = deviceLanguageManager,
            deviceSmallestWidthManager = deviceSmallestWidthManager,
            installationIdManager = installationIdManager,
            sdkVersionManager = sdkVersionManager,
            capabilities = capabilities,
            placementKeyToRequirements = placementKeyToRequirements
        )
    }
}
