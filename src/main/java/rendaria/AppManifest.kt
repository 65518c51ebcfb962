package rendaria

/**
 * Describes the application: its installation, versions, the capabilities it supports,
 * the requirements of its placements and the device qualifiers.
 */
internal data class AppManifest(
    val installationId: String,
    val appVersionName: String,
    val dsSdkVersion: String,
    val placementKeyToRequirements: Map<String, Set<String>>,
    val capabilities: Set<String>,
    val qualifierLocale: String,
    val qualifierScreenSizeCategory: String
)
