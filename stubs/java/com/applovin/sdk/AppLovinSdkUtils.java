// Stand-in for AppLovin MAX (not served): dp/px conversion and the size of an ad.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkUtils {
    public static final class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) { this.width = width; this.height = height; }

        public int getWidth() { return width; }

        public int getHeight() { return height; }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
