package com.ralvalor.sdk.adskit.max_mediation_fyber;

@SuppressWarnings(value = "PMD")
public final class R {
    private R() { }
}
