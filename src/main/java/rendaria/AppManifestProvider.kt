/*
 * Builds AppManifest snapshots that describe the app and device to the SDK. Capabilities and
 * placement requirements are turned into identifier strings once, when the provider is
 * constructed. The installation id, app version, SDK version, locale tag and screen size string
 * are read again on every createManifest call. Capability conversion needs the context;
 * requirement conversion does not.
 */
package rendaria

import android.content.Context
import com.ralvalor.android.sdk.dynamic_screen.main.Capability
import com.ralvalor.android.sdk.dynamic_screen.main.Requirement

internal class AppManifestProvider(
    private val context: Context,
    private val deviceLanguageManager: LocaleProvider,
    private val deviceSmallestWidthManager: StringSupplier,
    private val installationIdManager: InstallationIdProvider,
    private val sdkVersionManager: VersionProvider,
    capabilities: Set<Capability>,
    placementKeyToRequirements: Map<String, Set<Requirement>>
) : AppManifestManager {

    //apply toCommonIdentifier to data
    private val capabilityIdentifiers = capabilities.map { it.toCommonIdentifier(context) }.toSet()
    /**
     * Keys stay unchanged and each requirement set becomes a set of identifiers, so two
     * requirements that give the same identifier collapse into one entry.
     */
    private val placementKeyToRequirements = placementKeyToRequirements.mapValues { (_, requirements) ->
        requirements.map { it.toCommonIdentifier() }.toSet()
    }

    private fun getAppVersionName(): String {
        val packageName = context.packageName
        // Flags 0 request only the basic package info, which is enough to read versionName for the
        // app's own package.
        return context.packageManager.getPackageInfo(packageName, 0).versionName
    }

    override fun createManifest(): AppManifest {
        // Every call queries the providers again, so two manifests can differ if, for example, the
        // locale changes between calls.
        return AppManifest(
            installationId = installationIdManager.getInstallationId(),
            appVersionName = getAppVersionName(),
            dsSdkVersion = sdkVersionManager.getVersion(),
            placementKeyToRequirements = placementKeyToRequirements,
            capabilities = capabilityIdentifiers,
            qualifierLocale = deviceLanguageManager.getLanguageTag(),
            qualifierScreenSizeCategory = deviceSmallestWidthManager.getString()
        )
    }
}
