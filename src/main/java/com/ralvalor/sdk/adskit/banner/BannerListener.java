/*
 * Receives banner events, each carrying only an integer status code.
 */
package com.ralvalor.sdk.adskit.banner;

public interface BannerListener {
    void onBannerEventReceived(BannerEvent event);
}
