package com.ralvalor.android.sdk.dynamic_screen_glide;

public final class R {
    private R() {}
}
