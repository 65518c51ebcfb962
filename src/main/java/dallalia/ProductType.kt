package dallalia

/**
 * Kinds of product whose transaction validation can be disabled in BillingConfig.
 */
enum class ProductType {
    MANAGED_PRODUCT,
    SUBSCRIPTION
}
