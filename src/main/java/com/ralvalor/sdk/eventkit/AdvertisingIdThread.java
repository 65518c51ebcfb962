package com.ralvalor.sdk.eventkit;

/**
 * Posts a task on the handler when a result is available
 */
@SuppressWarnings("WeakerAccess")
class AdvertisingIdThread extends Thread {
    public final EventLoggerImpl owner;

    public AdvertisingIdThread(EventLoggerImpl eventLoggerImpl) {
        owner = eventLoggerImpl;
    }

    /**
     * Fetches the id off the main thread, then posts it to the main-thread handler so logEvent
     * runs there.
     */
    @Override
    public void run() {
        String id = owner.deviceIdentifierProvider.getId(owner.application);
        AdvertisingIdPoster idPoster = new AdvertisingIdPoster(owner, id);
        owner.handler.post(idPoster);
    }
}
