/*
 * Runs on the logger's main-looper handler after AdvertisingIdThread fetches the id, and logs it
 * as an "advertising_id" event; a null id logs nothing.
 */
package com.ralvalor.sdk.eventkit;

class AdvertisingIdPoster implements Runnable {

    public final EventLoggerImpl logger;
    public final String advertisingId;

    public AdvertisingIdPoster(EventLoggerImpl logger, String advertisingId) {
        this.logger = logger;
        this.advertisingId = advertisingId;
    }

    @Override
    public void run() {
        if (advertisingId != null) {
            logger.logEvent("advertising_id", advertisingId);
        }
    }
}
