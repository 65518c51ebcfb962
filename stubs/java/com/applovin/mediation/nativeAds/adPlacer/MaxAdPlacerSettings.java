// Stand-in for AppLovin MAX (not served): where a placer puts native ads.
package com.applovin.mediation.nativeAds.adPlacer;

import java.util.ArrayList;
import java.util.List;

public class MaxAdPlacerSettings {
    final String adUnitId;
    final List<Integer> fixedPositions = new ArrayList<>();
    int repeatingInterval;

    public MaxAdPlacerSettings(String adUnitId) { this.adUnitId = adUnitId; }

    public void addFixedPosition(int position) { fixedPositions.add(position); }

    public void setRepeatingInterval(int interval) { repeatingInterval = interval; }
}
