package com.ralvalor.sdk.adskit.max_mediation_google_ad_manager;

@SuppressWarnings(value = "PMD")
public final class R {
    private R() { }
}
