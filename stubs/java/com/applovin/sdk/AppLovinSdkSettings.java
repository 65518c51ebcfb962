// Stand-in for AppLovin MAX (not served): the SDK settings, only the muted flag.
package com.applovin.sdk;

public final class AppLovinSdkSettings {
    private boolean muted;

    public boolean isMuted() { return muted; }

    public void setMuted(boolean muted) { this.muted = muted; }
}
