package com.ralvalor.sdk.plumbing.network;

public final class R {

    private R() {
    }
}
