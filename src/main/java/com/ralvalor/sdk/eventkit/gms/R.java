package com.ralvalor.sdk.eventkit.gms;

public final class R {

    private R() {
    }
}
