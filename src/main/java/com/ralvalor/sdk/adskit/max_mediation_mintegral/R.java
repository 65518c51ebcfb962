package com.ralvalor.sdk.adskit.max_mediation_mintegral;

@SuppressWarnings(value = "PMD")
public final class R {
    private R() { }
}
