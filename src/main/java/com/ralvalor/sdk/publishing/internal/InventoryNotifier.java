/*
 * Stores its owning InitializationManager and defines no behaviour beyond that.
 */
package com.ralvalor.sdk.publishing.internal;

public final class InventoryNotifier {

    public final InitializationManager owner;

    public InventoryNotifier(InitializationManager owner) {
        this.owner = owner;
    }
}
