package com.ralvalor.sdk.adskit.google_ump_consent;

public final class R {

    private R() {

    }
}
