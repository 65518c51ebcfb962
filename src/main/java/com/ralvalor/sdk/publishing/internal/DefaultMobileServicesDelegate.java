package com.ralvalor.sdk.publishing.internal;

import com.ralvalor.android.sdk.dynamic_screen.main.MobileServicesDelegate;

/**
 * Default mobile services delegate that always reports {@link MobileServicesDelegate.MobileServices#OTHER}.
 */
public final class DefaultMobileServicesDelegate implements MobileServicesDelegate {

    @Override
    public final MobileServices getMobileServices() {
        // Device mobile services are never inspected here. The result is always OTHER.
        return MobileServices.OTHER;
    }
}
