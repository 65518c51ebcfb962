package com.ralvalor.sdk.adskit.max_mediation_fan;

@SuppressWarnings(value = "PMD")
public final class R {
    private R() { }
}
