package com.ralvalor.sdk.adskit.max_mediation_inmobi;

@SuppressWarnings(value = "PMD")
public final class R {
    private R() { }
}
