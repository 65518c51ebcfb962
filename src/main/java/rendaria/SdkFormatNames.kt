package rendaria

internal class SdkFormatNames {

    companion object {
        // sdk format versions supported by this implementation
        private val supportedVersions = listOf(2)

        /**
         * Built once from the supported versions, so version 2 gives
         * "android_internal_sdk_format_2"; callers share this same list.
         */
        private val formatNames = supportedVersions.map { "android_internal_sdk_format_$it" }

        fun getFormatNames(): List<String> {
            return formatNames
        }

    }
}
