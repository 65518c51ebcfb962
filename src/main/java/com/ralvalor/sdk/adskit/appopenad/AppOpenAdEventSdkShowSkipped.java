package com.ralvalor.sdk.adskit.appopenad;

/**
 * Status 1000: a show skipped by the SDK, with the reason. It is also a mediation layer event, as
 * listeners log it as a request too.
 */
public class AppOpenAdEventSdkShowSkipped extends AppOpenAdEventLayerAdMediation {
    private final String reason;

    private AppOpenAdEventSdkShowSkipped(String metaPlacement, String reason) {
        super(1000, null, null, metaPlacement);
        this.reason = reason;
    }

    public static AppOpenAdEventSdkShowSkipped forNotEnoughTimeElapsedReason(String metaPlacement) {
        return new AppOpenAdEventSdkShowSkipped(metaPlacement, "not_enough_time_elapsed");
    }

    public String getReason() {
        return reason;
    }
}
