package com.ralvalor.sdk.eventkit.gms;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ralvalor.sdk.basekit.log.Log;
import com.ralvalor.sdk.eventkit.DeviceIdentifierProvider;

/**
 * The advertising id from Google Play services. EventModule loads this class by name.
 */
public class GmsDeviceIdentifierProvider implements DeviceIdentifierProvider {

    @Override
    public String getId(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            Log.d("GmsDeviceIdentifier", "No advertising id: " + e);
            return null;
        }
    }
}
