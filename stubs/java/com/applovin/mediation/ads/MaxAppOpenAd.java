// Stand-in for AppLovin MAX (not served): an app-open ad (see FullscreenStandInAd).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends FullscreenStandInAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.APP_OPEN, context);
    }

    public void setListener(MaxAdListener listener) { setAdListener(listener); }
}
