package com.ralvalor.sdk.adskit.max_mediation_ironsource;

@SuppressWarnings(value = "PMD")
public final class R {
    private R() { }
}
