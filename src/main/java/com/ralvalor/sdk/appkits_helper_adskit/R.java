package com.ralvalor.sdk.appkits_helper_adskit;

public final class R {
    private R() {}
}
