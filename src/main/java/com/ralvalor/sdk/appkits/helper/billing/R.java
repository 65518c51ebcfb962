package com.ralvalor.sdk.appkits.helper.billing;

@SuppressWarnings(value = "PMD")
public final class R {
    private R() { }
}
