/*
 * Value holder for one MAX impression: the constructor passes the ad type to the base class and
 * keeps five reported fields here, which the getters return as given.
 */
package com.ralvalor.sdk.adskit.ilrd;

/**
 * Impression-level revenue data reported by AppLovin MAX; its revenue is in US dollars.
 */
public class ILRDEventImpressionDataMediationMax extends ILRDEventImpressionData {
    private final String revenuePrecision;
    /**
     * Amount as passed in; its unit comes from getAdCurrency and how exact it is from
     * getRevenuePrecision.
     */
    private final double revenue;
    private final String adUnitName;
    private final String adFormat;
    private final String adSource;

    public ILRDEventImpressionDataMediationMax(AdType adType, String revenuePrecision, double revenue,
                                               String adUnitName, String adFormat, String adSource) {
        super(adType);
        this.revenuePrecision = revenuePrecision;
        this.revenue = revenue;
        this.adUnitName = adUnitName;
        this.adFormat = adFormat;
        this.adSource = adSource;
    }

    public String getRevenuePrecision() {
        return revenuePrecision;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getAdUnitName() {
        return adUnitName;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getAdSource() {
        return adSource;
    }

    /**
     * The currency is fixed, not stored, so every instance reports US dollars.
     */
    public String getAdCurrency() {
        return "USD";
    }
}
