package com.ralvalor.sdk.ledger;

public final class R {

    private R() {
    }
}
