/*
 * Wraps an InitializationManager; InventoryListener reaches each manager's listeners through this
 * owner field.
 */
package com.ralvalor.sdk.publishing.internal;

public final class PublishingHandle {

    public final InitializationManager owner;

    public PublishingHandle(InitializationManager owner) {
        this.owner = owner;
    }
}
