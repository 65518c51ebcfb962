/*
 * Stamps each event built by EventSenderImpl with "local_event_index" from the index provider;
 * every intercept call uses up one index.
 */
package com.ralvalor.sdk.eventkit;

import com.ralvalor.sdk.basekit.Precondition;

class LocalIndexInterceptor implements EventInterceptor {

    public final EventIndexProvider indexProvider;

    public LocalIndexInterceptor(PersistentEventIndex indexProvider) {
        Precondition.checkNotNull(indexProvider);
        this.indexProvider = indexProvider;
    }

    @Override
    public void intercept(Event.Builder eventBuilder) {
        eventBuilder.put("local_event_index", indexProvider.nextIndex());
    }
}
