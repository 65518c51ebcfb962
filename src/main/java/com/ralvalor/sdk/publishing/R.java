package com.ralvalor.sdk.publishing;

public final class R {

    private R() {
    }
}
