package com.ralvalor.sdk.publishing.internal;

import com.ralvalor.android.sdk.dynamic_screen.main.CountryDelegate;

/**
 * Default country delegate that always reports {@link CountryDelegate.Country#OTHER}.
 */
public final class DefaultCountryDelegate implements CountryDelegate {

    @Override
    public final Country getCountry() {
        // No detection is done here. Every caller receives OTHER.
        return Country.OTHER;
    }
}
