package com.ralvalor.sdk.publishing.internal

/** A ledger feature id that unlocks premium (the bundle's `account_feature_premium`). */
typealias AccountFeature = String
