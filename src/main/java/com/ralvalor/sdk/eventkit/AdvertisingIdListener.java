/*
 * Reacts to advertising-identifier changes reported through the AdvertisingIdentifiers listener
 * list, where EventLoggerImpl registers it. When tracking turns off, it starts the same one-time
 * id fetch that logEvent starts.
 */
package com.ralvalor.sdk.eventkit;

/**
 * Listen to advertisingId changes
 */
class AdvertisingIdListener implements AdvertisingIdentifiers.AdvertisingListener {
    public final EventLoggerImpl logger;

    public AdvertisingIdListener(EventLoggerImpl logger) {
        this.logger = logger;
    }

    /**
     * @param advertisingTrackingEnabled fires an event only if it says false
     */
    @Override
    public void onAdvertisingIdentifiersChanged(boolean advertisingTrackingEnabled) {
        if (!advertisingTrackingEnabled) {
            EventLoggerImpl logger = this.logger;
            // Locks the logger itself, the monitor logEvent also uses, so the check and the set of
            // advertisingIdRequested cannot interleave with it.
            synchronized (logger) {
                if (!AdvertisingIdentifiers.isAdvertisingIdentifiersDisabled() && !logger.advertisingIdRequested) {
                    logger.advertisingIdRequested = true;
                    AdvertisingIdThread idThread = new AdvertisingIdThread(logger);
                    idThread.start();
                }
            }
        }
    }

}
