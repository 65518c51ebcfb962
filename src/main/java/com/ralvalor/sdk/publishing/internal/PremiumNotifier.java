/*
 * Stores its owning InitializationManager and defines no behaviour beyond that.
 */
package com.ralvalor.sdk.publishing.internal;

public final class PremiumNotifier {

    public final InitializationManager owner;

    public PremiumNotifier(InitializationManager owner) {
        this.owner = owner;
    }
}
