package com.ralvalor.sdk.adskit.internal.banner;

import android.view.View;

/**
 * One banner created by the mediation wrapper: its view, which a container adds, and its load.
 */
public interface Banner {

    void loadAd();

    void destroy();

    View getView();
}
