package com.ralvalor.sdk.adskit.internal.config

/**
 * Native ads configuration: each meta placement mapped to its mediation placement.
 */
class NativeAdsConfig(val metaToMediationPlacement: Map<String, String>)
