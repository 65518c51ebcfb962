/*
 * Stores its owning InitializationManager and defines no behaviour beyond that.
 */
package com.ralvalor.sdk.publishing.internal;

public final class ConsentNotifier {

    public final InitializationManager owner;

    public ConsentNotifier(InitializationManager owner) {
        this.owner = owner;
    }
}
