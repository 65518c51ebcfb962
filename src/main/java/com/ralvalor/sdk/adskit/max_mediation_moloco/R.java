package com.ralvalor.sdk.adskit.max_mediation_moloco;

@SuppressWarnings(value = "PMD")
public final class R {
    private R() { }
}
