package com.ralvalor.android.sdk.dynamic_screen.filter

/**
 * Use to filter on something with only two possible values True or False.
 *
 * @param key Key in which the filter is applied.
 * @param value The [Value] that will be compare against the boolean state.
 */
class BooleanValueFilter(val key: String, val value: Value) : Filter() {

    /**
     * Determine if the [Value] must match 'true' or 'false', both accept 'any' value.
     */
    enum class Value {
        TRUE,
        FALSE,
        ANY
    }

    companion object {

        /**
         * Converts an int attribute value to [BooleanValueFilter.Value] enum.
         *
         * @param attrValue int attribute value.
         * @return [BooleanValueFilter.Value]
         */
        @JvmStatic
        fun fromIntAttrValue(attrValue: Int): Value {
            // Codes 1, 2 and 3 map to TRUE, FALSE and ANY. Any other int, including 0, throws
            // IllegalStateException through error().
            return when (attrValue) {
                1 -> Value.TRUE
                2 -> Value.FALSE
                3 -> Value.ANY
                else -> error("Unknown attrValue: $attrValue")
            }
        }

        /**
         * Converts attribute value to [BooleanValueFilter.Value] enum.
         *
         * @param attrValue attributes value.
         * @return [BooleanValueFilter.Value]
         */
        @JvmStatic
        fun fromStringAttrValue(attrValue: String): Value {
            // The strings must match exactly, including case. Any other string throws
            // IllegalStateException, so callers that want the invalidKey fallback have to catch
            // it.
            return when (attrValue) {
                "val_true" -> Value.TRUE
                "val_false" -> Value.FALSE
                "val_any" -> Value.ANY
                else -> error("Unknown attrValue: $attrValue")
            }
        }

        /**
         * Used when invalid key or unparsable value were found.
         */
        const val invalidKey = "invalid_key"
    }
}
