package com.ralvalor.sdk.eventkit;

import java.util.UUID;

/**
 * The vendor id sent with every event: one random id for the life of the process.
 */
final class VendorIdProvider {

    private static String vendorId;

    private VendorIdProvider() {
    }

    public static synchronized String getVendorId() {
        if (vendorId == null) {
            vendorId = UUID.randomUUID().toString();
        }
        return vendorId;
    }
}
