package com.ralvalor.sdk.publishing.internal

/** The kind of a SKU of the bundle's `available_skus`. */
enum class SkuType {
    SUBSCRIPTION,
    PRODUCT,
    UNKNOWN,
}
