/*
 * Pairs the numeric Android API level with its release string.
 */
package deviceinfo

internal data class SDKInfos(
    val sdkInt: Int,
    val sdkName: String
)
