package com.ralvalor.sdk.adskit.max_mediation_unityads;

@SuppressWarnings(value = "PMD")
public final class R {
    private R() { }
}
