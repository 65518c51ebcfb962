/*
 * Holds a reference to an InitializationManager and defines no behaviour of its own.
 */
package com.ralvalor.sdk.publishing.internal;

public final class AdLoadNotifier {

    public final InitializationManager owner;

    public AdLoadNotifier(InitializationManager owner) {
        this.owner = owner;
    }
}
