/*
 * Supplies the next event index; PersistentEventIndex implements it for LocalIndexInterceptor.
 */
package com.ralvalor.sdk.eventkit;

interface EventIndexProvider {
    long nextIndex();
}
