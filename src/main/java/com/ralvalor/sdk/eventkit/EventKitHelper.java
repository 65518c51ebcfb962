/*
 * Declares no members beyond a public no-argument constructor.
 */
package com.ralvalor.sdk.eventkit;

@SuppressWarnings({"WeakerAccess", "unused"})
final class EventKitHelper {

    public EventKitHelper() {
    }

}
