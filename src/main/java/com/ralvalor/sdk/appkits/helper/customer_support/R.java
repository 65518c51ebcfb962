package com.ralvalor.sdk.appkits.helper.customer_support;

@SuppressWarnings(value = "PMD")
public final class R {
    private R() { }
}
