package com.ralvalor.sdk.adskit.max_mediation_admob;

@SuppressWarnings(value = "PMD")
public final class R {
    private R() { }
}
