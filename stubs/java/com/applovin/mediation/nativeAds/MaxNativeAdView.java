// Stand-in for AppLovin MAX (not served): a native ad view built from the binder's layout. Binding
// an ad writes its title, body, advertiser and call to action into the bound text views and puts
// the placeholder ("Ad") into the media view group.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.StandInAds;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    void bind(Runnable onClick) {
        setText(binder.titleTextViewId, "Ad");
        setText(binder.bodyTextViewId, "A stand-in ad");
        setText(binder.advertiserTextViewId, "AppLovin");
        setText(binder.callToActionButtonId, "Open");
        View media = binder.mediaContentViewGroupId == -1 ? null : findViewById(binder.mediaContentViewGroupId);
        if (media instanceof ViewGroup) {
            ((ViewGroup) media).removeAllViews();
            ((ViewGroup) media).addView(StandInAds.placeholder(getContext(), onClick));
        }
        setOnClickListener(v -> onClick.run());
    }

    private void setText(int id, String text) {
        View view = id == -1 ? null : findViewById(id);
        if (view instanceof TextView) ((TextView) view).setText(text);
    }

    public void recycle() {
        setOnClickListener(null);
    }
}
