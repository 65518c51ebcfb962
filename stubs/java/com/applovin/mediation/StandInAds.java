// Stand-in for AppLovin MAX (not served), not part of its API: what the stand-in ads share. Every
// load succeeds on the main looper with a fixed revenue, unless a test's own call set answerLoads
// to false (loads then never answer); the placeholder view is a solid shape with the word "Ad" that
// reports a click when tapped.
package com.applovin.mediation;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public final class StandInAds {
    public static final double REVENUE = 0.001;
    public static volatile boolean answerLoads = true;

    private StandInAds() { }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static void answerLoad(Runnable runnable) {
        if (answerLoads) post(runnable);
    }

    public static TextView placeholder(Context context, Runnable onClick) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(v -> onClick.run());
        return view;
    }

    public static MaxAd ad(String adUnitId, MaxAdFormat format, String placement) {
        return new MaxAd() {
            public String getAdUnitId() { return adUnitId; }
            public MaxAdFormat getFormat() { return format; }
            public String getNetworkName() { return "AppLovin"; }
            public String getPlacement() { return placement; }
            public double getRevenue() { return REVENUE; }
            public String getRevenuePrecision() { return "exact"; }
            public MaxAdWaterfallInfo getWaterfall() { return WATERFALL; }
        };
    }

    private static final MaxMediatedNetworkInfo NETWORK = new MaxMediatedNetworkInfo() {
        public String getName() { return "AppLovin"; }
        public String getAdapterClassName() { return "com.applovin.mediation.StandInAds"; }
        public String getAdapterVersion() { return "0"; }
        public String getSdkVersion() { return "0"; }
    };

    private static final MaxNetworkResponseInfo RESPONSE = new MaxNetworkResponseInfo() {
        public AdLoadState getAdLoadState() { return AdLoadState.AD_LOADED; }
        public MaxMediatedNetworkInfo getMediatedNetwork() { return NETWORK; }
        public Bundle getCredentials() { return new Bundle(); }
        public long getLatencyMillis() { return 1; }
        public MaxError getError() { return null; }
    };

    private static final MaxAdWaterfallInfo WATERFALL = new MaxAdWaterfallInfo() {
        public List<MaxNetworkResponseInfo> getNetworkResponses() { return Collections.singletonList(RESPONSE); }
        public long getLatencyMillis() { return 1; }
    };
}
