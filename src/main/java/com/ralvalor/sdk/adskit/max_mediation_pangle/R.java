package com.ralvalor.sdk.adskit.max_mediation_pangle;

@SuppressWarnings(value = "PMD")
public final class R {
    private R() { }
}
