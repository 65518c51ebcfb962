package com.ralvalor.sdk.publishing.internal;

/**
 * Entries in BillingKitManager's listeners link an owner so that billing initialization changes
 * reach its listeners.
 */
public final class BillingKitNotifier {

    public final InitializationManager entry;

    public BillingKitNotifier(InitializationManager entry) {
        this.entry = entry;
    }
}
