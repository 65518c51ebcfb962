/*
 * Declares nothing but a private constructor, so other classes cannot instantiate it.
 */
package com.ralvalor.sdk.eventkit;

@SuppressWarnings("WeakerAccess")
final class EventKitUtils {


    private EventKitUtils() {
    }

}
